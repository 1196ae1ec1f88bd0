/*
 * Checks with Robolectric how AdMobIntegration holds impression reports until an ad has loaded,
 * then sends them through an Agent on the main looper. Each test drives the integration's loading,
 * loaded and impression callbacks, runs queued handler work with idle(), and reads what the
 * agent's sender recorded.
 */
package com.dralatec.traceback.integrations.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.Agent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobIntegrationTest {
    private final List<String> names = new ArrayList<>();
    private final List<JSONObject> sent = new ArrayList<>();
    /**
     * The sender lambda appends to both lists on each send, so the same index in names and sent
     * describes one event.
     */
    private final AdMobIntegration ads = new AdMobIntegration(new Agent(new Handler(Looper.getMainLooper()),
            (name, params) -> {
                names.add(name);
                sent.add(params);
            }));

    private static void idle() {
        // Runs main-looper handler posts due within 550 ms, so assertions see anything the agent
        // sent by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
    }

    @Test
    public void impressionBeforeItsAdWaitsAndIsSentOnce() throws Exception {
        ads.onImpressionExtra(new JSONObject().put("revenue", 5));
        ads.onImpressionExtra(new JSONObject().put("revenue", 7));
        idle();
        assertEquals(0, names.size());

        ads.onAdLoading("unit-1");
        ads.onAdLoaded("ad");
        idle();

        assertEquals(1, names.size());
        // Two impressions yield one event carrying the first revenue, 5, not 7.
        assertEquals(ads.EVENT_IMP_EXTRA, names.get(0));
        JSONObject params = sent.get(0);
        assertEquals(5, params.getInt("revenue"));
        assertEquals("unit-1", params.getString("ad_key"));
        // ad_class is the loaded object's class name: "ad" gives java.lang.String.
        assertEquals(String.class.getName(), params.getString("ad_class"));
        assertFalse(params.has(ads.EVENT_KEY_TIMESTAMP));
    }

    @Test
    public void impressionWaitsWhileTheNextAdLoads() throws Exception {
        ads.onAdLoading("unit-1");
        ads.onAdLoaded("first");
        ads.onAdLoading("unit-2");
        ads.onImpressionExtra(new JSONObject().put("revenue", 1));
        idle();
        assertEquals(0, names.size());

        ads.onAdLoaded("second");
        idle();

        assertEquals(1, names.size());
        // The held impression takes the key of the ad loading when it arrived, unit-2, not unit-1.
        assertEquals("unit-2", sent.get(0).getString("ad_key"));
    }
}
