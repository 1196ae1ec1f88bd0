/*
 * Holds three literal constants and a set of public strings that are computed once, when the class
 * is first initialized. loadEncodedChars unpacks one table of chars. Each decodedText field is
 * then filled by decodeText, which XORs a slice of that table with a key that depends on the
 * position and a bias chosen per field, and interns the result. Static initializers run in textual
 * order, so the table field must stay above every field that decodes. The JVM runs class
 * initialization once per class loader and makes its results visible to every thread that uses the
 * class afterwards.
 */
package com.dralatec.traceback.bridge;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Text constants decoded at class load time from a packed character table.
 */
public final class TextConstants {

    // Compile-time constants: reading them does not run the decoding below.
    public static final String KEY_RAW_TRACE = "raw_trace";
    /**
     * These are compile-time constants, so their values are copied into calling classes when those
     * classes are compiled. Changing a value here means recompiling every class that uses it.
     */
    public static final String ACTION_NETWORK_CONNECTED = "com.dralatec.traceback.NETWORK_CONNECTED";
    public static final String ACTION_NETWORK_DISCONNECTED = "com.dralatec.traceback.NETWORK_DISCONNECTED";

    /**
     * This must be initialized before any decodedText field. If it were moved below them,
     * decodeText would read a null array and class initialization would fail with an
     * ExceptionInInitializerError.
     */
    private static final char[] encodedChars = loadEncodedChars();
    /**
     * This is a constant variable, so it is set before any static initializer runs, even though it
     * is declared after encodedChars.
     */
    private static final long xorKey = -954899477535646710L;

    /** Unpacks the table: every two ISO-8859-1 bytes form one big-endian char. */
    private static char[] loadEncodedChars() {
        // The size 1518 must match the end of the last slice read below: decodedText86 reads 19
        // chars from offset 1499, and 1499 + 19 = 1518. The size here and the size passed to get
        // below have to change together.
        char[] chars = new char[1518];
        try {
            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte. asCharBuffer reads
            // pairs of bytes in the buffer's default big-endian order. get needs at least 3036
            // bytes here, or it throws BufferUnderflowException.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1518);
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support. The checked exception is
            // still wrapped, because this method runs from a field initializer, which cannot throw
            // checked exceptions.
            throw new RuntimeException(e);
        }
        return chars;
    }

