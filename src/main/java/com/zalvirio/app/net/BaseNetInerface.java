/*
 * Delivers request results to a listener on the Android main thread. onSuccess and onFailed pass
 * the listener given to the constructor to postSuccess and postFailed, which post a Runnable to a
 * Handler bound to the main Looper, so the callback runs on the UI thread whatever thread reported
 * it. With a null listener nothing is called and nothing is logged.
 */
package com.zalvirio.app.net;

import android.os.Handler;
import android.os.Looper;

import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.MLogUtils;

public class BaseNetInerface implements CallBackListener
{
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private CallBackListener mCallBackListener;

	public BaseNetInerface(CallBackListener callBackListener)
	{
		mCallBackListener = callBackListener;
	}

	@Override
	public void onSuccess(final Result result)
	{
		postSuccess(mCallBackListener, result);
	}

	@Override
	public void onFailed(final Result result)
	{
		postFailed(mCallBackListener, result);
	}

	public void postSuccess(final CallBackListener callBackListener,
			final Result result)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (callBackListener != null)
				{
					callBackListener.onSuccess(result);
					MLogUtils.printWMsg("success");
				}
			}
		});
	}

	public void postFailed(final CallBackListener callBackListener,
			final Result result)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (callBackListener != null)
				{
					callBackListener.onFailed(result);
					// The listener has already been called at this point, so it still sees a null
					// message; the "null" text is only for the log line, but the change stays on
					// the shared Result.
					if(null == result.message)
						result.message = "null";
					MLogUtils
					.printWMsg("failed" + ":" + result.message + " -- " + result.code);
				}
			}
		});
	}


}
