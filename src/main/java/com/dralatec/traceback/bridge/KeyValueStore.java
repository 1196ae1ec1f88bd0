package com.dralatec.traceback.bridge;

import android.content.Context;

import com.dralatec.keeva.Keeva;
import com.dralatec.keeva.KeevaConfig;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class KeyValueStore {

    private static int tick = 0;
    private static int tickAlt = 1;
    private static char[] scrambleTable = {};

    private Keeva keeva;

    public KeyValueStore(Context context, String name, String secret) {
        KeevaConfig.logDebug |= LogUtils.logDebug;
        this.keeva = new Keeva(context, name, secret);
    }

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

    public final HashMap<String, String> getMapForQueryLimit(String key, int limit) {
        int i = tickAlt + 63;
        tick = i % 128;
        HashMap<String, String> queryLimit;
        if (i % 2 != 0) {
            queryLimit = this.keeva.getForNonEncryptedQuery(key, limit);
            int unused = 12 / 0;
        } else {
            queryLimit = this.keeva.getForNonEncryptedQuery(key, limit);
        }
        return queryLimit;
    }

    public final String getValue(String key) {
        int i = tickAlt + 91;
        tick = i % 128;
        String forNonEncryptedKey = this.keeva.getForNonEncryptedKey(key);
        int i2 = tick + 1;
        tickAlt = i2 % 128;
        if (i2 % 2 == 0) {
            ((KeyValueStore) null).superHashCode();
        }
        return forNonEncryptedKey;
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
    public final void putValueWithTimestamp(String str, String str2) throws UnsupportedEncodingException {
        this.keeva.putForNonEncryptedKey(str, str2);
        String timestampKey = new StringBuilder().append(str)
                .append(unscramble("", new int[]{}, true).intern()).toString();
        String l = Long.toString(TraceUtils.currentTimeMillis());
        this.keeva.putForNonEncryptedKey(timestampKey, l);
        int i = tickAlt + 19;
        tick = i % 128;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    // True when no timestamp was stored for the key or at least the given time has passed since.
    public final boolean isExpired(String str, long j) throws UnsupportedEncodingException {
        String str2 = new StringBuilder().append(str)
                .append(unscramble("", new int[]{}, true).intern()).toString();
        String forNonEncryptedKey = this.keeva.getForNonEncryptedKey(str2);
        if (forNonEncryptedKey != null) {
            int i = tick + 125;
            tickAlt = i % 128;
            if (TraceUtils.currentTimeMillis() - Long.parseLong(forNonEncryptedKey) < j) {
                return false;
            }
        }
        int i2 = tick + 61;
        tickAlt = i2 % 128;
        return true;
    }

    // Decodes an obfuscated string from the scramble table.
    private static String unscramble(String str, int[] iArr, boolean z) throws UnsupportedEncodingException {
        byte[] bArr = str != null ? str.getBytes("") : null;
        int offset = iArr[0];
        int length = iArr[1];
        int shift = iArr[2];
        int rotation = iArr[3];
        char[] table = scrambleTable;
        char[] source = new char[length];
        System.arraycopy(table, offset, source, 0, length);
        char[] cArr;
        if (bArr != null) {
            cArr = new char[length];
            char c = '\0';
            for (int i5 = 0; i5 < length; i5++) {
                if (bArr[i5] == 1) {
                    int i7 = tickAlt + 89;
                    tick = i7 % 128;
                    if (i7 % 2 != 0) {
                        cArr[i5] = (char) (source[i5] * 1 * 1 << c);
                    } else {
                        cArr[i5] = (char) ((source[i5] << 1) + 1 - c);
                    }
                } else {
                    cArr[i5] = (char) ((source[i5] << 1) - c);
                }
                c = cArr[i5];
            }
            int i8 = tick + 7;
            tickAlt = i8 % 128;
        } else {
            cArr = source;
        }
        if (rotation > 0) {
            int i9 = tick + 37;
            tickAlt = i9 % 128;
            char[] copy = new char[length];
            System.arraycopy(cArr, 0, copy, 0, length);
            System.arraycopy(copy, 0, cArr, length - rotation, rotation);
            System.arraycopy(copy, rotation, cArr, 0, length - rotation);
        }
        if (z) {
            char[] reversed = new char[length];
            for (int i10 = 0; i10 < length; i10++) {
                reversed[i10] = cArr[length - i10 - 1];
            }
            cArr = reversed;
        }
        if (shift > 0) {
            for (int i11 = 0; i11 < length; i11++) {
                cArr[i11] -= iArr[2];
            }
        }
        return new String(cArr);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
