/*
 * Builds one ad statistics event. Chained setters write string fields into one map and return the
 * same builder. report then hands the event id and that map to AdLogger under the ToSdkStat tag.
 */
package app.core.feature.report.event;

import java.util.LinkedHashMap;
import java.util.Map;

import ad.model.AdItem;
import app.sdk.common.util.AdLogger;

/**
 * One statistics event of the ad code: EventReporter.create(id), its fields, then report(),
 * which writes the event to the ad statistics log.
 */
public class EventReporter {

    private final String eventId;
    /**
     * Insertion order is kept, and setting a key again replaces its value in its first position.
     * ad and setPlacementId both write placement_id, so the last call wins.
     */
    public final Map<String, String> params = new LinkedHashMap<>();

    private EventReporter(String eventId) {
        this.eventId = eventId;
    }

    public static EventReporter create(String eventId) {
        return new EventReporter(eventId);
    }

    public EventReporter type(String adType) {
        return put("ad_type", adType);
    }

    public EventReporter ad(AdItem ad) {
        params.put("placement_id", ad.getPlacementId());
        params.put("slot_id", ad.getSlotId());
        return this;
    }

    public EventReporter extra(String extra) {
        return put("extra", extra);
    }

    public EventReporter setPlacementId(String placementId) {
        return put("placement_id", placementId);
    }

    public EventReporter setSceneId(int sceneId) {
        // The int scene id is stored as its decimal text, so 12 becomes "12".
        return put("scene_id", String.valueOf(sceneId));
    }

    public EventReporter setChannel(String channel) {
        return put("channel", channel);
    }

    public EventReporter setSource(String source) {
        return put("source", source);
    }

    public EventReporter setAdId(String adId) {
        return put("ad_id", adId);
    }

    private EventReporter put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void report() {
        AdLogger.info("ToSdkStat", eventId, params);
    }
}
