/*
 * The owner receives the ad object itself on exposure and on each click.
 */
package app.sdk.ad.api.callback;

/**
 * What a registered ad's owner hears: its exposure and its clicks.
 */
public interface AdCallback<Ad> {
    void onAdExposed(Ad ad);

    void onAdClicked(Ad ad);
}
