package com.dralatec.traceback.bridge;

/**
 * Part of the string decoding. The string tables are withheld, so this is never reached.
 */
final class CharSwapper {
    static void transform(char[] pair, char key1, char key2, char key3, char key4) {
        throw new UnsupportedOperationException("string tables are withheld");
    }
}
