/*
 * Creates one registry per process on first request and forwards each intent to the application
 * context's sendBroadcast.
 */
package com.dralatec.traceback.bridge;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the library's broadcasts through the application context; one per process.
 */
public final class BroadcastRegistry {
    private static BroadcastRegistry instance;
    private final Context context;

    private BroadcastRegistry(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls create a single instance; later calls ignore their
     * context argument.
     */
    public static synchronized BroadcastRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastRegistry(context.getApplicationContext());
        }
        return instance;
    }

    public final void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }
}
