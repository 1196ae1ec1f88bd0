package com.dralatec.traceback;

/**
 * Calls JavaScript functions, handing their result to a callback.
 */
public interface JsContext {
    void callFunction(JsCallback callback, String expression, Object... args);
}
