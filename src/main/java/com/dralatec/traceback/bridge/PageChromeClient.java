/*
 * Stores the page's own WebChromeClient and a JsBridge but overrides no method, so every callback
 * takes WebChromeClient's default.
 */
package com.dralatec.traceback.bridge;

import android.webkit.WebChromeClient;

/**
 * The WebChromeClient that wraps a page's own.
 */
public final class PageChromeClient extends WebChromeClient {
    private final WebChromeClient pageClient;
    private final JsBridge bridge;

    public PageChromeClient(WebChromeClient pageClient, JsBridge bridge) {
        this.pageClient = pageClient;
        this.bridge = bridge;
    }
}
