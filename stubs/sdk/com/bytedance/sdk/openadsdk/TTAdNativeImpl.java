package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import standin.StandIn;

/**
 * Stand-in for Pangle (穿山甲) SDK: the ad loader behind TTAdNative and the ads it makes.
 * <p>
 * A load answers on the main looper: an empty code id gets onError(40006), one starting with
 * "fail" gets onError(20001, no ad); any other gets slot.adCount ads made from the slot (its
 * code id, sizes, reward). A code id ending in '4' is an app-download ad, one ending in '5' a
 * video ad (see standin.StandIn). Each ad shows a plain coloured view: onAdShow when that view is
 * attached to a window, the click callback when it is clicked, and a click on a download ad
 * downloads its app (onDownloadActive at 0 and half way, then onDownloadFinished).
 * Videos run VIDEO_MS: a reward video's show gives onAdShow, after VIDEO_MS onVideoComplete and
 * onRewardVerify(true, slot amount, slot name), then onAdClose as the player closes. A splash
 * counts SPLASH_MS down from its show to onAdTimeOver; its "跳过" text gives onAdSkip.
 */
final class TTAdNativeImpl implements TTAdNative {
    static final long SPLASH_MS = 5000;
    static final long VIDEO_MS = 15000;
    static final long APK_BYTES = 4L << 20;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNativeImpl(Context context) {
        this.context = context;
    }

    private interface OnError {
        void onError(int code, String message);
    }

    private void answer(AdSlot slot, OnError error, Runnable ads) {
        main.post(() -> {
            switch (StandIn.check(slot.codeId)) {
                case StandIn.EMPTY_ID:
                    error.onError(40006, "广告位id不合法");
                    break;
                case StandIn.NO_AD:
                    error.onError(20001, "没有广告");
                    break;
                default:
                    ads.run();
            }
        });
    }

