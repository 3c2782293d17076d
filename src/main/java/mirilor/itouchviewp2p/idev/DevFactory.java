package mirilor.itouchviewp2p.idev;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import mirilor.itouchviewp2p.dev_five.DevFiveXImpl;
import mirilor.itouchviewp2p.dev_one.DevOneXImpl;

/**
 * Creates the device implementation for a device type and holds the PTZ command codes and Handler
 * message helpers.
 */
public class DevFactory {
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
	 * Only types 1 and 5 are supported; any other type returns null, so callers must check.
	 */
	public static IBaseDev createDevImplByDevType( int devType, ImageView imgView, Handler msgHandler,
			String devIp, String loginName, String loginPwd, int channel ) {
		IBaseDev devVendorImpl = null;
		switch ( devType ) {
		case 1: {
			devVendorImpl = new DevOneXImpl( imgView, msgHandler, devIp, loginName, loginPwd, channel );
			break;
		}
		case 5: {
			devVendorImpl = new DevFiveXImpl( imgView, msgHandler, devIp, loginName, loginPwd, channel );
			break;
		}
		default: {
			break;
		}
		}

		return devVendorImpl;
	}

	/**
	 * Same as the overload above but also passes porch and screenW; unsupported types still return
	 * null.
	 */
	public static IBaseDev createDevImplByDevType( int devType, ImageView imgView, Handler msgHandler,
			String devIp, String loginName, String loginPwd, int channel, int porch, int screenW ) {
		IBaseDev devVendorImpl = null;
		switch ( devType ) {
		case 1: {
			devVendorImpl = new DevOneXImpl( imgView, msgHandler, devIp, loginName, loginPwd, channel, porch, screenW );
			break;
		}
		case 5: {
			devVendorImpl = new DevFiveXImpl( imgView, msgHandler, devIp, loginName, loginPwd, channel, porch, screenW );
			break;
		}
		default: {
			break;
		}
		}

		return devVendorImpl;
	}

	/**
	 * Sends what 4097 with arg1 31; returns false when there is no handler to receive it.
	 */
	public static boolean sendMyMsg( Handler msgHandler, int para2 ) {
		if ( msgHandler == null ) {
			return false;
		}
		// Message.obtain reuses pooled messages instead of allocating one each call.
		Message msg = Message.obtain();
		msg.what = 4097;
		msg.arg1 = 31;
		msg.arg2 = para2;
		return msgHandler.sendMessage( msg );
	}

	/**
	 * Like the overload above but with a caller-chosen what; arg1 stays 31.
	 */
	public static boolean sendMyMsg( Handler msgHandler, int what, int para2 ) {
		if ( msgHandler == null ) {
			return false;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = 31;
		msg.arg2 = para2;
		return msgHandler.sendMessage( msg );
	}

	/**
	 * Fully caller-specified message; returns false on a null handler, otherwise the result of
	 * sendMessage.
	 */
	public static boolean sendMyMsg( Handler msgHandler, int what, int para1, int para2 ) {
		if ( msgHandler == null ) {
			return false;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = para1;
		msg.arg2 = para2;
		return msgHandler.sendMessage( msg );
	}

	// Table lookup of the control code; unmatched combinations give 0.
	public static int getCtrlCodeByDevType( int devType, int ctrlCode ) {  
	    // Zero is both the default and a real mapped value (type 1 with 5, type 3 with 1), so 0
	    // alone does not mean no match.
	    int code = 0;  
	  
	    // devType here runs 1 to 11, matching the PTZ_* to PTZ_STOP constants rather than the
	    // factory's device types; for example 5 with 1 gives 8 and 5 with 5 gives 18.
	    switch( devType ) {  
	        case 1: {  
	            if (ctrlCode == 1) {  
	                code = 2;  
	            } else if (ctrlCode == 5) {  
	                code = 0;  
	            }  
	            break;  
	        }  
	        case 2: {  
	            if (ctrlCode == 1) {  
	                code = 3;  
	            } else if (ctrlCode == 5) {  
	                code = 2;  
	            }  
	            break;  
	        }  
	        case 3: {  
	            if (ctrlCode == 1) {  
	                code = 0;  
	            } else if (ctrlCode == 5) {  
	                code = 4;  
	            }  
	            break;  
	        }  
	        case 4: {  
	            if (ctrlCode == 1) {  
	                code = 1;  
	            } else if (ctrlCode == 5) {  
	                code = 6;  
	            }  
	            break;  
	        }  
	        case 5: {  
	            if (ctrlCode == 1) {  
	                code = 8;  
	            } else if (ctrlCode == 5) {  
	                code = 18;  
	            }  
	            break;  
	        }  
	        case 6: {  
	            if (ctrlCode == 1) {  
	                code = 9;  
	            } else if (ctrlCode == 5) {  
	                code = 20;  
	            }  
	            break;  
	        }  
	        case 7: {  
	            if (ctrlCode == 1) {  
	                code = 6;  
	            } else if (ctrlCode == 5) {  
	                code = 14;  
	            }  
	            break;  
	        }  
	        case 8: {  
	            if (ctrlCode == 1) {  
	                code = 7;  
	            } else if (ctrlCode == 5) {  
	                code = 16;  
	            }  
	            break;  
	        }  
	        case 9: {  
	            if (ctrlCode == 1) {  
	                code = 4;  
	            } else if (ctrlCode == 5) {  
	                code = 10;  
	            }  
	            break;  
	        }  
	        case 10: {  
	            if (ctrlCode == 1) {  
	                code = 5;  
	            } else if (ctrlCode == 5) {  
	                code = 12;  
	            }  
	            break;  
	        }  
	        case 11: {  
	            if (ctrlCode == 1) {  
	                code = 13;  
	            } else if (ctrlCode == 5) {  
	                code = 9;  
	            }  
	            break;  
	        }  
	    }  
	  
	    return code;  
	}  
}
