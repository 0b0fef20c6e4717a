/*
 * Adds download start and download progress events to exposure and clicks; each call carries the
 * ad it concerns.
 */
package app.sdk.ad.api.callback;

/**
 * AdCallback of an app ad whose click starts a download.
 */
public interface AdClickCallback<Ad> extends AdCallback<Ad> {
    void onProgress(Ad ad, long current);

    void onDownloadStart(Ad ad);

    void onDownloadProgressText(Ad ad, String text, long progress);

    void onAdEvent(Ad ad);
}
