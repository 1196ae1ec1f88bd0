/*
 * Drives the library as an app would and prints each result. It covers a TouchListenerChain on a
 * view, a KeyValueStore queried with % patterns, a reflective lookup of a WebView's client, and an
 * AdMobIntegration whose impression extra waits for its ad. Posted work runs only when idleFor
 * advances the main looper, which is how the output shows the ad event arriving after onAdLoaded.
 */
package com.dralatec.traceback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.bridge.Dispatcher;
import com.dralatec.traceback.bridge.KeyValueStore;
import com.dralatec.traceback.bridge.TouchListenerChain;
import com.dralatec.traceback.bridge.ViewLookup;
import com.dralatec.traceback.integrations.admob.AdMobIntegration;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library as an app would use it; run with: mvn -B test -Dtest=UsageExample */
@RunWith(RobolectricTestRunner.class)
public class UsageExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        View button = new View(activity);
        // The chain runs the second listener first and returns the first's answer, so the tracing
        // line prints before the app's, and handled is true.
        button.setOnTouchListener(new TouchListenerChain(
                (v, e) -> { System.out.println("touch: app's listener ran"); return true; },
                (v, e) -> { System.out.println("touch: tracing listener ran"); return false; }));
        boolean handled = button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        System.out.println("touch: handled = " + handled);

        // Both keys share the session. prefix, so the session.% pattern covers the two entries in
        // both the count and the map.
        KeyValueStore store = new KeyValueStore(activity, "example", "secret");
        store.putValue("session.start", "1700000000");
        store.putValue("session.user", "ada");
        System.out.println("store: countForKey(\"session.%\") = " + store.countForKey("session.%"));
        System.out.println("store: getMapForQuery(\"session.%\") = " + store.getMapForQuery("session.%"));

        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        // Empty name lists mean FieldFinder applies no name filter, and depth 2 lets it look one
        // object below the fields it starts from.
        Dispatcher dispatcher = new Dispatcher(Collections.<String>emptyList(), 2, Collections.<String>emptyList(), 2);
        ObjectField<WebViewClient> client = ViewLookup.findWebViewClient(webView, dispatcher);
        // The result pairs the holding field with its owner, so getValue reads the client at print
        // time.
        System.out.println("lookup: " + client.getField().getName() + " holds " + client.getValue().getClass().getName());

        AdMobIntegration ads = new AdMobIntegration(new Agent(new Handler(Looper.getMainLooper()),
                (name, params) -> System.out.println("ads: event " + name + " " + params)));
        // Posted at once, but with no ad loaded yet the first 300 ms idle produces no event line.
        ads.onImpressionExtra(new JSONObject().put("revenue_micros", 1200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("ads: nothing sent before the ad loaded");
        ads.onAdLoading("banner-home");
        // Loading reposts the waiting runnable; the event line appears during the second idle.
        ads.onAdLoaded(new Object());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
