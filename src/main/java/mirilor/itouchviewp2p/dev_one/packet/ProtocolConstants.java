/*
 * Collects named short and int constants that have no behaviour of their own. Several names share
 * one value: LEVEL_PRESET_5 and LEVEL_5, SIZE_20_FIRST and SIZE_20_SECOND, and CODE_16, BIT_16,
 * SIZE_16 and LEVEL_INT_16. A value read back cannot show which of these names was meant.
 */
package mirilor.itouchviewp2p.dev_one.packet;

public class ProtocolConstants {
    /**
     * The command values are declared short, so they can be stored in short fields such as
     * DevHeader's kind or DevDetail's command without a cast.
     */
    public static final short CMD_LOGIN = 1;
    public static final short CMD_STREAM = 2;
    public static final short CMD_KEEP_ALIVE = 5;
    public static final short CMD_PTZ = 6;
    public static final short TYPE_7 = 7;
    public static final short TYPE_8 = 8;
    public static final short TYPE_19 = 19;
    public static final short CMD_STREAM_CONTROL = 120;

    // 0x123AB678 / 0x876CD321
    public static final int MAGIC_123AB678 = 305837688;
    /**
     * 0x876CD321 is above Integer.MAX_VALUE, so it appears here as its negative two's-complement
     * int, and comparisons must use the same signed int.
     */
    public static final int MAGIC_876CD321 = -2022911199;

    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_32 = 32;
    public static final int CODE_64 = 64;
    /**
     * 65408 is 0xFF80, matching the hex in the name.
     */
    public static final int CODE_FF80 = 65408;
    /**
     * Like the second magic, these hex patterns exceed Integer.MAX_VALUE and are written as
     * negative two's-complement ints; B2010001 is one more than B2010000.
     */
    public static final int CODE_B2010000 = -1308557312;
    public static final int CODE_B2010001 = -1308557311;
    public static final int CODE_B3010000 = -1291780096;

    public static final int BIT_4 = 4;
    public static final int BIT_1 = 1;
    public static final int BIT_2 = 2;

    public static final int BIT_8 = 8;
    public static final int BIT_16 = 16;
    public static final int BIT_32 = 32;

    public static final int LEN_2032 = 2032;
    public static final int LEN_20 = 20;
    public static final int LEN_6 = 6;

    /**
     * SIZE_8, SIZE_16 and SIZE_40 equal the SIZE of IdPair, DevHeader and DigestPair, and SIZE_24
     * equals the name width in DevInfoBlock. Changing one value here does not change the others.
     */
    public static final int SIZE_8 = 8;
    public static final int SIZE_16 = 16;
    public static final int SIZE_24 = 24;
    public static final int SIZE_40 = 40;
    public static final int SIZE_50 = 50;
    public static final int SIZE_20_FIRST = 20;
    public static final int SIZE_20_SECOND = 20;

    public static final int RESULT_0 = 0;
    /**
     * These flags are declared short like the command values, so they fit short fields without a
     * cast.
     */
    public static final short FLAG_30 = 30;
    public static final short FLAG_31 = 31;
    public static final short FLAG_32 = 32;
    public static final short FLAG_33 = 33;
    public static final short FLAG_108 = 108;
    public static final short FLAG_122 = 122;

    public static final int LEVEL_INT_16 = 16;
    public static final short LEVEL_PRESET_5 = 5;
    public static final short LEVEL_0 = 0;
    public static final short LEVEL_1 = 1;
    public static final short LEVEL_2 = 2;
    public static final short LEVEL_3 = 3;
    public static final short LEVEL_4 = 4;
    public static final short LEVEL_5 = 5;

    public static final short LEVEL_6 = 6;
    public static final short LEVEL_7 = 7;
    public static final short LEVEL_8 = 8;
    public static final short LEVEL_9 = 9;
    public static final short LEVEL_10 = 10;
    public static final short LEVEL_11 = 11;
    public static final short LEVEL_12 = 12;
    public static final short LEVEL_13 = 13;
    public static final short LEVEL_14 = 14;
    public static final short LEVEL_15 = 15;

    public static final short LEVEL_16 = 16;
    public static final short LEVEL_17 = 17;
    public static final short LEVEL_18 = 18;
    public static final short LEVEL_19 = 19;
    public static final short LEVEL_20 = 20;
    public static final short LEVEL_21 = 21;
    public static final short LEVEL_22 = 22;
    public static final short LEVEL_23 = 23;

    /**
     * Seventeen consecutive negative results, from -101 down to -117, in contrast with RESULT_0.
     */
    public static final int RESULT_MINUS_101 = -101;
    public static final int RESULT_MINUS_102 = -102;
    public static final int RESULT_MINUS_103 = -103;
    public static final int RESULT_MINUS_104 = -104;
    public static final int RESULT_MINUS_105 = -105;
    public static final int RESULT_MINUS_106 = -106;
    public static final int RESULT_MINUS_107 = -107;
    public static final int RESULT_MINUS_108 = -108;

    public static final int RESULT_MINUS_109 = -109;
    public static final int RESULT_MINUS_110 = -110;
    public static final int RESULT_MINUS_111 = -111;
    public static final int RESULT_MINUS_112 = -112;
    public static final int RESULT_MINUS_113 = -113;
    public static final int RESULT_MINUS_114 = -114;
    public static final int RESULT_MINUS_115 = -115;
    public static final int RESULT_MINUS_116 = -116;
    public static final int RESULT_MINUS_117 = -117;
}