    private static <T> List<T> many(AdSlot slot, Supplier<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) {
            ads.add(make.get());
        }
        return ads;
    }

    /**
     * The timeout argument is ignored and onTimeout is never called in this stub, unlike the
     * Pangle SDK, which calls onTimeout when the splash load runs past that many milliseconds.
     */
    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new SplashAd(context, slot)));
    }

    @Override
    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        answer(slot, listener::onError, () -> listener.onNativeAdLoad(many(slot, () -> new FeedAd(context, slot))));
    }

    @Override
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, listener::onError, () -> listener.onFeedAdLoad(many(slot, () -> new FeedAd(context, slot))));
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener::onError,
                () -> listener.onNativeExpressAdLoad(many(slot, () -> new ExpressAd(context, slot))));
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new RewardVideoAd(context, slot));
            listener.onRewardVideoCached();
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new FullScreenVideoAd(context, slot));
            listener.onFullScreenVideoCached();
        });
    }

    /** What every ad has: its slot, interaction type and app download. */
    static class Ad {
        final Context context;
        final AdSlot slot;
        final Handler main = new Handler(Looper.getMainLooper());
        final int interactionType;
        TTAppDownloadListener downloadListener;
        boolean downloading;
        boolean shown;

        Ad(Context context, AdSlot slot) {
            this.context = context;
            this.slot = slot;
            interactionType = StandIn.isDownload(slot.codeId)
                    ? TTAdConstant.INTERACTION_TYPE_DOWNLOAD : TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        }

        public int getInteractionType() {
            return interactionType;
        }

        public void setDownloadListener(TTAppDownloadListener listener) {
            downloadListener = listener;
        }

        String title() {
            return "广告 " + slot.codeId;
        }

        /** A video plays once: show at once, then end after VIDEO_MS. */
        void play(Runnable show, Runnable end) {
            if (shown) {
                return;
            }
            shown = true;
            main.post(show);
            main.postDelayed(end, VIDEO_MS);
        }

        /** A click on a download ad downloads its app, once. */
        void clicked() {
            if (interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD || downloading) {
                return;
            }
            downloading = true;
            final String file = slot.codeId + ".apk";
            final String app = title();
            main.post(() -> {
                if (downloadListener != null) {
                    downloadListener.onDownloadActive(APK_BYTES, 0, file, app);
                }
            });
            main.post(() -> {
                if (downloadListener != null) {
                    downloadListener.onDownloadActive(APK_BYTES, APK_BYTES / 2, file, app);
                }
            });
            main.post(() -> {
                if (downloadListener != null) {
                    downloadListener.onDownloadFinished(APK_BYTES, file, app);
                }
            });
        }
    }

    static final class FeedAd extends Ad implements TTFeedAd {
        private final View video;
        private VideoAdListener videoListener;
        private Bitmap logo;

        FeedAd(Context context, AdSlot slot) {
            super(context, slot);
            video = StandIn.isVideo(slot.codeId) ? StandIn.plainView(context, slot.codeId) : null;
            if (video != null) {
                StandIn.whenShown(video, main, () -> {
                    if (videoListener != null) {
                        videoListener.onVideoLoad(this);
                        videoListener.onVideoAdStartPlay(this);
                    }
                    main.postDelayed(() -> {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(VIDEO_MS, VIDEO_MS);
                            videoListener.onVideoAdComplete(this);
                        }
                    }, VIDEO_MS);
                });
            }
        }

        @Override
        public String getTitle() {
            return title();
        }

        @Override
        public String getDescription() {
            return title() + " " + slot.imgWidth + "x" + slot.imgHeight;
        }

        @Override
        public String getButtonText() {
            return interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? "立即下载" : "查看详情";
        }

        @Override
        public TTImage getIcon() {
            return new TTImage(108, 108, StandIn.imageUrl(slot.codeId, 108, 108));
        }

        @Override
        public List<TTImage> getImageList() {
            return Collections.singletonList(
                    new TTImage(slot.imgWidth, slot.imgHeight, StandIn.imageUrl(slot.codeId, slot.imgWidth, slot.imgHeight)));
        }

        @Override
        public int getImageMode() {
            return video != null ? TTAdConstant.IMAGE_MODE_VIDEO : TTAdConstant.IMAGE_MODE_LARGE_IMG;
        }

        /**
         * This stub returns a fixed plain bitmap, unlike the Pangle SDK, which returns its own ad
         * logo image.
         */
        @Override
        public Bitmap getAdLogo() {
            if (logo == null) {
                logo = Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888);
                logo.eraseColor(0x80000000);
            }
            return logo;
        }

        @Override
        public View getAdView() {
            return video;
        }

        @Override
        public void setActivityForDownloadApp(Activity activity) {
            // the stand-in's download needs no activity
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                               AdInteractionListener listener) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        listener.onAdClicked(v, this);
                        clicked();
                    });
                }
            }
            for (View view : creativeViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        listener.onAdCreativeClick(v, this);
                        clicked();
                    });
                }
            }
            StandIn.whenShown(container, main, () -> listener.onAdShow(this));
        }

        @Override
        public void setVideoAdListener(VideoAdListener listener) {
            videoListener = listener;
        }
    }

    static final class ExpressAd extends Ad implements TTNativeExpressAd {
        private ExpressAdInteractionListener listener;

        ExpressAd(Context context, AdSlot slot) {
            super(context, slot);
        }

        @Override
        public void render() {
            // Rendering here always succeeds, so onRenderFail is never called, unlike the Pangle
            // SDK, which reports a failed render through onRenderFail.
            main.post(() -> {
                float height = slot.expressHeight > 0 ? slot.expressHeight : slot.expressWidth / 1.78f;
                View view = StandIn.plainView(context, slot.codeId);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        StandIn.dp(context, slot.expressWidth), StandIn.dp(context, height)));
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, interactionType);
                    }
                    clicked();
                });
                StandIn.whenShown(view, main, () -> {
                    if (listener != null) {
                        listener.onAdShow(view, interactionType);
                    }
                });
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressWidth, height);
                }
            });
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }
    }

    static final class SplashAd extends Ad implements TTSplashAd {
        private AdInteractionListener listener;
        private FrameLayout view;
        private final Runnable timeOver = () -> {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        };

        SplashAd(Context context, AdSlot slot) {
            super(context, slot);
        }

        @Override
        public View getSplashView() {
            if (view == null) {
                view = new FrameLayout(context);
                view.addView(StandIn.plainView(context, slot.codeId), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView skip = new TextView(context);
                skip.setText("跳过");
                view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, interactionType);
                    }
                    clicked();
                });
                skip.setOnClickListener(v -> {
                    main.removeCallbacks(timeOver);
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                });
                StandIn.whenShown(view, main, () -> {
                    if (listener != null) {
                        listener.onAdShow(view, interactionType);
                    }
                    main.postDelayed(timeOver, SPLASH_MS);
                });
            }
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    static final class RewardVideoAd extends Ad implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        RewardVideoAd(Context context, AdSlot slot) {
            super(context, slot);
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * The activity and both scene arguments are ignored, no player is opened, and with no
         * listener set nothing happens at all in this stub. The Pangle SDK opens its own
         * full-screen video player from the given activity. Here onSkippedVideo, onAdVideoBarClick
         * and onVideoError never come.
         */
        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
            final RewardAdInteractionListener l = listener;
            if (l != null) {
                play(l::onAdShow, () -> {
                    l.onVideoComplete();
                    l.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                    l.onAdClose();
                });
            }
        }
    }

    static final class FullScreenVideoAd extends Ad implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        FullScreenVideoAd(Context context, AdSlot slot) {
            super(context, slot);
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * As with the reward video, the activity is ignored and no player is opened in this stub,
         * unlike the Pangle SDK; onSkippedVideo and onAdVideoBarClick never come.
         */
        @Override
        public void showFullScreenVideoAd(Activity activity) {
            final FullScreenVideoAdInteractionListener l = listener;
            if (l != null) {
                play(l::onAdShow, () -> {
                    l.onVideoComplete();
                    l.onAdClose();
                });
            }
        }
    }
}
