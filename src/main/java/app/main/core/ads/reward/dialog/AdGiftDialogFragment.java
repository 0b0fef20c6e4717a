/*
 * Keeps VideoAdDialogFragment's arguments, layout and reward text, but replaces the reward video
 * with the reward's may-like ads drawn in BannerAdManager.STYLE_GIFT.
 */
package app.main.core.ads.reward.dialog;

import ads.banner.BannerAdManager;

/**
 * The reward of a task with a gift: shows the reward and its "may like" ads in the gift style.
 */
public class AdGiftDialogFragment extends VideoAdDialogFragment {

    public static AdGiftDialogFragment newInstance(String msg, String id, String taskCode, String taskId) {
        return withArgs(new AdGiftDialogFragment(), msg, id, taskCode, taskId);
    }

    @Override
    protected void showAd() {
        showMayLikeAds(BannerAdManager.STYLE_GIFT);
    }
}
