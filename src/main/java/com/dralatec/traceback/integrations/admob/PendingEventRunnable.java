/*
 * Delivers one queued JSON event once an ad is available. While no current ad exists it reposts
 * itself on the agent's connector handler every 100 ms. Once not loading, it clears pending state,
 * caches the event and sends it under EVENT_IMP_EXTRA.
 */
package com.dralatec.traceback.integrations.admob;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class PendingEventRunnable extends SafeRunnable {

    private AdMobIntegration adapter;
    private JSONObject event;

    PendingEventRunnable(AdMobIntegration adapter, JSONObject event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public final void safeRun() {
        // If an ad exists but is still loading, neither branch runs and nothing is reposted, so
        // this event is not retried.
        if (AdMobIntegration.getCurrentAd(adapter) == null) {
            // wait until we have the current ad.
            this.adapter.getAgent().getConnectorHandler().postDelayed(this, 100L);
        } else if (!AdMobIntegration.isLoading(adapter)) {
            AdMobIntegration.clearPending(adapter);
            AdMobIntegration.setCachedEvent(adapter, this.adapter.getAgent().copyJSONObject(this.event));
            AdMobIntegration.getPendingParams(adapter).remove(this.adapter.EVENT_KEY_TIMESTAMP);
            this.adapter.sendEvent(this.adapter.EVENT_IMP_EXTRA, this.adapter.buildEventParams(this.event, AdMobIntegration.getCurrentKey(this.adapter), AdMobIntegration.getCurrentAd(this.adapter), null));
        }
    }
}
