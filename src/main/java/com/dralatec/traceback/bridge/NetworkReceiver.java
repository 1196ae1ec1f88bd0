/*
 * Tracks whether the device has a connected network and passes changes on through
 * BroadcastRegistry. onReceive handles only a matching action. When the intent's extra reports no
 * connectivity, it marks the receiver disconnected and sends ACTION_NETWORK_DISCONNECTED right
 * away. Otherwise it starts a thread that asks ConnectivityManager through isNetworkAvailable,
 * then records the result and broadcasts connected or disconnected. The connected flag is read and
 * written only under the instance lock, and decode supplies the action, extra, service and log
 * strings.
 */
package com.dralatec.traceback.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LogUtils;

public final class NetworkReceiver extends BroadcastReceiver {

    /**
     * Counters overwritten with sums taken modulo 128, shared by all instances.
     */
    private static int counter = 0;
    private static int sequence;
    /**
     * decode XORs every output char with this value.
     */
    private static char xorKey;
    private static String logTag;

    /**
     * Starts false, so isConnected reports no connection until a broadcast has been handled.
     */
    private boolean connected = false;
    private Context context;

    static {
        sequence = 1;
        // This must be assigned before the decode call below, since decode reads xorKey for every
        // char.
        xorKey = '\u8e92';
        logTag = decode("", "\0\0\0\0", "", 254214019, '\ua026').intern();
        int i = counter + 13;
        sequence = i % 128;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public NetworkReceiver(Context context) {
        // Holding only the application context keeps the receiver from retaining whatever narrower
        // context the caller passed in.
        this.context = context.getApplicationContext();
    }

    // Used by the background check thread to update the connection state.
    private static void applyConnected(NetworkReceiver receiver, boolean connected) {
        int i = counter + 83;
        sequence = i % 128;
        // Going through the synchronized setter makes the value written on the background thread
        // visible to isConnected.
        receiver.setConnected(connected);
        int i1 = sequence + 99;
        counter = i1 % 128;
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public final void onReceive(final Context cxt, Intent intent) {
        // A matching action selects case 92, and anything else selects 34, which falls to default
        // and does nothing. The intent must carry an action, since equals is called on it.
        switch (intent.getAction().equals(decode("", "\0\0\0\0", "", 0, '\0').intern()) ? 92 : 34) {
            case 92: {
                int i = counter + 55;
                sequence = i % 128;
                boolean noConnectivity;
                // The two branches pass different arguments to decode for the extra name and use
                // different defaults, true in one and false in the other. An intent lacking the
                // extra therefore counts as disconnected only on the first path.
                if (i % 2 == 0) {
                    LogUtils.LogDebug(logTag,
                            decode("", "\0\0\0\0", "", -1303895885, '\ub8a2').intern());
                    noConnectivity = intent.getBooleanExtra(
                            decode("", "\0\0\0\0", "", 1, '\ue1d0').intern(), true);
                } else {
                    LogUtils.LogDebug(logTag,
                            decode("", "\0\0\0\0", "", -1303895885, '\ub8a2').intern());
                    noConnectivity = intent.getBooleanExtra(
                            decode("", "\0\0\0\0", "", 0, '\ue1d0').intern(), false);
                }
                // The disconnected case is handled on the calling thread, with no availability
                // check.
                if (noConnectivity) {
                    LogUtils.LogDebug(logTag,
                            decode("", "\0\0\0\0", "", 1101068325, '\u8f34').intern());
                    BroadcastRegistry.getInstance(cxt.getApplicationContext())
                            .sendBroadcast(new Intent(TextConstants.ACTION_NETWORK_DISCONNECTED));
                    setConnected(false);
                    int i3 = sequence + 47;
                    counter = i3 % 128;
                    break;
                }
                final NetworkReceiver receiver = this;
                // The availability check runs on a new thread. Until it finishes, the flag and
                // listeners keep the previous state.
                new Thread() {
                    @Override
                    public final void run() {
                        // The flag is set before the broadcast, so a listener that calls
                        // isConnected on receiving the action sees the new value.
                        if (receiver.isNetworkAvailable()) {
                            NetworkReceiver.applyConnected(receiver, true);
                            BroadcastRegistry.getInstance(cxt.getApplicationContext())
                                    .sendBroadcast(new Intent(TextConstants.ACTION_NETWORK_CONNECTED));
                        } else {
                            NetworkReceiver.applyConnected(receiver, false);
                            BroadcastRegistry.getInstance(cxt.getApplicationContext())
                                    .sendBroadcast(new Intent(TextConstants.ACTION_NETWORK_DISCONNECTED));
                        }
                    }
                }.start();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Synchronized with setConnected, so readers on any thread see the latest value written.
     */
    public final synchronized boolean isConnected() {
        int i = counter + 103;
        sequence = i % 128;
        boolean result;
        if (i % 2 == 0) {
            result = this.connected;
            int unused = 28 / 0;
        } else {
            result = this.connected;
        }
        return result;
    }

    private synchronized void setConnected(boolean connected) {
        int i = counter + 17;
        sequence = i % 128;
        this.connected = connected;
        int i2 = counter + 89;
        sequence = i2 % 128;
    }

    public final boolean isNetworkAvailable() {
        int i = sequence + 95;
        counter = i % 128;
        // Only the active network counts. A null NetworkInfo, meaning no active network, or one
        // that is not connected yields false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context
                .getSystemService(decode("", "\0\0\0\0", "", 0, '\0').intern()))
                .getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // The debug line places the active network's type name between two decoded pieces.
            LogUtils.LogDebug(logTag, new StringBuilder()
                    .append(decode("", "\0\0\0\0", "", 0, '\0').intern())
                    .append(activeNetworkInfo.getTypeName())
                    .append(decode("", "\0\0\0\0", "", -1146387334, '\0').intern())
                    .toString());
            return true;
        }
        int i2 = sequence + 109;
        counter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return false;
    }

    // Decodes an obfuscated string literal.
    private static String decode(String encoded, String state, String key, int stateOffset, char keyMask) {
        int i = counter + 7;
        sequence = i % 128;
        if (i % 2 == 0) {
            ((NetworkReceiver) null).superHashCode();
        }
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] stateChars = state != null ? state.toCharArray() : null;
        char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
        char[] keyCopy = keyChars.clone();
        char[] stateCopy = stateChars.clone();
        // The first key char is XORed with keyMask and the third state char is offset by
        // stateOffset, so callers sharing the same key and state strings still get different
        // outputs. key needs at least four chars and state at least three.
        keyCopy[0] ^= keyMask;
        stateCopy[2] += stateOffset;
        int length = encodedChars.length;
        char[] result = new char[length];
        int i2 = sequence + 91;
        counter = i2 % 128;
        for (int index = 0; index < length; index++) {
            int i3 = counter + 25;
            sequence = i3 % 128;
            // KeyStream.advance is given the working key, state and index before each char is
            // produced. Each output char is the input char XOR one key char XOR xorKey. Index 0
            // uses keyCopy[3], and index 1 uses keyCopy[0].
            KeyStream.advance(keyCopy, stateCopy, index);
            result[index] = (char) (encodedChars[index] ^ keyCopy[(index + 3) % 4] ^ xorKey);
        }
        String decoded = new String(result);
        int i4 = counter + 61;
        sequence = i4 % 128;
        return decoded;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
