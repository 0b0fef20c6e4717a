/*
 * Holds one ad parsed from a JSON object and wires a host's views to it.
 * registerViewForInteraction reports the show once the container is on screen. It also makes each
 * click view open the landing page through UrlRouter and then tell the listener. SplashAd reuses
 * openLandingPage for its own clicks.
 */
package app.core.main.ad.outside.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.router.UrlRouter;

/**
 * One in-house ad: its image and landing page. The host shows the image in its own views; once
 * registered, the ad reports its show and opens its landing page on a click of the given views.
 */
public class HomeNativeAd {
    private final int adId;
    private final String imageUrl;
    private final String clickUrl;
    private final String title;
    private final double ecpm;

    public HomeNativeAd(JSONObject json) {
        // Missing keys give 0 for the id and ecpm and an empty string for text, so an ad with no
        // image URL still builds.
        this.adId = json.optInt("adId");
        this.imageUrl = json.optString("imageUrl");
        this.clickUrl = json.optString("clickUrl");
        this.title = json.optString("title");
        this.ecpm = json.optDouble("ecpm", 0);
    }

    public int getAdId() {
        return adId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void registerViewForInteraction(final ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        // If the container is already attached, the show is reported at once; otherwise it is
        // reported on the first attach only, because the listener removes itself.
        if (container.isAttachedToWindow()) {
            listener.onAdShow(this);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    container.removeOnAttachStateChangeListener(this);
                    listener.onAdShow(HomeNativeAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        for (View view : clickViews) {
            if (view == null) {
                continue;
            }
            // Replaces any click listener the view had. Every click, not just the first, opens the
            // page and then notifies the listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLandingPage(v.getContext());
                    listener.onAdClicked(v, HomeNativeAd.this);
                }
            });
        }
    }

    /** Opens the landing page in the app's web screen. */
    void openLandingPage(Context context) {
        try {
            // The route text is
            // {"launch":LAUNCH_WEB_VIEW,"launchParams":{"htmlUrl":clickUrl,"title":title}}; a
            // JSONException is only printed and nothing opens.
            JSONObject params = new JSONObject().put("htmlUrl", clickUrl).put("title", title);
            UrlRouter.launch(context, new JSONObject().put("launch", UrlRouter.LAUNCH_WEB_VIEW)
                    .put("launchParams", params).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface AdInteractionListener {
        void onClose();

        void onAdShow(HomeNativeAd ad);

        void onAdClicked(View view, HomeNativeAd ad);
    }
}