    /** XORs each packed char with a position-dependent key and the given bias. */
    private static String decodeText(char bias, int length, int offset) {
        // The caller must keep offset + length within 1518, or the loop throws
        // ArrayIndexOutOfBoundsException. A length of zero gives an empty string.
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            // i * xorKey is a long product, and overflow there only wraps. The char cast keeps
            // just the low 16 bits of the combined XOR. At i = 0 the key term is 0, so the first
            // char is the table char XORed with the bias alone, and with bias 0 it is the table
            // char unchanged.
            out[i] = (char) (encodedChars[offset + i] ^ (i * xorKey) ^ bias);
        }
        return new String(out);
    }

    /**
     * Each slice starts where the one before it ends: 0 + 47 = 47, and 47 + 48 = 95. The fields
     * are public and not final, so any class can reassign them. intern makes each one the same
     * object as an equal string literal elsewhere.
     */
    public static String decodedText01 = decodeText((char)0, 47, 0).intern();
    public static String decodedText02 = decodeText((char)49840, 48, 47).intern();
    public static String decodedText03 = decodeText((char)0, 48, 95).intern();
    public static String decodedText04 = decodeText((char)15511, 48, 143).intern();
    public static String decodedText05 = decodeText((char)13896, 48, 191).intern();
    public static String decodedText06 = decodeText((char)43751, 50, 239).intern();
    public static String decodedText07 = decodeText((char)0, 58, 289).intern();
    public static String decodedText08 = decodeText((char)58336, 44, 347).intern();
    public static String decodedText09 = decodeText((char)34092, 49, 391).intern();
    public static String decodedText10 = decodeText((char)44670, 43, 440).intern();
    public static String decodedText11 = decodeText((char)10369, 42, 483).intern();
    public static String decodedText12 = decodeText((char)0, 41, 525).intern();
    public static String decodedText13 = decodeText((char)21567, 48, 566).intern();
    public static String decodedText14 = decodeText((char)50028, 48, 614).intern();
    public static String decodedText15 = decodeText((char)62794, 49, 662).intern();
    public static String decodedText16 = decodeText((char)33094, 52, 711).intern();
    public static String decodedText17 = decodeText((char)25188, 48, 763).intern();
    /**
     * From offset 811 on, the slices are much shorter, from 2 to 23 chars.
     */
    public static String decodedText18 = decodeText((char)0, 13, 811).intern();
    public static String decodedText19 = decodeText((char)37884, 8, 824).intern();
    public static String decodedText20 = decodeText((char)0, 10, 832).intern();
    public static String decodedText21 = decodeText((char)0, 8, 842).intern();
    public static String decodedText22 = decodeText((char)16668, 11, 850).intern();
    public static String decodedText23 = decodeText((char)0, 4, 861).intern();
    public static String decodedText24 = decodeText((char)53746, 4, 865).intern();
    public static String decodedText25 = decodeText((char)0, 4, 869).intern();
    public static String decodedText26 = decodeText((char)35209, 2, 873).intern();
    public static String decodedText27 = decodeText((char)1821, 3, 875).intern();
    public static String decodedText28 = decodeText((char)0, 13, 878).intern();
    public static String decodedText29 = decodeText((char)0, 13, 891).intern();
    public static String decodedText30 = decodeText((char)0, 9, 904).intern();
    public static String decodedText31 = decodeText((char)0, 8, 913).intern();
    public static String decodedText32 = decodeText((char)34956, 7, 921).intern();
    public static String decodedText33 = decodeText((char)22254, 8, 928).intern();
    public static String decodedText34 = decodeText((char)0, 6, 936).intern();
    public static String decodedText35 = decodeText((char)0, 6, 942).intern();
    public static String decodedText36 = decodeText((char)16849, 6, 948).intern();
    public static String decodedText37 = decodeText((char)0, 6, 954).intern();
    public static String decodedText38 = decodeText((char)47491, 6, 960).intern();
    public static String decodedText39 = decodeText((char)5837, 6, 966).intern();
    public static String decodedText40 = decodeText((char)45323, 6, 972).intern();
    public static String decodedText41 = decodeText((char)0, 14, 978).intern();
    public static String decodedText42 = decodeText((char)60631, 14, 992).intern();
    public static String decodedText43 = decodeText((char)0, 11, 1006).intern();
    public static String decodedText44 = decodeText((char)0, 2, 1017).intern();
    public static String decodedText45 = decodeText((char)26637, 6, 1019).intern();
    public static String decodedText46 = decodeText((char)63546, 6, 1025).intern();
    public static String decodedText47 = decodeText((char)31161, 8, 1031).intern();
    public static String decodedText48 = decodeText((char)0, 6, 1039).intern();
    public static String decodedText49 = decodeText((char)0, 6, 1045).intern();
    public static String decodedText50 = decodeText((char)0, 5, 1051).intern();
    public static String decodedText51 = decodeText((char)0, 5, 1056).intern();
    public static String decodedText52 = decodeText((char)0, 5, 1061).intern();
    public static String decodedText53 = decodeText((char)39694, 5, 1066).intern();
    public static String decodedText54 = decodeText((char)22867, 9, 1071).intern();
    public static String decodedText55 = decodeText((char)0, 7, 1080).intern();
    public static String decodedText56 = decodeText((char)0, 6, 1087).intern();
    public static String decodedText57 = decodeText((char)13638, 4, 1093).intern();
    public static String decodedText58 = decodeText((char)11194, 4, 1097).intern();
    public static String decodedText59 = decodeText((char)0, 10, 1101).intern();
    public static String decodedText60 = decodeText((char)0, 5, 1111).intern();
    public static String decodedText61 = decodeText((char)0, 7, 1116).intern();
    public static String decodedText62 = decodeText((char)31043, 7, 1123).intern();
    public static String decodedText63 = decodeText((char)0, 3, 1130).intern();
    public static String decodedText64 = decodeText((char)0, 23, 1133).intern();
    public static String decodedText65 = decodeText((char)41733, 17, 1156).intern();
    public static String decodedText66 = decodeText((char)0, 23, 1173).intern();
    public static String decodedText67 = decodeText((char)0, 14, 1196).intern();
    public static String decodedText68 = decodeText((char)57033, 15, 1210).intern();
    public static String decodedText69 = decodeText((char)60866, 18, 1225).intern();
    public static String decodedText70 = decodeText((char)17221, 17, 1243).intern();
    public static String decodedText71 = decodeText((char)60078, 16, 1260).intern();
    public static String decodedText72 = decodeText((char)0, 14, 1276).intern();
    // decoded, result not kept
    static {
        decodeText((char)17807, 13, 1290).intern();
    }
    /**
     * Offset 1303 follows the 13 chars at 1290 that the block above decodes, so the chain of
     * slices has no gap even though field number 73 is not declared.
     */
    public static String decodedText74 = decodeText((char)0, 16, 1303).intern();
    public static String decodedText75 = decodeText((char)47227, 14, 1319).intern();
    public static String decodedText76 = decodeText((char)44682, 16, 1333).intern();
    public static String decodedText77 = decodeText((char)0, 16, 1349).intern();
    // decoded, results not kept
    static {
        decodeText((char)41543, 18, 1365).intern();
        decodeText((char)24015, 18, 1383).intern();
    }
    /**
     * Offset 1401 is 1383 + 18. It follows the two slices decoded in the static block, which stand
     * in for field numbers 78 and 79.
     */
    public static String decodedText80 = decodeText((char)8547, 18, 1401).intern();
    public static String decodedText81 = decodeText((char)0, 18, 1419).intern();
    public static String decodedText82 = decodeText((char)14246, 20, 1437).intern();
    /**
     * The arguments are the same as on the line above, so the content is equal. Because both
     * results are interned, decodedText82 == decodedText83 is true. The next offset, 1457 = 1437 +
     * 20, shows that the two fields share one slice.
     */
    public static String decodedText83 = decodeText((char)14246, 20, 1437).intern();
    public static String decodedText84 = decodeText((char)0, 22, 1457).intern();
    public static String decodedText85 = decodeText((char)0, 20, 1479).intern();
    /**
     * This slice ends at 1499 + 19 = 1518, the last char of the table.
     */
    public static String decodedText86 = decodeText((char)27558, 19, 1499).intern();

}
