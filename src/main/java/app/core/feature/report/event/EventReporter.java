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

    public final String eventId;
    public final Map<String, String> params = new LinkedHashMap<>();

    private EventReporter(String eventId) {
        this.eventId = eventId;
    }

    public static EventReporter create(String eventId) {
        return new EventReporter(eventId);
    }

    public EventReporter type(String adType) {
        params.put("ad_type", adType);
        return this;
    }

    public EventReporter ad(AdItem ad) {
        params.put("placement_id", ad.getPlacementId());
        params.put("slot_id", ad.getSlotId());
        return this;
    }

    public EventReporter extra(String extra) {
        params.put("extra", extra);
        return this;
    }

    public EventReporter setPlacementId(String placementId) {
        params.put("placement_id", placementId);
        return this;
    }

    public EventReporter setSceneId(int sceneId) {
        params.put("scene_id", String.valueOf(sceneId));
        return this;
    }

    public EventReporter setChannel(String channel) {
        params.put("channel", channel);
        return this;
    }

    public EventReporter setSource(String source) {
        params.put("source", source);
        return this;
    }

    public EventReporter setAdId(String adId) {
        params.put("ad_id", adId);
        return this;
    }

    public void report() {
        AdLogger.info("ToSdkStat", eventId, params);
    }
}
