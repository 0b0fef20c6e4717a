/*
 * Same arguments, layout and reward text as VideoAdDialogFragment, but instead of a video it shows
 * the may-like ads in BannerAdManager.STYLE_IMAGE.
 */
package app.main.core.ads.reward.dialog;

import ads.banner.BannerAdManager;

/**
 * The reward of a task with an image ad: shows the reward and its "may like" ads as images.
 */
public class ImageAdDialogFragment extends VideoAdDialogFragment {

    public static ImageAdDialogFragment newInstance(String msg, String id, String taskCode, String taskId) {
        return withArgs(new ImageAdDialogFragment(), msg, id, taskCode, taskId);
    }

    @Override
    protected void showAd() {
        showMayLikeAds(BannerAdManager.STYLE_IMAGE);
    }
}
