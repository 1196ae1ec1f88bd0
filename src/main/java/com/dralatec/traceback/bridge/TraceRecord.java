/*
 * Wraps a JSON object, checked when it is built, that holds a nested object and a top-level
 * string. The constructor validates that shape once, and the getters then read it back with the
 * lenient opt* calls. Equality and hashing use only the top-level string, while ordering uses a
 * nested long and then a nested int. So two records can compare as 0 without being equal. The
 * active flag is stored but never read here.
 */
package com.dralatec.traceback.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class TraceRecord
        implements Comparable {
    private JSONObject data;
    private boolean active;
    private static char[] charTable = {};

    private static long key = -3797685978996372097L;

    /**
     * Each org.json getter used here already throws JSONException when its key is missing or
     * mistyped. The explicit checks add a further rule: the nested long must not be zero.
     */
    public TraceRecord(JSONObject jsonObject, boolean isActive)
            throws JSONException {
        if (jsonObject == null) {
            throw new NullPointerException(
                    decode('\0', 24, 16).intern());
        }

        if (jsonObject.getJSONObject(
                decode('\uba44', 8, 0).intern()) == null) {
            throw new JSONException(
                    decode('\u7728', 32, 40).intern());
        }

        if (jsonObject.getJSONObject(
                decode('\uba44', 8, 0).intern())
                .getString(
                    decode('\u6dc1', 4, 72).intern()) == null) {
            throw new JSONException(
                    decode('\u1b47', 24, 76).intern());
        }

        if (jsonObject.getJSONObject(
                decode('\uba44', 8, 0).intern())
                .getLong(
                    decode('\u41fb', 2, 8).intern()) == 0L) {
            throw new JSONException(
                    decode('\0', 21, 100).intern());
        }

        if (jsonObject.getString(decode('\u6111', 4, 12).intern()) == 
                       null) {
            throw new JSONException(
                    decode('\ueedf', 24, 121).intern());
        }

        data = jsonObject;
        active = isActive;
    }

    public synchronized final JSONObject getData() {
        return data;
    }

    /**
     * Synchronized like getData, so truncation via JsonSanitizer does not interleave with another
     * synchronized read of the same object.
     */
    public synchronized final void apply(int maxLength) {
        if (data != null) {
            JsonSanitizer.truncateValues(data, maxLength);
        }
    }

    public final JSONObject getChild() {
        return getData().optJSONObject(
                decode('\uba44', 8, 0).intern());
    }

    /**
     * optLong yields 0 when the nested value is absent.
     */
    private long getTimestamp() {
        return getData()
                .optJSONObject(
                    decode('\uba44', 8, 0).intern())
                .optLong(
                    decode('\u41fb', 2, 8).intern());
    }

    /**
     * The value is read with optInt, so it is limited to int range before widening to long.
     */
    private long getSequence() {
        return getData().optJSONObject(
                decode('\uba44', 8, 0).intern()).optInt(
                decode('\0', 2, 10).intern());
    }

    public final String getName() {
        return getData().optString(
                decode('\u6111', 4, 12).intern());
    }

    @Override
    public final String toString() {
        return getData().toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        TraceRecord that = (TraceRecord)o;

        // Records are equal when their top-level strings match; the nested fields that drive
        // ordering are ignored.
        return getData().optString(
                    decode('\u6111', 4, 12).intern()).equals(
                                that.getData().optString(
                                        decode('\u6111', 4, 12).intern()));
    }

    @Override
    public final int hashCode() {
        // Uses the same string as equals, so equal records share a hash; with no data the hash is
        // 0.
        int h = 0;

        if (getData() != null) {
            h = getName().hashCode();
        }

        return h;
    }


    @Override
    public final int compareTo(Object o) {
        // Orders by the nested long first, then breaks ties with the nested int. For example,
        // timestamps 5 and 5 with sequences 2 and 3 give -1.
        TraceRecord that = (TraceRecord)o;

        int c;

        long t = getTimestamp();
        long th = that.getTimestamp();
        if (t < th) {
            c = -1;

        } else if (t == th) {
            long s = getSequence();
            long sh = that.getSequence();
            if (s < sh) {
                c = -1;
            } else {
                c = (s == sh) ? 0 : 1;
            }
        } else {
            c = 1;
        }

        return c;
    }

    // Decodes an obfuscated string of the given length from the character table.
    private static String decode(char seed, int length, int offset) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each output char is the table entry at offset+index XORed with index*key and the
            // seed, then narrowed to char.
            chars[index] = (char) (charTable[offset + index] ^ index * key ^ seed);
        }
        return new String(chars);
    }
}
