/*
 * Receives a request's Result through onSuccess or onFailed, as the Dao calls here use it.
 */
package com.zalvirio.app.net.listener;

import com.zalvirio.app.entity.Result;

public interface CallBackListener {

    void onSuccess(Result result);

    void onFailed(Result result);
}
