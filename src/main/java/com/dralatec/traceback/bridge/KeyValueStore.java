/*
 * Wraps a Keeva store opened with a name and secret and passes string reads, writes, counts and
 * removals to its non-encrypted key and query calls. putValueWithTimestamp and isExpired share a
 * companion key, made by appending the output of unscramble to the caller's key, so the first
 * records a write time that the second compares with the current time. unscramble builds that
 * suffix from a range of the static scrambleTable, and most methods update the static counters
 * shared by every instance.
 */
package com.dralatec.traceback.bridge;

import android.content.Context;

import com.dralatec.keeva.Keeva;
import com.dralatec.keeva.KeevaConfig;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class KeyValueStore {

    /**
     * Methods overwrite these with a sum taken modulo 128, so they stay within 0 to 127; being
     * static, they are shared across every store.
     */
    private static int tick = 0;
    private static int tickAlt = 1;
    /**
     * unscramble copies its characters from ranges of this table, so every offset and length it is
     * given must fit inside it.
     */
    private static char[] scrambleTable = {};

    private Keeva keeva;

    public KeyValueStore(Context context, String name, String secret) {
        // The OR turns on Keeva debug logging whenever LogUtils has it on, and never clears a flag
        // that was already set on KeevaConfig.
        KeevaConfig.logDebug |= LogUtils.logDebug;
        this.keeva = new Keeva(context, name, secret);
    }

    /**
     * The count comes straight from countForNonEncryptedQuery on both branches.
     */
    public final int countForKey(String key) {
        int i = tick + 101;
        tickAlt = i % 128;
        int count;
        if (i % 2 == 0) {
            count = this.keeva.countForNonEncryptedQuery(key);
            int length = ((Object[]) null).length;
        } else {
            count = this.keeva.countForNonEncryptedQuery(key);
        }
        int i2 = tick + 101;
        tickAlt = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return count;
    }

    /**
     * Returns Keeva's map for the query key unchanged.
     */
    public final HashMap<String, String> getMapForQuery(String key) {
        int i = tick + 29;
        tickAlt = i % 128;
        HashMap<String, String> result;
        if (i % 2 == 0) {
            result = this.keeva.getForNonEncryptedQuery(key);
            ((KeyValueStore) null).superHashCode();
        } else {
            result = this.keeva.getForNonEncryptedQuery(key);
        }
        return result;
    }

    /**
     * Same as getMapForQuery, with the limit passed through to Keeva.
     */
    public final HashMap<String, String> getMapForQueryLimit(String key, int limit) {
        int i = tickAlt + 63;
        tick = i % 128;
        HashMap<String, String> result;
        if (i % 2 != 0) {
            result = this.keeva.getForNonEncryptedQuery(key, limit);
            int unused = 12 / 0;
        } else {
            result = this.keeva.getForNonEncryptedQuery(key, limit);
        }
        return result;
    }

    public final String getValue(String key) {
        int i = tickAlt + 91;
        tick = i % 128;
        String value = this.keeva.getForNonEncryptedKey(key);
        int i2 = tick + 1;
        tickAlt = i2 % 128;
        if (i2 % 2 == 0) {
            ((KeyValueStore) null).superHashCode();
        }
        return value;
    }

    public final void removeKey(String key) {
        int i = tick + 41;
        tickAlt = i % 128;
        if (i % 2 == 0) {
            this.keeva.removeForNonEncryptedKey(key);
            int unused = 8 / 0;
        } else {
            this.keeva.removeForNonEncryptedKey(key);
        }
        int i2 = tickAlt + 55;
        tick = i2 % 128;
        if (i2 % 2 != 0) {
            ((KeyValueStore) null).superHashCode();
        }
    }

    /**
     * A plain write stores no timestamp, so isExpired reports the key expired unless
     * putValueWithTimestamp has stored one for it earlier.
     */
    public final void putValue(String key, String value) {
        int i = tick + 105;
        tickAlt = i % 128;
        this.keeva.putForNonEncryptedKey(key, value);
        int i2 = tickAlt + 5;
        tick = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    // Stores the value together with a companion key holding the time it was written.
    public final void putValueWithTimestamp(String key, String value) throws UnsupportedEncodingException {
        // The value is written before the companion key is built, so if building it throws, the
        // value is stored but its timestamp is left as it was.
        this.keeva.putForNonEncryptedKey(key, value);
        // This must build the key exactly as isExpired does, or the two methods will read and
        // write different entries.
        String timestampKey = new StringBuilder().append(key)
                .append(unscramble("", new int[]{}, true).intern()).toString();
        // The time is stored as decimal milliseconds text, which isExpired reads back with
        // Long.parseLong.
        String now = Long.toString(TraceUtils.currentTimeMillis());
        this.keeva.putForNonEncryptedKey(timestampKey, now);
        int i = tickAlt + 19;
        tick = i % 128;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    // True when no timestamp was stored for the key or at least the given time has passed since.
    public final boolean isExpired(String key, long maxAge) throws UnsupportedEncodingException {
        String timestampKey = new StringBuilder().append(key)
                .append(unscramble("", new int[]{}, true).intern()).toString();
        // With no stored timestamp the check is skipped and the method returns true.
        String timestamp = this.keeva.getForNonEncryptedKey(timestampKey);
        if (timestamp != null) {
            int i = tick + 125;
            tickAlt = i % 128;
            // Example: written at 1000 ms and checked at 1500 ms gives 500; with maxAge 600 the
            // key is fresh, but with maxAge 500 the difference is not less, so it counts as
            // expired. Stored text that is not a number makes parseLong throw
            // NumberFormatException.
            if (TraceUtils.currentTimeMillis() - Long.parseLong(timestamp) < maxAge) {
                return false;
            }
        }
        int i2 = tick + 61;
        tickAlt = i2 % 128;
        return true;
    }

    // Decodes an obfuscated string from the scramble table.
    private static String unscramble(String mask, int[] spec, boolean reverse) throws UnsupportedEncodingException {
        byte[] maskBytes = mask != null ? mask.getBytes("") : null;
        // spec is read as four entries in order: the start index in scrambleTable, the length, a
        // shift and a rotation count.
        int offset = spec[0];
        int length = spec[1];
        int shift = spec[2];
        int rotation = spec[3];
        char[] table = scrambleTable;
        char[] source = new char[length];
        System.arraycopy(table, offset, source, 0, length);
        char[] decoded;
        // With a mask, each output char is twice the source char minus the previous output char,
        // so chars must be produced in order. Example: sources 65 and 66 give 130, then 132 − 130
        // = 2. Mask positions equal to 1 use a different formula, which depends on the counter's
        // parity. The mask must have at least length bytes.
        if (maskBytes != null) {
            decoded = new char[length];
            char previous = '\0';
            for (int index = 0; index < length; index++) {
                if (maskBytes[index] == 1) {
                    int i7 = tickAlt + 89;
                    tick = i7 % 128;
                    if (i7 % 2 != 0) {
                        decoded[index] = (char) (source[index] << previous);
                    } else {
                        decoded[index] = (char) ((source[index] << 1) + 1 - previous);
                    }
                } else {
                    decoded[index] = (char) ((source[index] << 1) - previous);
                }
                previous = decoded[index];
            }
            int i8 = tick + 7;
            tickAlt = i8 % 128;
        } else {
            decoded = source;
        }
        // Moves the first rotation chars to the end. Example: abcde with rotation 2 becomes cdeab.
        // The rotation must not exceed length.
        if (rotation > 0) {
            int i9 = tick + 37;
            tickAlt = i9 % 128;
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
        }
        // Reversal is applied after rotation, so the two steps cannot be swapped without changing
        // the result.
        if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                reversed[index] = decoded[length - index - 1];
            }
            decoded = reversed;
        }
        // Subtracts shift from every char, e.g. 100 with shift 3 becomes 97.
        if (shift > 0) {
            for (int index = 0; index < length; index++) {
                decoded[index] -= shift;
            }
        }
        return new String(decoded);
    }

    /**
     * Returns Object's hashCode for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
