/*
 * Fixes an ad's origin at construction and carries its changing progress: a state that starts as
 * normal, a download id and a file path. The setters change these as the download moves on.
 */
package app.ad.core.status;

import com.to.tosdk.sg_ad.AdState;

/**
 * Where an ad came from (ad type, coin-task scene, placement) and how far its app got: state,
 * download id and the downloaded file.
 */
public class AdStatus {

    public final int adType;
    public final int sceneId;
    public final String placementId;
    public AdState state = AdState.AD_STATE_NORMAL;
    /**
     * Stays -1 until a download id is set.
     */
    public long downloadId = -1;
    public String filePath;

    public AdStatus(int adType, int sceneId, String placementId) {
        this.adType = adType;
        this.sceneId = sceneId;
        this.placementId = placementId;
    }

    public int getType() {
        return adType;
    }

    /** The coin task type that this ad's scene counts for. */
    public int getTaskType() {
        // The scene id doubles as the task type, so the two are always the same number.
        return sceneId;
    }

    /**
     * The extra reported with events is the placement id.
     */
    public String getExtra() {
        return placementId;
    }

    public AdState getState() {
        return state;
    }

    public void setState(AdState state) {
        this.state = state;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
