package com.dralatec.traceback.bridge;

/**
 * Part of the string decoding. The string tables are withheld, so this is never reached.
 */
final class KeyStream {
    static void advance(char[] key, char[] state, int index) {
        throw new UnsupportedOperationException("string tables are withheld");
    }
}
