/*
 * Shared integer constants for device types, video-response messages, socket error limits and
 * timing values.
 */
package mirilor.itouchviewp2p.util;

public class ConstantInfo {
	/**
	 * DEV_TYPES_NONE (-1) lies outside the positive codes 1 and 5.
	 */
	public static final int DEV_TYPES_ONE_X = 1;
	public static final int DEV_TYPES_FIVE_X = 5;
	public static final int DEV_TYPES_NONE = -1;


	public static final int VIDEO_RESPOND_SUCCESS = 1;
	public static final int VIDEO_RESPOND_FAILED = 0;
	public static final int VIDEO_RESPOND_MSG_ID = 4097;
	public static final int VIDEO_RESPOND_MSG_MASK = 31;
	public static final int MAX_SOCKET_ERROR_NUMS = 10;
	public static final int PANT_TIME = 30000;
	public static final int TIME_OUT = 30000;

}
