/*
 * Makes detached copies of JSON objects, merges one object's entries into another, reads string
 * arrays and flat string maps, and shortens long string values in place. copyStripped and merge
 * pass false flags to copyAndStrip and mergeInto. truncateValues, truncateArray and truncateValue
 * call each other to walk nested objects and arrays, writing shortened strings back into the same
 * containers. Every method updates the shared static counters counterA and counterB, and the
 * parity of those counters chooses between branches. decodeText builds the log text and the
 * truncation suffix from the static table and flag fields.
 */
package com.dralatec.traceback.bridge;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonSanitizer {
    // Rolling counters updated on every call; some parities deliberately throw.
    private static int counterA = 0;
    private static int counterB = 1;
    /**
     * Read by decodeText into its local table; each output char is a lookup in this array.
     */
    private static char[] alphabet = {};
    /**
     * When true, decodeText takes the byte path and ignores the other two inputs.
     */
    private static boolean decodeBytes = true;
    /**
     * Checked only when decodeBytes is false; it chooses the char input over the int-array input.
     */
    private static boolean decodeChars = true;
    private static int charShift = 244;

    /**
     * Delegates with omitRawTrace false, so the KEY_RAW_TRACE entry stays in the copy.
     */
    public static JSONObject copyStripped(JSONObject payload) {
        int step = counterA + 51;
        counterB = step % 128;
        if (step % 2 == 0) {

        }
        JSONObject value = copyAndStrip(payload, false);
        int after = counterA + 107;
        counterB = after % 128;
        if (after % 2 == 0) {

        }
        return value;
    }

    /**
     * Never returns null: a null payload or a serialized form that fails to parse both give a new
     * empty object.
     */
    public static JSONObject copyAndStrip(JSONObject payload, boolean omitRawTrace) {
        int step = counterA + 101;
        counterB = step % 128;
        if (step % 2 == 0) {

        }
        if (payload == null) {
            return new JSONObject();
        }

        JSONObject copy;
        try {
            // Serializing and parsing again builds new nested JSONObject and JSONArray instances,
            // so later edits to copy, such as removing a key or truncating values, do not reach
            // payload.
            copy = new JSONObject(payload.toString());
        } catch (JSONException ex) {
            return new JSONObject();
        }
        // When omitRawTrace is false the copy is returned at once; only true reaches the
        // KEY_RAW_TRACE removal below.
        switch (omitRawTrace ? 1 : 21) {
            case 1:
                break;
            default:
                return copy;
        }
        int after = counterB + 3;
        counterA = after % 128;
        if (after % 2 == 0) {
            copy.remove(TextConstants.KEY_RAW_TRACE);
        } else {
            copy.remove(TextConstants.KEY_RAW_TRACE);
            ((JsonSanitizer) null).hashCode();
        }
        return copy;
    }

    /**
     * Passes preferExisting false, so override's values replace target's and KEY_RAW_TRACE is
     * kept. The returned object is target itself, changed in place.
     */
    public static JSONObject merge(JSONObject target, JSONObject override) {
        int step = counterB + 23;
        counterA = step % 128;
        if (step % 2 != 0) {

        }
        JSONObject value = mergeInto(target, override, false);
        int after = counterA + 71;
        counterB = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 0:
                ((JsonSanitizer) null).hashCode();
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Copies each top-level key of override into target with put, so a key present in both ends up
     * with override's value. Nested values are shared, not copied. preferExisting does not decide
     * which value wins; when true, KEY_RAW_TRACE is removed after the loop, even if override
     * supplied it. A null override leaves target unchanged, but target must be non-null whenever
     * override has keys.
     */
    public static JSONObject mergeInto(JSONObject target, JSONObject override, boolean preferExisting) {
        if (override != null) {
            Iterator<String> keys = override.keys();
            while (true) {
                switch (keys.hasNext() ? 1 : 0) {
                    case 1:
                        int step = counterB + 93;
                        counterA = step % 128;
                        if (step % 2 != 0) {

                        }
                        String name = keys.next();
                        try {
                            // A put that throws JSONException, such as one given a non-finite
                            // double, is logged and that key is skipped, so the remaining keys are
                            // still merged.
                            target.put(name, override.get(name));
                        } catch (JSONException ex) {
                            LogUtils.LogError(decodeText(null, "", null, 127).intern(), decodeText(null, "", null, 127).intern(), ex);
                            continue;
                        }
                        int after = counterA + 55;
                        counterB = after % 128;
                        continue;
                    default:
                        break;
                }
                break;
            }
            if (preferExisting) {
                int strip = counterA + 39;
                counterB = strip % 128;
                switch (strip % 2 == 0 ? 1 : 0) {
                    case 0:
                        target.remove(TextConstants.KEY_RAW_TRACE);
                        break;
                    default:
                        target.remove(TextConstants.KEY_RAW_TRACE);
                        ((JsonSanitizer) null).hashCode();
                        break;
                }
            }
        }
        int tail = counterB + 101;
        counterA = tail % 128;
        if (tail % 2 != 0) {
            int trap = ((Object[]) null).length;
        }
        return target;
    }

    /**
     * Returns fallback when key is absent or its value is not a JSONArray. Otherwise it returns a
     * new list built from optString of each element, so ["a", 2] gives ["a", "2"]. root must not
     * be null.
     */
    public static List<String> getStringList(JSONObject root, String key, List<String> fallback) {
        List<String> list = fallback;
        int step = counterA + 23;
        counterB = step % 128;
        if (step % 2 == 0) {

        }
        JSONArray array = root.optJSONArray(key);
        if (array != null) {
            if (array != null) {
                list = new ArrayList<>();
                int i = 0;
                while (true) {
                    // The loop exits only through this return, so an empty array yields an empty
                    // list rather than fallback.
                    switch (i < array.length() ? 40 : 4) {
                        case 40:
                            list.add(array.optString(i));
                            i++;
                            continue;
                        default:
                            return list;
                    }
                }
            }
            int after = counterA + 15;
            counterB = after % 128;
            switch (after % 2 == 0 ? 50 : 35) {
                case 50:
                    int trap = 76 / 0;
                    break;
                default:
                    break;
            }
            list = null;
        }
        return list;
    }

    /**
     * Changes target in place. For each top-level value, truncateValue either recurses into an
     * object or array and returns null, or returns the string, shortened if needed. Only returned
     * strings are written back. An object with no keys makes names() return null, and the method
     * ends there.
     */
    public static void truncateValues(JSONObject target, int maxLength) {
        JSONArray keys = target.names();
        if (keys == null) {
            return;
        }
        int step = counterA + 123;
        counterB = step % 128;
        int parity = step % 2;
        try {
            int index = 0;
            while (true) {
                switch (index < keys.length() ? 0 : 1) {
                    case 1:
                        return;
                    default:
                        int inner = counterA + 65;
                        counterB = inner % 128;
                        String key = keys.optString(index);
                        // With maxLength 5, the value "abcdefgh" comes back as "abcde" plus the
                        // decodeText suffix. Numbers, booleans and other non-string values give
                        // null and are left unchanged.
                        String truncated = truncateValue(target.opt(key), maxLength);
                        if (inner % 2 == 0) {
                            int trap = 49 / 0;
                        }
                        if (truncated != null) {
                            // An empty string becomes null, and in org.json put with a null value
                            // removes the key. A "" value, which is never longer than maxLength,
                            // is therefore deleted from the object.
                            switch (truncated.equals("") ? 52 : 47) {
                                case 52:
                                    truncated = null;
                                    break;
                                default:
                                    break;
                            }
                            target.put(key, truncated);
                        }
                        index++;
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeText(null, "", null, 127).intern(), decodeText(null, "", null, 127).intern(), e);
        }
    }

    /**
     * Array counterpart of truncateValues: put(i, value) replaces the element at the same index.
     * An empty string is written back as "", not removed, unlike in objects.
     */
    private static void truncateArray(JSONArray arr, int maxLength) throws JSONException {
        int step = counterA + 33;
        counterB = step % 128;
        if (step % 2 == 0) {

        }
        int i = 0;
        while (true) {
            switch (i < arr.length() ? 0 : 1) {
                case 0:
                    int inner = counterA + 121;
                    counterB = inner % 128;
                    String truncated;
                    if (inner % 2 == 0) {
                        truncated = truncateValue(arr.opt(i), maxLength);
                        int trap = ((Object[]) null).length;
                        if (truncated != null) {
                            arr.put(i, truncated);
                        }
                    } else {
                        truncated = truncateValue(arr.opt(i), maxLength);
                        switch (truncated != null ? 0 : 1) {
                            case 1:
                                break;
                            default:
                                arr.put(i, truncated);
                                break;
                        }
                    }
                    i++;
                    continue;
                default:
                    return;
            }
        }
    }

    /**
     * Returns null for objects and arrays, which are already changed in place, and for any value
     * that is not a string. max must not be negative, because substring(0, max) would throw.
     */
    private static String truncateValue(Object value, int max) throws JSONException {
        if (value instanceof JSONObject) {
            int step = counterB + 57;
            counterA = step % 128;
            switch (step % 2 != 0 ? 43 : 20) {
                case 20:
                    truncateValues((JSONObject) value, max);
                    break;
                default:
                    truncateValues((JSONObject) value, max);
                    int trap = ((Object[]) null).length;
                    break;
            }
        } else {
            switch (value instanceof JSONArray ? 31 : 99) {
                case 31:
                    truncateArray((JSONArray) value, max);
                    break;
                default:
                    if (value instanceof String) {
                        int step = counterA + 3;
                        counterB = step % 128;
                        if (step % 2 == 0) {

                        }
                        String s = (String) value;
                        // A string of exactly max characters is kept as it is. A longer one
                        // becomes max characters plus the suffix, so the result can be longer than
                        // max.
                        if (s.length() > max) {
                            s = s.substring(0, max) + decodeText(null, "", null, 127).intern();
                        }
                        return s;
                    }
            }
        }
        return null;
    }

    /**
     * Builds a new map from every top-level key using getString. If getString throws JSONException
     * for any key, the whole result is null, not a partial map. root must not be null.
     */
    public static Map<String, String> toStringMap(JSONObject root) {
        Map<String, String> map = new HashMap<>();
        try {
            Iterator<String> keys = root.keys();
            while (true) {
                switch (keys.hasNext() ? 0 : 1) {
                    case 1:
                        int step = counterA + 71;
                        counterB = step % 128;
                        if (step % 2 == 0) {

                        }
                        return map;
                    default:
                        int next = counterA + 91;
                        counterB = next % 128;
                        if (next % 2 == 0) {
                            String key = keys.next();
                            map.put(key, root.getString(key));
                            int trap = ((Object[]) null).length;
                        } else {
                            String nextKey = keys.next();
                            map.put(nextKey, root.getString(nextKey));
                        }
                        break;
                }
            }
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * Picks one input by the static flags: bytes when decodeBytes is set, otherwise chars when
     * decodeChars is set, otherwise the int array. The input that is picked must be non-null. On
     * the char and int paths, output position i comes from input element length-1-i: shift is
     * subtracted, the result indexes table, and key is subtracted from what is found there. The
     * output is therefore reversed relative to the input.
     */
    private static String decodeText(String charArrayInput, String byteArrayInput, int[] intArrayInput, int shift) {
        try {
            int index = 0;
            byte[] bytes;
            if (byteArrayInput != null) {
                int step = counterB + 21;
                counterA = step % 128;
                if (step % 2 != 0) {
                    bytes = byteArrayInput.getBytes("");
                    int trap = 12 / 0;
                } else {
                    bytes = byteArrayInput.getBytes("");
                }
            } else {
                bytes = null;
            }

            char[] chars;
            if (charArrayInput != null) {
                int step = counterB + 111;
                counterA = step % 128;
                if (step % 2 != 0) {
                    chars = charArrayInput.toCharArray();
                    ((JsonSanitizer) null).hashCode();
                } else {
                    chars = charArrayInput.toCharArray();
                }
            } else {
                chars = null;
            }

            char[] table = alphabet;
            int key = charShift;

            if (decodeBytes) {
                int step = counterA + 99;
                counterB = step % 128;
                int length = bytes.length;
                char[] buffer;
                int i;

                switch (step % 2 == 0 ? 70 : 2) {
                    case 70:
                        buffer = new char[length];
                        i = 0;
                        break;
                    default:
                        buffer = new char[length];
                        i = 0;
                        break;
                }

                while (i < length) {
                    int inner = counterA + 93;
                    counterB = inner % 128;
                    if (inner % 2 == 0) {
                        buffer[i] = (char) (table[bytes[length << i] >>> shift] >> key);
                        i += 94;
                    } else {
                        buffer[i] = (char) (table[bytes[length - 1 - i] + shift] - key);
                        i++;
                    }
                }
                return new String(buffer);
            }

            String result;
            if (decodeChars) {
                int step = counterB + 25;
                counterA = step % 128;
                if (step % 2 != 0) {

                }

                int length = chars.length;
                char[] buffer = new char[length];
                for (; index < length; index++) {
                    int inner = counterA + 111;
                    counterB = inner % 128;
                    if (inner % 2 == 0) {

                    }
                    buffer[index] = (char) (table[chars[length - 1 - index] - shift] - key);
                }
                result = new String(buffer);
            } else {
                int length = intArrayInput.length;
                char[] buffer = new char[length];
                for (; index < length; index++) {
                    buffer[index] = (char) (table[intArrayInput[length - 1 - index] - shift] - key);
                }
                result = new String(buffer);
            }
            return result;
        } catch (Throwable thrown) {
            // Checked and unchecked throwables alike leave this method as their original type,
            // without wrapping.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // return type only lets callers write throw before the call, which ends control flow for
        // the compiler.
        throw (T) thrown;
    }

}
