/*
 * Collects the integer codes shared by this protocol's classes: protocol versions, stream and
 * transport modes, field sizes, error codes, the default magic and header flags, and command
 * codes. PacketHeader's one-argument constructor takes MAGIC_DEFAULT and HEADER_FLAG_DEFAULT from
 * here. The rest are plain values for other code to compare against or to place in packets. The
 * class is final and holds only static constants. Java copies the values of such constants into
 * each class that uses them, so every user must be rebuilt after a value changes.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

public final class ProtocolConstants
{
    // === 协议版本 ===
    public  static final int PROTO_VERSION1 =0x00000001;
    public  static final int PROTO_VERSION2 =0x00000002;
    public  static final int PROTO_VERSION3 =0x00000003;

    // 流类型
    public static final int STREAM_MAIN = 1;
    public static final int STREAM_SUB = 2;

    public static final int NO_HANDLE =-1;
    public static final int MODE_DEFAULT =0;
    public static final int MODE_TCP =1;

    // === 流类型常量 ===
    public static final int STREAM_VIDEO = 0x00000001;
    public static final int STREAM_AUDIO = 0x00000002;
    /**
     * STREAM_ALL is 3, the bitwise OR of STREAM_VIDEO (1) and STREAM_AUDIO (2). A test with & can
     * therefore pick out each part, e.g. 3 & 2 == 2 means audio is included.
     */
    public static final int STREAM_ALL = 0x00000003;

    /**
     * Several size names share one value: SIZE_32, SIZE_32_ALT, SIZE_32_SHORT, SIZE_32_W and
     * SIZE_32_BF are all 32. They are independent constants, so changing one leaves the others as
     * they are.
     */
    public static final int SIZE_16 = 16;
    public static final int SIZE_32 = 32;
    public static final int SIZE_32_ALT = 32;
    public static final int SIZE_64 = 64;
    public static final int SIZE_32_SHORT = 32;
    public static final int SIZE_48 = 48;
    public static final int SIZE_128 = 128;
    public static final int SIZE_64_ALT = 64;
    public static final int SIZE_128_ALT = 128;
    public static final int SIZE_10 = 10;
    public static final int SIZE_80 = 80;
    public static final int SIZE_32_W = 32;
    public static final int SIZE_64_X = 64;
    public static final int SIZE_1024 = 1024;
    /**
     * 65535 is 2^16 - 1, the largest value an unsigned 16-bit field can hold.
     */
    public static final int MAX_U16 = 65535;

    // === 错误代码 ===
    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_GENERAL = -1;
    public static final int ERROR_TIMEOUT = -2;
    public static final int ERROR_INVALID_PARAM = -3;
    public static final int ERROR_NOT_INITIALIZED = -4;
    public static final int ERROR_OUT_OF_MEMORY = -5;
    public static final int ERROR_BUSY = -6;
    public static final int ERROR_NOT_FOUND = -7;
    public static final int ERROR_IO_ERROR = -8;
    public static final int ERROR_NOT_SUPPORTED = -9;
    public static final int ERROR_BUFFER_FULL = -10;
    public static final int ERROR_DISCONNECTED = -11;
    public static final int ERROR_AUTH_FAILED = -12;
    public static final int ERROR_PROTOCOL = -13;
    public static final int ERROR_RESET = -14;
    public static final int ERROR_INTERRUPTED = -15;
    public static final int ERROR_BAD_DATA = -16;
    public static final int ERROR_OPERATION_ABORTED = -17;
    public static final int ERROR_UNKNOWN = -18;

    // === 协议常量 ===
    public static final int MAGIC_DEFAULT = 1398162504; // 魔数
    public static final int HEADER_FLAG_DEFAULT = 0x00000000;

    // === 命令代码 ===
    public static final int CMD_SET_STREAM = 0x00008000;
    public static final int CMD_LOGIN = 0x00008001;
    public static final int CMD_SET_CONFIG = 0x00008002;
    public static final int CMD_OPEN_STREAM = 0x00008004;
    public static final int CMD_PTZ = 0x00008005;

    // 其他常用值
    public static final int CMD_HEARTBEAT = 32783;
    /**
     * 32785 and 32786 are 0x8011 and 0x8012. Each constant's name gives its own decimal value.
     */
    public static final int CODE_32785 = 32785;
    public static final int CODE_32786 = 32786;
    /**
     * CODE_36864 to CODE_36875 run consecutively from 0x9000 to 0x900B. Each name gives the
     * decimal form of its hex literal, e.g. 0x900A is 36874.
     */
    public static final int CODE_36864 = 0x00009000;
    public static final int CODE_36865 = 0x00009001;
    public static final int CODE_36866 = 0x00009002;
    public static final int CODE_36867 = 0x00009003;
    public static final int CODE_36868 = 0x00009004;
    public static final int CODE_36869 = 0x00009005;
    public static final int CODE_36870 = 0x00009006;
    public static final int CODE_36871 = 0x00009007;
    public static final int CODE_36872 = 0x00009008;
    public static final int CODE_36873 = 0x00009009;
    public static final int CODE_36874 = 0x0000900A;
    public static final int CODE_36875 = 0x0000900B;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int SIZE_1300 = 1300;
    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    /**
     * 65536 is 2^16, or 0x10000, one more than MAX_U16.
     */
    public static final int MASK_65536 =65536;
    public static final int PTZ_CODE = 0x00010122;
    /**
     * The only short constant in the class, so it can go into a 16-bit field without a cast.
     */
    public static  final short SHORT_VALUE_5 =5;
    /**
     * OPT_ZERO through OPT_TWENTY_SIX hold 0 to 26, and SIZE_27 through SIZE_32_BF continue the
     * run up to 32. Each name matches its value.
     */
    public static final int OPT_ZERO = 0;

    // 选项值
    public static final int OPT_ONE = 1;
    public static final int OPT_TWO = 2;
    public static final int OPT_THREE = 3;
    public static final int OPT_FOUR = 4;
    public static final int OPT_FIVE = 5;
    public static final int OPT_SIX = 6;
    public static final int OPT_SEVEN = 7;
    public static final int OPT_EIGHT = 8;
    public static final int OPT_NINE = 9;
    public static final int OPT_TEN = 10;
    public static final int OPT_ELEVEN = 11;
    public static final int OPT_TWELVE = 12;
    public static final int OPT_THIRTEEN = 13;
    public static final int OPT_FOURTEEN = 14;
    public static final int OPT_FIFTEEN = 15;
    public static final int OPT_SIXTEEN = 16;
    public static final int OPT_SEVENTEEN = 17;
    public static final int OPT_EIGHTEEN = 18;
    public static final int OPT_NINETEEN = 19;
    public static final int OPT_TWENTY = 20;
    public static final int OPT_TWENTY_ONE = 21;
    public static final int OPT_TWENTY_TWO = 22;
    public static final int OPT_TWENTY_THREE = 23;
    public static final int OPT_TWENTY_FOUR = 24;
    public static final int OPT_TWENTY_FIVE = 25;
    public static final int OPT_TWENTY_SIX = 26;
    public static final int SIZE_27 = 27;
    public static final int SIZE_28 = 28;
    public static final int SIZE_29 = 29;
    public static final int SIZE_30 = 30;
    public static final int SIZE_31 = 31;
    public static final int SIZE_32_BF = 32;
    /**
     * 0x8500 is 34048. CMD_PTZ_CONTROL is the next code, 0x8501, and is separate from CMD_PTZ
     * (0x8005).
     */
    public static final int CODE_34048 = 0x00008500;
    public static final int CMD_PTZ_CONTROL = 0x00008501;
}
