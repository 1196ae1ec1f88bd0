/*
 * Field-search predicate accepting any WebViewClient or subclass; null fails because instanceof is
 * false for it.
 */
package com.dralatec.traceback.bridge;

import android.webkit.WebViewClient;

import com.dralatec.traceback.ObjectFieldChecker;

/**
 * Accepts a WebViewClient.
 */
public final class WebClientChecker implements ObjectFieldChecker {
    @Override
    public final boolean isSought(Object value) {
        return value instanceof WebViewClient;
    }
}
