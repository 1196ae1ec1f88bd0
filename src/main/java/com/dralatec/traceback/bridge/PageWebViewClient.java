/*
 * Stores the page's own WebViewClient and a JsBridge but overrides no method, so every callback
 * takes WebViewClient's default.
 */
package com.dralatec.traceback.bridge;

import android.webkit.WebViewClient;

/**
 * The WebViewClient that wraps a page's own.
 */
public final class PageWebViewClient extends WebViewClient {
    private final WebViewClient pageClient;
    private final JsBridge bridge;

    public PageWebViewClient(WebViewClient pageClient, JsBridge bridge) {
        this.pageClient = pageClient;
        this.bridge = bridge;
    }
}
