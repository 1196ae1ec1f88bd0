/*
 * Chains two MediaPlayer completion listeners so one playback-finished event reaches both.
 * onCompletion calls the second listener first, catching and logging any exception it throws so
 * that the first listener still runs; the first is skipped when null. decodeText builds the two
 * text arguments passed to the error log.
 */
package com.dralatec.traceback.bridge;

import android.media.MediaPlayer;

public final class CompletionChain implements MediaPlayer.OnCompletionListener {

    /////////////////////////////
    // MediaPlayer.OnCompletionListener

    /**
     * Calls the second listener, logging any exception it throws,
     * then the first listener if one was given.
     *
     * @param mediaPlayer - the player that completed playback
     */
    @Override
    final public void onCompletion(MediaPlayer mediaPlayer) {
        try {
            // The second listener runs before the first; if second is null, the resulting
            // NullPointerException is caught below like any other exception.
            second.onCompletion(mediaPlayer);
        } catch (Exception e) {
            TraceLogger.logError(decodeText(29, ( byte ) 87, "").intern(), decodeText(33, ( byte ) 44, "").intern(), e, false);
        }

        // and, finally, the optional first listener
        if (first != null) {
            // Exceptions thrown by the first listener are not caught here and reach the caller.
            first.onCompletion(mediaPlayer);
        }
    }

    // ivars
    private MediaPlayer.OnCompletionListener first;
    private MediaPlayer.OnCompletionListener second;

    // public constructor
    public CompletionChain(MediaPlayer.OnCompletionListener user, MediaPlayer.OnCompletionListener tb ) {
        // The user listener becomes first and tb becomes second, so the tb listener is the one
        // called first and guarded.
        this.first = user;
        this.second = tb;
    }

    private static char[] charTable = {};
    private static char         delimiter = 5;
    /**
     * Builds a string of length chars from sourceString: for an odd length the last char is only
     * shifted back by shiftBias, and the rest are decoded two at a time.
     */
    private static String decodeText(int length, byte shiftBias, String sourceString) {
        char[] inputChars = sourceString != null ? sourceString.toCharArray() : null;
        final char[] table = charTable;
        final char d = delimiter;
        int halfLen = length;
        char[] result = new char[ length ];
        // an odd trailing character is only shifted
        if (length % 2 != 0) {
            // The pre-decrement makes halfLen even, so the pair loop never reads past the end;
            // length 29 leaves 28 chars, or 14 pairs.
            result[ --halfLen ] = (char) (inputChars[ halfLen ] - shiftBias);
        }
        // the remaining characters are decoded in pairs
        for (int i = 0; i < halfLen; i += 2) {
            char charA = inputChars[ i ];
            char charB = inputChars[ i + 1 ];
            // A pair of equal chars skips the table, and each char is only shifted by shiftBias.
            if (charA == charB) {
                result[ i ] = (char) (charA - shiftBias);
                result[ i + 1 ] = (char) (charB - shiftBias);
            } else {
                final int rowA = CharCipher.rowOf(charA, d);
                final int colA = CharCipher.colOf(charA, d);
                final int rowB = CharCipher.rowOf(charB, d);
                final int colB = CharCipher.colOf(charB, d);
                // In the same column, each row is shifted through CharCipher and the table entry
                // at the new row and unchanged column is used.
                if (colA == colB) {
                     final int pick1 = CharCipher.shift(rowA, d);
                     final int pick2 = CharCipher.shift(rowB, d);
                     final int cipher1 = CharCipher.pairIndex(pick1, colA, d);
                     final int cipher2 = CharCipher.pairIndex(pick2, colB, d);
                     result[ i ] = table[ cipher1 ];
                     result[ i + 1 ] = table[ cipher2 ];
                } else {
                    // In the same row, the columns are shifted instead.
                    if (rowA == rowB) {
                        final int idxA = CharCipher.shift(colA, d);
                        final int idxB = CharCipher.shift(colB, d);
                        final int sep1 = CharCipher.pairIndex(rowA, idxA, d);
                        final int sep2 = CharCipher.pairIndex(rowB, idxB, d);
                        result[ i ] = table[ sep1 ];
                        result[ i + 1 ] = table[ sep2 ];
                    } else {
                        // Otherwise the two chars swap columns and keep their own rows.
                        final int swap1 = CharCipher.pairIndex(rowA, colB, d);
                        final int swap2 = CharCipher.pairIndex(rowB, colA, d);
                        result[ i ] = table[ swap1 ];
                        result[ i + 1 ] = table[ swap2 ];
                    }
                }
            }
        }
        return new String(result);
    }

}
