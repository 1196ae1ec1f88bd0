package com.dralatec.traceback.bridge;

/**
 * Part of the string decoding. The string tables are withheld, so this is never reached.
 */
final class CharCipher {
    static int rowOf(char c, char delimiter) {
        throw new UnsupportedOperationException("string tables are withheld");
    }

    static int colOf(char c, char delimiter) {
        throw new UnsupportedOperationException("string tables are withheld");
    }

    static int shift(int index, char delimiter) {
        throw new UnsupportedOperationException("string tables are withheld");
    }

    static int pairIndex(int row, int col, char delimiter) {
        throw new UnsupportedOperationException("string tables are withheld");
    }
}
