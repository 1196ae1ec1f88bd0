/*
 * Holds an impression-extra event back until its ad has loaded. onImpressionExtra posts a
 * PendingEventRunnable on the Agent's connector handler, with at most one outstanding at a time.
 * onAdLoading records the key and a timestamp in pendingParams, and onAdLoaded stores the ad and
 * reposts the waiting runnable. The package-level static accessors read and reset this state, and
 * buildEventParams assembles what goes out through sendEvent.
 */
package com.dralatec.traceback.integrations.admob;

import com.dralatec.traceback.Agent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.bridge.JsonSanitizer;
import com.dralatec.traceback.bridge.TraceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports an app's ad events through the Agent. An impression-extra event that arrives
 * before its ad waits until the ad has loaded.
 */
public final class AdMobIntegration {
    /**
     * These are instance fields, not static constants; onAdLoading writes the timestamp under this
     * key into pendingParams.
     */
    public final String EVENT_KEY_TIMESTAMP = "timestamp";
    public final String EVENT_IMP_EXTRA = "impression_extra";

    private final Agent agent;
    private Object currentAd;
    private boolean loading;
    private String currentKey;
    /**
     * Non-null while an impression-extra runnable is outstanding; only clearPending sets it back
     * to null.
     */
    private PendingEventRunnable pending;
    private JSONObject cachedEvent;
    /**
     * Fields shared by every event built later. onAdLoading overwrites its timestamp, and
     * buildEventParams starts from agent.copyJSONObject of it rather than the object itself.
     */
    private final JSONObject pendingParams = new JSONObject();

    public AdMobIntegration(Agent agent) {
        this.agent = agent;
    }

    public final Agent getAgent() {
        return agent;
    }

    /** An ad starts loading under the given key. */
    public final void onAdLoading(String key) {
        // A later onAdLoading replaces both flag and key, so only the most recent load's key
        // reaches the event.
        loading = true;
        currentKey = key;
        try {
            pendingParams.put(EVENT_KEY_TIMESTAMP, TraceUtils.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.LogError(AdMobIntegration.class.getSimpleName(), "Timestamp not kept", e);
        }
    }

    /** The ad has loaded: a waiting event is sent now. */
    public final void onAdLoaded(Object ad) {
        currentAd = ad;
        loading = false;
        if (pending != null) {
            // If the runnable already ran before the ad loaded, pending is still set and this post
            // runs it again. Removing first ensures it is queued once, not twice.
            agent.getConnectorHandler().removeCallbacks(pending);
            agent.getConnectorHandler().post(pending);
        }
    }

    /** An impression's extra data; sent once its ad has loaded, unless one is already waiting. */
    public final void onImpressionExtra(JSONObject event) {
        // A second impression extra that arrives while one is pending is dropped, not queued.
        if (pending == null) {
            pending = new PendingEventRunnable(this, event);
            agent.getConnectorHandler().post(pending);
        }
    }

    final void sendEvent(String name, JSONObject params) {
        agent.sendEvent(name, params);
    }

    final JSONObject buildEventParams(JSONObject event, String key, Object ad, JSONObject extra) {
        // Layers the values: the pendingParams copy first, then the event's keys overriding it,
        // then ad_key and ad_class. For example, timestamp 5 in pendingParams and 9 in the event
        // give 9. ad must be non-null, because its class name is read.
        JSONObject params = JsonSanitizer.merge(agent.copyJSONObject(pendingParams), event);
        try {
            params.put("ad_key", key);
            params.put("ad_class", ad.getClass().getName());
        } catch (JSONException e) {
            LogUtils.LogError(AdMobIntegration.class.getSimpleName(), "Ad not added to the event", e);
        }
        // extra is merged last, so its keys override even ad_key and ad_class.
        return extra == null ? params : JsonSanitizer.merge(params, extra);
    }

    static Object getCurrentAd(AdMobIntegration integration) {
        return integration.currentAd;
    }

    static boolean isLoading(AdMobIntegration integration) {
        return integration.loading;
    }

    /**
     * Lets the next onImpressionExtra schedule a fresh runnable.
     */
    static void clearPending(AdMobIntegration integration) {
        integration.pending = null;
    }

    static void setCachedEvent(AdMobIntegration integration, JSONObject event) {
        integration.cachedEvent = event;
    }

    static JSONObject getPendingParams(AdMobIntegration integration) {
        return integration.pendingParams;
    }

    static String getCurrentKey(AdMobIntegration integration) {
        return integration.currentKey;
    }
}
