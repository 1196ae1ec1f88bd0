/*
 * Receives TraceLogger output: onLog carries an entry with stack trace, object and report flag;
 * onMessage carries a plain message.
 */
package com.dralatec.traceback.bridge;

import org.json.JSONObject;

/**
 * Receives what TraceLogger logs.
 */
public interface LogListener {
    void onLog(String tag, String content, String tipMessage, String stackTrace, JSONObject obj, boolean reportToServer);

    void onMessage(String tag, String msg, String tipMessage, String attachment);
}
