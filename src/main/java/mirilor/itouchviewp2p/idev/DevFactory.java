/*
 * Builds a device implementation for a numeric device type, posts result codes to an Android
 * Handler, and translates generic PTZ commands into each device type's own control codes. Both
 * factory overloads and the code table switch on the same two ConstantInfo type constants, so a
 * new device type needs a branch in all three places. The sendMyMsg overloads share one pattern:
 * take a pooled Message, fill in what, arg1 and arg2, and send it to the handler if there is one.
 */
package mirilor.itouchviewp2p.idev;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import mirilor.itouchviewp2p.dev_five.DevFiveXImpl;
import mirilor.itouchviewp2p.dev_one.DevOneXImpl;
import mirilor.itouchviewp2p.util.ConstantInfo;

public class DevFactory {
	/**
	 * Generic control commands 1 to 11; these are the only inputs getCtrlCodeByDevType translates.
	 */
	public static final int PTZ_UP = 1;
	public static final int PTZ_DOWN = 2;
	public static final int PTZ_LEFT = 3;
	public static final int PTZ_RIGHT = 4;
	public static final int ZOOM_IN = 5;
	public static final int ZOOM_OUT = 6;
	public static final int FOCUS_IN = 7;
	public static final int FOCUS_OUT = 8;
	public static final int IRIS_IN = 9;
	public static final int IRIS_OUT = 10;
	public static final int PTZ_STOP = 11;

	/**
	 * Any devType other than the two handled constants leaves devVendorImpl null and returns that
	 * null, so callers must check the result before using it.
	 */
	public static IBaseDev createDevImplByDevType( int devType, ImageView imgView, Handler msgHandler,
			String loginName, String loginPwd, String devIp, int devPort ) {
		IBaseDev devVendorImpl = null;
		switch ( devType ) {
		case ConstantInfo.DEV_TYPES_ONE_X: {
			devVendorImpl = new DevOneXImpl( imgView, msgHandler, loginName, loginPwd, devIp, devPort );
			break;
		}
		case ConstantInfo.DEV_TYPES_FIVE_X: {
			devVendorImpl = new DevFiveXImpl( imgView, msgHandler, loginName, loginPwd, devIp, devPort );
			break;
		}
		default: {
			break;
		}
		}

		return devVendorImpl;
	}

	/**
	 * Same as the overload above but also passes streamType and streamMode (type 5 takes them as
	 * channel and stream index); unsupported types still return null.
	 */
	public static IBaseDev createDevImplByDevType( int devType, ImageView imgView, Handler msgHandler,
			String loginName, String loginPwd, String devIp, int devPort, int streamType, int streamMode ) {
		IBaseDev devVendorImpl = null;
		switch ( devType ) {
		case ConstantInfo.DEV_TYPES_ONE_X: {
			devVendorImpl = new DevOneXImpl( imgView, msgHandler, loginName, loginPwd, devIp, devPort, streamType, streamMode );
			break;
		}
		case ConstantInfo.DEV_TYPES_FIVE_X: {
			devVendorImpl = new DevFiveXImpl( imgView, msgHandler, loginName, loginPwd, devIp, devPort, streamType, streamMode );
			break;
		}
		default: {
			break;
		}
		}

		return devVendorImpl;
	}

	/**
	 * Returns false when there is no handler; otherwise it returns the result of
	 * Handler.sendMessage, which is false if the handler's looper is exiting. what and arg1 take
	 * the fixed ConstantInfo id and mask, and the result goes in arg2.
	 */
	public static boolean sendMyMsg( Handler msgHandler, int result ) {
		if ( msgHandler == null ) {
			return false;
		}
		// Message.obtain reuses a pooled message. Once it is sent, the handler owns it, so this
		// code must not touch it again.
		Message msg = Message.obtain();
		msg.what = ConstantInfo.VIDEO_RESPOND_MSG_ID;
		msg.arg1 = ConstantInfo.VIDEO_RESPOND_MSG_MASK;
		msg.arg2 = result;
		return msgHandler.sendMessage( msg );
	}

