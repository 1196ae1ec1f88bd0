/*
 * Field-search predicate accepting any WebChromeClient or subclass; null fails because instanceof
 * is false for it.
 */
package com.dralatec.traceback.bridge;

import android.webkit.WebChromeClient;

import com.dralatec.traceback.ObjectFieldChecker;

/**
 * Accepts a WebChromeClient.
 */
public final class ChromeClientChecker implements ObjectFieldChecker {
    @Override
    public final boolean isSought(Object value) {
        return value instanceof WebChromeClient;
    }
}
