/*
 * Builds a small view tree in a Robolectric activity and checks ViewLookup against it. It covers
 * finding a view by class, container id and package, and collecting views by id with or without
 * matches nested inside other matches. It also searches a subtree and reflectively finds the
 * WebViewClient and WebChromeClient set on a WebView.
 */
package com.dralatec.traceback.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewLookupTest {
    private Activity activity;
    private LinearLayout root;
    private LinearLayout inner;
    private TextView custom;
    private TextView plain;
    private TextView nested;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = layout(1);
        inner = layout(3);
        // custom comes first in root, yet findView with android.widget returns plain, whose class
        // lies in that package while this anonymous subclass does not.
        custom = new TextView(activity) { };
        plain = new TextView(activity);
        plain.setId(2);
        nested = new TextView(activity);
        nested.setId(4);
        root.addView(custom);
        root.addView(plain);
        root.addView(inner);
        inner.addView(nested);
        activity.setContentView(root);
    }

    private LinearLayout layout(int id) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setId(id);
        return layout;
    }

    @Test
    public void findsViewsInTheActivity() {
        assertSame(plain, ViewLookup.findView(activity, TextView.class, 1, "android.widget"));
        // Id 4 finds nested even though it sits inside inner, not directly under root.
        assertEquals(Collections.singletonList(nested),
                ViewLookup.findViews(activity, TextView.class, false, Arrays.asList(4)));
        // With the flag true, both root and its descendant inner come back.
        assertEquals(Arrays.asList(root, inner),
                ViewLookup.findViews(activity, LinearLayout.class, true, Arrays.asList(1, 3)));
        // With the flag false only root comes back, and its matching descendant inner is left out.
        assertEquals(Collections.singletonList(root),
                ViewLookup.findViews(activity, LinearLayout.class, false, Arrays.asList(1, 3)));
    }

    @Test
    public void findsViewsInASubtree() {
        // custom, root's first child, is returned, so the anonymous subclass counts as a TextView
        // here.
        assertSame(custom, ViewLookup.findFirstView(root, TextView.class, false));
        // A null id list still finds nested inside inner.
        assertEquals(Collections.singletonList(nested), ViewLookup.findViewsInView(inner, TextView.class, false, null));
    }

    @Test
    public void findsTheWebViewsOwnClients() {
        WebView webView = new WebView(activity);
        WebViewClient client = new WebViewClient();
        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        // Empty name lists and depth 2 let the field search reach the clients set through the
        // public setters.
        Dispatcher dispatcher = new Dispatcher(Collections.<String>emptyList(), 2, Collections.<String>emptyList(), 2);

        // assertSame shows the lookup yields the very instances that were set.
        assertSame(client, ViewLookup.findWebViewClient(webView, dispatcher).getValue());
        assertSame(chromeClient, ViewLookup.findWebChromeClient(webView, dispatcher).getValue());
    }
}
