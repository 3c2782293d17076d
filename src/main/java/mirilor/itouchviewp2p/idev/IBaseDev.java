/*
 * Lets callers start or stop video and send PTZ commands without knowing the device type.
 */
package mirilor.itouchviewp2p.idev;

public interface IBaseDev {
	void startVideo();

	void stopVideo();

	void startCtrlPTZ( int ctrlCode, int cmdSeq );
}
