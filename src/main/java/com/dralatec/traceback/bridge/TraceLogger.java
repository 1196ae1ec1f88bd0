/*
 * Writes log lines through LogUtils, tags them with a line number read from the current thread's
 * stack trace, and forwards them to a single listener. The listener is held through a
 * WeakReference, so registering it does not keep it alive. setListener has to run before
 * dispatchLog or logMessage is reached, because until then listener is null and the log is
 * silently dropped. Every entry point catches Throwable, so logging never throws to its caller.
 */
package com.dralatec.traceback.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class TraceLogger {
    @SuppressWarnings("unused")
    public static void setListener(LogListener _listener) {
        // Replaces any earlier listener; once the listener object is collected, get() returns null
        // and dispatch is skipped.
        listener = new WeakReference<>(_listener);
    }

    private static WeakReference<LogListener> listener = null;
    private static char[] charTable = {};

    /**
     * With decodeBytes true, decryptString reads only the byte input and ignores the other two.
     */
    private static boolean decodeBytes = true;
    private static boolean decodeChars = true;
    /**
     * Subtracted from every table entry that decryptString reads.
     */
    private static int charShift = 125;

    // Decodes an obfuscated string from the lookup table, reading indices from bytes, chars or ints
    private static String decryptString(String chars, String bytesText, int[] codes, int offset) throws UnsupportedEncodingException {
        byte[] bytes = bytesText == null ? null : bytesText.getBytes("");
        char[] source = chars == null ? null : chars.toCharArray();

        char[] table = charTable;
        int shift = charShift;
        String result = "";

        if (decodeBytes) {
            int length = bytes.length;
            char[] decoded = new char[length];
            // Reads the input back to front: the last byte plus offset indexes table, and that
            // entry minus shift gives the first output char, so with shift 125 an entry of 190
            // yields char 65.
            for (int i = 0; i < length; ++i) decoded[i] = (char) (table[bytes[length - 1 - i] + offset] - shift);
            result = new String(decoded);

        } else if (decodeChars) {
            int length = source.length;
            char[] decoded = new char[length];
            // This path and the int path subtract offset from each code, where the byte path adds
            // it.
            for (int i = 0; i < length; ++i) decoded[i] = (char) (table[source[length - 1 - i] - offset] - shift);
            result = new String(decoded);
        } else {
            int length = codes.length;
            char[] decoded = new char[length];
            for (int i = 0; i < length; ++i) decoded[i] = (char) (table[codes[length - 1 - i] - offset] - shift);
            result = new String(decoded);
        }

        return result;
    }

    public static void logError(String tag, String msg, Throwable tr, boolean atParentLevel) {
        try {
            logWithCaller(tag, msg, tr, atParentLevel, false);
        } catch (Throwable ignored) {}
    }

    public static void logWithCaller(String tag, String msg, Throwable tr, boolean atParentLevel, boolean atErrorLevel) {
        int lineno = 0;
        try {
            // The fixed depth of 4 picks a frame a set number of calls above this one, so calling
            // through a different number of wrappers shifts which line is reported; a shorter
            // stack throws here, and nothing is logged.
            lineno = Thread.currentThread().getStackTrace()[4].getLineNumber();

            // Without atParentLevel the line-number text comes before the message and throwable;
            // with it the message comes first, and the throwable is logged separately only when
            // present.
            if (!atParentLevel) {
                LogUtils.LogError(tag, decryptString(null, "", null, 127).intern() + lineno);
                LogUtils.LogError(tag, msg, tr);
            } else {
                LogUtils.LogError(tag, msg);
                if (tr != null) {
                    LogUtils.LogError(tag, decryptString(null, "", null, 127).intern(), tr);
                }
            }

            // atErrorLevel becomes shouldReportToServer, and mixing is off because the lines were
            // already written above.
            dispatchLog(
                    tag, msg,
                    decryptString(null, "", null, 127).intern() + lineno,
                    lineno, tr, null, false, atErrorLevel
            );
        } catch (Throwable ignored) {
        }
    }

    private static void dispatchLog(String tag, String content, String tipMessage, int lineNumber, Throwable tr, JSONObject obj, boolean shouldMixin, boolean shouldReportToServer) {
        try {
            String _tipMessage = tipMessage;
            // With shouldMixin the line number is appended to the tip, and both tip and content
            // are echoed to LogUtils before the listener sees them.
            if (shouldMixin) {
                _tipMessage = tipMessage + decryptString(null, "", null, 127).intern() + lineNumber;
                LogUtils.LogError(tag, decryptString(null, "", null, 127).intern() + _tipMessage + decryptString(null, "", null, 127).intern());
                LogUtils.LogError(tag, content, tr);
            }

            LogListener ln = listener.get();
            // Log.getStackTraceString returns an empty string for a null throwable, so the
            // listener always gets a non-null trace.
            if (ln != null) ln.onLog(tag, content, _tipMessage, Log.getStackTraceString(tr), obj, shouldReportToServer);
        } catch (Throwable ignored) {}
    }

    @SuppressWarnings("unused")
    public static void logWithObject(String tag, String msg, String tipMessage, Throwable tr, JSONObject jsObj) {
        try {
            // Reads depth 5, one frame deeper than the other entry points.
            int lineNumber = Thread.currentThread().getStackTrace()[5].getLineNumber();
            dispatchLog(tag, msg, tipMessage, lineNumber, tr, jsObj, true, false);
        } catch (Throwable ignored) {}
    }

    @SuppressWarnings("unused")
    public static void logDebugMessage(String tag, String msg, String tipMessage, Throwable tr) {
        try {
            int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            dispatchLog(tag, msg, tipMessage, lineNumber, tr, null, false, false);
        } catch (Throwable ignored) {}
    }

    public static void logMessage(String tag, String msg, String tipMessage, String msgAttachement) {
        try {
            int line = Thread.currentThread().getStackTrace()[4].getLineNumber();
            // A null or empty tipMessage stops here, so nothing is logged or dispatched.
            if (TextUtils.isEmpty(tipMessage)) return;
            String tip = tipMessage + decryptString(null, "", null, 127).intern() + line;

            LogUtils.LogError(tag, decryptString(null, "", null, 127).intern() + tip + decryptString(null, "", null, 127).intern());
            LogUtils.LogError(tag, msg + (msgAttachement != null ? (decryptString(null, "", null, 127).intern() + msgAttachement) : ""));

            LogListener ln = listener.get();
            // Goes to onMessage rather than onLog, passing the tip with the line number appended
            // and the attachment, which may be null.
            if (ln != null) ln.onMessage(tag, msg, tip, msgAttachement);
        } catch (Throwable ignored) {}
    }
}
