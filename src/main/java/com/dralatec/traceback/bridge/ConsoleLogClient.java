/*
 * Forwards JavaScript console output from an Android WebView to the app's debug log. Both
 * onConsoleMessage overloads pass the level, source, line and text to logConsole, which builds one
 * line and sends it to LogUtils.LogDebug. The tag, level suffix and separators come from
 * decodeString, which rebuilds text from the static table using a spec array. The superclass
 * handler still runs after logging. The static counter and cursor are shared by all instances and
 * are updated modulo 128 by the console and decoding methods.
 */
package com.dralatec.traceback.bridge;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.dralatec.traceback.LogUtils;

final class ConsoleLogClient extends WebChromeClient {
    private JsBridge bridge;
    /**
     * Instantiates a new console log client.
     */
    ConsoleLogClient(JsBridge bridge) {
        super();
        this.bridge = bridge;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebChromeClient#onConsoleMessage(android.webkit.ConsoleMessage)
     */
    @Override
    public final boolean onConsoleMessage(ConsoleMessage msg){
        // The level enum is joined with a decoded suffix, so logConsole gets a ready-made label as
        // its logType.
        ConsoleLogClient.logConsole(msg.messageLevel() + decodeString("", new int[0x0], true).intern(),
                msg.sourceId(), msg.lineNumber(), msg.message());
        // The superclass runs after logging, so the platform's default handling still decides the
        // returned boolean, which tells the WebView whether the message was handled.
        boolean onConsoleMessage = super.onConsoleMessage(msg);
        int step = counter + 103;
        cursor = step % 128;
        if (step % 2 != 0) {
            // Obfuscator's opaque predicate: this path dereferences null.
            ((ConsoleLogClient) null).hashCode();
        }
        return onConsoleMessage;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebChromeClient#onConsoleMessage(java.lang.String, int, java.lang.String)
     */
    @Override
    public final void onConsoleMessage(String msg, int lineNumber, String sourceID) {
        int step = counter + 11;
        cursor = step % 128;
        // This older overload carries no level, so an empty label is passed and only the text,
        // line and source are logged.
        ConsoleLogClient.logConsole("", sourceID, lineNumber, msg);
        super.onConsoleMessage(msg, lineNumber, sourceID);
        step = cursor + 111;
        counter = step % 128;
    }

    /**
     * Logs JS console messages at debug level.
     *
     * @param logType The log type.
     * @param source The source of the message.
     * @param lineNumber The line number.
     * @param message The message.
     */
    private static void logConsole(String logType, String source, int lineNumber, String message) {
        LogUtils.LogDebug(decodeString("", new int[0x0], true).intern(), logType + message +
                decodeString("", new int[0x0], false).intern() + lineNumber +
                decodeString("", new int[0x0], false).intern() + source);
        int step = counter + 81;
        cursor = step % 128;
    }

    /**
     * Decodes a string from the character table. The spec holds offset, length,
     * shift and rotation; the mask selects which characters get the extra bit.
     */
    private static String decodeString(String mask, int[] spec, boolean reverse) {
        try {
            int step = counter + 65;
            cursor = step % 128;
            if (step % 2 != 0) {
                ((ConsoleLogClient) null).hashCode();
            }
            // ISO-8859-1 maps each char to one byte, so maskBytes[index] lines up with character
            // index. A null mask skips the bit step entirely.
            byte[] maskBytes = mask == null ? null : mask.getBytes("ISO-8859-1");
            // The spec is read positionally as offset into table, length, shift and rotation.
            int offset = spec[0];
            int length = spec[1];
            int shift = spec[2];
            int rotation = spec[3];

            char[] source = new char[length];
            System.arraycopy(table, offset, source, 0, length);

            char[] decoded;
            if (maskBytes != null) {
                decoded = new char[length];
                char previous = '\0';
                for (int index = 0; index < length; index++) {
                    step = counter + 105;
                    cursor = step % 128;
                    if (maskBytes[index] == 1) {
                        // Each output char is twice the table char, plus one where the mask byte
                        // is 1, minus the previous output. For example, a source of 5, a previous
                        // output of 3 and a mask of 1 give 10+1-3=8. The arithmetic wraps at 16
                        // bits.
                        decoded[index] = (char) ((source[index] << 1) + 1 - previous);
                    } else {
                        decoded[index] = (char) ((source[index] << 1) - previous);
                    }
                    previous = decoded[index];
                }
            } else {
                decoded = source;
            }

            if (rotation > 0) {
                step = cursor + 61;
                counter = step % 128;
                // The copy is needed because source and target ranges overlap. A left rotation by
                // 2 turns "abcde" into "cdeab".
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                System.arraycopy(copy, 0, decoded, length - rotation, rotation);
                System.arraycopy(copy, rotation, decoded, 0, length - rotation);
            }

            char[] result;
            if (!reverse) {
                result = decoded;
            } else {
                // A new array is used so that reading decoded from the end is not disturbed by
                // writes.
                result = new char[length];
                for (int index = 0; index < length; index++) {
                    result[index] = decoded[length - index - 1];
                    step = cursor + 27;
                    counter = step % 128;
                }
            }

            if (shift > 0) {
                step = counter + 73;
                cursor = step % 128;
                // The shift is applied last, after rotation and reversal, to every char.
                for (int index = 0; index < length; index++)
                    result[index] -= shift;
            }
            return new String(result);
        } catch (Throwable thrown) {
            // Checked failures such as an unsupported encoding propagate unchanged. The throw
            // keyword only satisfies the compiler, since sneakyThrow itself always throws.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable unchanged, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable is rethrown without being wrapped
        // or declared.
        throw (T) thrown;
    }

    // State of the obfuscator's opaque predicates.
    private static int counter = 1;
    /**
     * These are the source characters that decodeString copies from, starting at the spec's
     * offset.
     */
    private static char table[] = "".toCharArray();
    private static int cursor = 0;

}
