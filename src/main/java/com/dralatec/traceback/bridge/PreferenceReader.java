/*
 * Reads one string from a private SharedPreferences file and keeps it in a static field. On the
 * first call, cachedStatus is set according to whether Class.forName can load a class whose name
 * decodeText builds. The preference is read only when that status equals a certain decoded value;
 * otherwise the cached value, still null, is returned. decodeText turns pairs of ints into groups
 * of four chars, mixed by CharMixer.mix with a copy of keyTable.
 */
package com.dralatec.traceback.bridge;

import android.content.Context;

public final class PreferenceReader {
    private static int counterA = 0;
    private static int counterB = 1;
    private static int[] keyTable = {};
    private static String cachedValue = null;
    private static String cachedStatus = null;

    static {
        int step = counterB + 65;
        counterA = step % 128;
        if (step % 2 != 0) {
            int trap = 22 / 0;
        }
    }

    /**
     * Once cachedValue is non-null it is returned without using ctx. While it is null, each call
     * uses the stored cachedStatus and, when the status matches, reads the preference again. A
     * missing key keeps the value null, so the read is retried on the next call.
     */
    public static String readStoredValue(Context ctx) {
        switch (cachedValue == null ? 88 : 6) {
            case 6:
                break;
            default:
                if (cachedStatus == null) {
                    int step = counterB + 37;
                    counterA = step % 128;
                    boolean even = step % 2 == 0;
                    try {
                        if (!even) {
                            Class.forName(decodeText(new int[]{}, 3).intern());
                            cachedStatus = decodeText(new int[]{}, 5).intern();
                        } else {
                            Class.forName(decodeText(new int[]{}, 25).intern());
                            cachedStatus = decodeText(new int[]{}, 4).intern();
                        }
                    } catch (Throwable ignored) {
                        cachedStatus = decodeText(new int[]{}, 5).intern();
                    }
                }
                switch (cachedStatus.equals(decodeText(new int[]{}, 4).intern()) ? 4 : 95) {
                    case 95:
                        return cachedValue;
                    default:
                        cachedValue = ctx.getSharedPreferences(decodeText(new int[]{}, 8).intern(), Context.MODE_PRIVATE)
                                .getString(decodeText(new int[]{}, 4).intern(), null);
                        int after = counterB + 1;
                        counterA = after % 128;
                        return cachedValue;
                }
        }
        return cachedValue;
    }

    /**
     * Takes data two ints at a time, so its length must be even. Each int yields its high 16 bits
     * and then its low 16 bits as chars. Each group of four chars is mixed and stored at position
     * 2i, and the first length chars are returned. keyTable is cloned once per call, so any
     * changes mix makes stay within this call.
     */
    private static String decodeText(int[] data, int length) {
        int step = counterA + 15;
        counterB = step % 128;
        if (step % 2 == 0) {
        }
        char[] buffer = new char[4];
        char[] value = new char[data.length << 1];
        int[] copy = keyTable.clone();
        int i = 0;
        while (true) {
            switch (i < data.length ? 0 : 1) {
                case 0: {
                    int inner = counterB + 115;
                    counterA = inner % 128;
                    if (inner % 2 != 0) {
                    }
                    // For example, data[i] = 0x00410042 gives buffer[0] = 0x0041 and buffer[1] =
                    // 0x0042 before mixing.
                    buffer[0] = (char) (data[i] >> 16);
                    buffer[1] = (char) data[i];
                    buffer[2] = (char) (data[i + 1] >> 16);
                    buffer[3] = (char) data[i + 1];
                    CharMixer.mix(buffer, copy, false);
                    value[i << 1] = buffer[0];
                    value[(i << 1) + 1] = buffer[1];
                    value[(i << 1) + 2] = buffer[2];
                    value[(i << 1) + 3] = buffer[3];
                    i += 2;
                }
                break;
                default: {
                    String result = new String(value, 0, length);
                    int after = counterA + 75;
                    counterB = after % 128;
                    if (after % 2 == 0) {
                    }
                    return result;
                }
            }
        }
    }
}