	/**
	 * Same as the overload above, except the caller chooses what; arg1 still carries the fixed
	 * mask.
	 */
	public static boolean sendMyMsg( Handler msgHandler, int what, int result ) {
		if ( msgHandler == null ) {
			return false;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = ConstantInfo.VIDEO_RESPOND_MSG_MASK;
		msg.arg2 = result;
		return msgHandler.sendMessage( msg );
	}

	/**
	 * Takes all three fields from the caller, with no fixed mask.
	 */
	public static boolean sendMyMsg( Handler msgHandler, int what, int arg1, int arg2 ) {
		if ( msgHandler == null ) {
			return false;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		return msgHandler.sendMessage( msg );
	}

	// Table lookup of the control code; unmatched combinations give 0.
	public static int getCtrlCodeByDevType( int ctrlCode, int devType ) {  
	    // Zero is both the default and a real mapped value (PTZ_UP on type 5, PTZ_LEFT on type 1),
	    // so 0 alone does not mean no match.
	    int code = 0;  
	  
	    // Each case chooses its code by devType. For example, PTZ_DOWN (2) gives 3 on
	    // DEV_TYPES_ONE_X and 2 on DEV_TYPES_FIVE_X, and there is no default branch. Within each
	    // device type the eleven codes are all distinct, so any code maps back to exactly one
	    // command.
	    switch( ctrlCode ) {  
	        case PTZ_UP: {  
	            if (devType == ConstantInfo.DEV_TYPES_ONE_X) {  
	                code = 2;  
	            } else if (devType == ConstantInfo.DEV_TYPES_FIVE_X) {  
	                code = 0;  
	            }  
	            break;  
	        }  
	        case PTZ_DOWN: {  
	            if (devType == ConstantInfo.DEV_TYPES_ONE_X) {  
	                code = 3;  
	            } else if (devType == ConstantInfo.DEV_TYPES_FIVE_X) {  
	                code = 2;  
	            }  
	            break;  
	        }  
	        case PTZ_LEFT: {  
	            if (devType == ConstantInfo.DEV_TYPES_ONE_X) {  
	                code = 0;  
	            } else if (devType == ConstantInfo.DEV_TYPES_FIVE_X) {  
	                code = 4;  
	            }  
	            break;  
	        }  
	        case PTZ_RIGHT: {  
	            if (devType == ConstantInfo.DEV_TYPES_ONE_X) {  
	                code = 1;  
	            } else if (devType == ConstantInfo.DEV_TYPES_FIVE_X) {  
	                code = 6;  
	            }  
	            break;  
	        }  
	        case ZOOM_IN: {  
	            if (devType == ConstantInfo.DEV_TYPES_ONE_X) {  
	                code = 8;  
	            } else if (devType == ConstantInfo.DEV_TYPES_FIVE_X) {  
	                code = 18;  
	            }  
	            break;  
	        }  
	        case ZOOM_OUT: {  
	            if (devType == ConstantInfo.DEV_TYPES_ONE_X) {  
	                code = 9;  
	            } else if (devType == ConstantInfo.DEV_TYPES_FIVE_X) {  
	                code = 20;  
	            }  
	            break;  
	        }  
	        case FOCUS_IN: {  
	            if (devType == ConstantInfo.DEV_TYPES_ONE_X) {  
	                code = 6;  
	            } else if (devType == ConstantInfo.DEV_TYPES_FIVE_X) {  
	                code = 14;  
	            }  
	            break;  
	        }  
	        case FOCUS_OUT: {  
	            if (devType == ConstantInfo.DEV_TYPES_ONE_X) {  
	                code = 7;  
	            } else if (devType == ConstantInfo.DEV_TYPES_FIVE_X) {  
	                code = 16;  
	            }  
	            break;  
	        }  
	        case IRIS_IN: {  
	            if (devType == ConstantInfo.DEV_TYPES_ONE_X) {  
	                code = 4;  
	            } else if (devType == ConstantInfo.DEV_TYPES_FIVE_X) {  
	                code = 10;  
	            }  
	            break;  
	        }  
	        case IRIS_OUT: {  
	            if (devType == ConstantInfo.DEV_TYPES_ONE_X) {  
	                code = 5;  
	            } else if (devType == ConstantInfo.DEV_TYPES_FIVE_X) {  
	                code = 12;  
	            }  
	            break;  
	        }  
	        case PTZ_STOP: {  
	            if (devType == ConstantInfo.DEV_TYPES_ONE_X) {  
	                code = 13;  
	            } else if (devType == ConstantInfo.DEV_TYPES_FIVE_X) {  
	                code = 9;  
	            }  
	            break;  
	        }  
	    }  
	  
	    return code;  
	}  
}
