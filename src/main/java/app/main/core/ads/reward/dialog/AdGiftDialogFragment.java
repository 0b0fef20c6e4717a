package app.main.core.ads.reward.dialog;

import android.view.View;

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
        BannerAdManager.newInstance(getActivity()).show(mayLikeAds(), BannerAdManager.STYLE_GIFT, adContainer,
                new BannerAdManager.AdEventCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDoudouViewShown(View view) {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
    }
}
