package com.dralatec.traceback.bridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.dralatec.traceback.JsCallback;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * The bridge to the JavaScript of a WebView.
 */
public final class JsBridge {
    /** The page's function that gives a function's prefix and namespace. */
    static final String FUNCTION_CONTEXT = "tracebackFunctionContext";

    private final WebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @SuppressLint("SetJavaScriptEnabled")
    public JsBridge(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ConsoleLogClient(this));
    }

    public final void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Evaluates expression(arg, ...) in the WebView, each argument written as a JSON value,
     * and hands what comes back to the callback.
     */
    public final void callFunction(JsCallback callback, String expression, Object... args) {
        String arguments = new JSONArray(Arrays.asList(args)).toString();
        String script = expression + "(" + arguments.substring(1, arguments.length() - 1) + ")";
        webView.evaluateJavascript(script, callback::onResult);
    }
}
