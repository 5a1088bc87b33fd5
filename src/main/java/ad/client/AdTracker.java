package ad.client;

import java.util.List;

/**
 * Tells the ad server and the advertiser's trackers that an ad was shown.
 */
public interface AdTracker {

    /**
     * Reports what happened to the ad of searchId: type "delivery", "no_imp", "imp" (action "start",
     * "skip" or "dismiss") or "incentive".
     */
    void sendCountReport(long searchId, String reportData, String type, String action);

    void sendImpressionTrackers(List<String> trackers);
}
