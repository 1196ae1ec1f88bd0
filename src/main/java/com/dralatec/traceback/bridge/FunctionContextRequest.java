/*
 * A Runnable that, once run, has the bridge call the page's tracebackFunctionContext with
 * functionName and hands the reply to the callback. It keeps no state beyond its three constructor
 * arguments.
 */
package com.dralatec.traceback.bridge;

import com.dralatec.traceback.JsCallback;

/**
 * Asks the page for a function's prefix and namespace.
 */
final class FunctionContextRequest implements Runnable {
    private final JsBridge bridge;
    private final String functionName;
    private final JsCallback callback;

    FunctionContextRequest(JsBridge bridge, String functionName, JsCallback callback) {
        this.bridge = bridge;
        this.functionName = functionName;
        this.callback = callback;
    }

    @Override
    public final void run() {
        bridge.callFunction(callback, JsBridge.FUNCTION_CONTEXT, functionName);
    }
}
