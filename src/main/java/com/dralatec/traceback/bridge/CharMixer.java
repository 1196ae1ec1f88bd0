package com.dralatec.traceback.bridge;

/**
 * Part of the string decoding. The string tables are withheld, so this is never reached.
 */
final class CharMixer {
    static void mix(char[] block, int[] key, boolean encrypt) {
        throw new UnsupportedOperationException("string tables are withheld");
    }
}
