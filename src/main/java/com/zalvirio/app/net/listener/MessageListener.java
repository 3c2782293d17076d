/*
 * Receives incoming JPackage messages and reports connection success or loss.
 */
package com.zalvirio.app.net.listener;

import com.zalvirio.app.entity.JPackage;

public interface MessageListener
{

	public void onReceived(JPackage jPackage);

	public void onConnLost();

	public void onConnSuccess();
}
