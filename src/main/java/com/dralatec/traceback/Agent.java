/*
 * Relays events from integrations to the listener given at construction: sendEvent calls it
 * directly on the caller's thread, with no queue in between. Integrations post their own work on
 * the connector handler, and copyJSONObject delegates to JsonSanitizer.copyStripped.
 */
package com.dralatec.traceback;

import android.os.Handler;

import com.dralatec.traceback.bridge.JsonSanitizer;

import org.json.JSONObject;

/**
 * The core that integrations report their events through.
 */
public final class Agent {

    /**
     * Receives the events that integrations send.
     */
    public interface EventListener {
        void onEvent(String name, JSONObject params);
    }

    private final Handler connectorHandler;
    private final EventListener listener;

    public Agent(Handler connectorHandler, EventListener listener) {
        this.connectorHandler = connectorHandler;
        this.listener = listener;
    }

    public final Handler getConnectorHandler() {
        return connectorHandler;
    }

    public final JSONObject copyJSONObject(JSONObject object) {
        return JsonSanitizer.copyStripped(object);
    }

    public final void sendEvent(String name, JSONObject params) {
        listener.onEvent(name, params);
    }
}
