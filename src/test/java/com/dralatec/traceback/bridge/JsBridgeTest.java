/*
 * Checks how JsBridge builds and runs a call. Arguments become JSON values inside the parentheses,
 * the WebView's evaluation callback feeds JsCallback.onResult, and the constructor enables
 * JavaScript and installs a ConsoleLogClient.
 */
package com.dralatec.traceback.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dralatec.traceback.JsCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    @Test
    public void callsThePagesFunctionAndHandsBackItsResult() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        JsBridge bridge = new JsBridge(webView);
        List<String> results = new ArrayList<>();

        // The arguments, a string holding a double quote and the number 2, show the JSONArray text
        // without its brackets: the quote comes out escaped and the number unquoted.
        bridge.callFunction(new JsCallback() {
            @Override
            public void onResult(String result) {
                results.add(result);
            }

            @Override
            public void onError(String error) {
            }
        }, "page.fn", "a\"b", 2);
        ShadowWebView shadow = shadowOf(webView);
        // Robolectric does not run the script, so the test invokes the stored callback itself to
        // deliver 42 as the page's reply.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("42");

        assertEquals("page.fn(\"a\\\"b\",2)", shadow.getLastEvaluatedJavascript());
        assertEquals("[42]", results.toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getWebChromeClient() instanceof ConsoleLogClient);
    }
}
