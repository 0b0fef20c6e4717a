/*
 * Shows one ad in a host ViewGroup, working through an ordered list of AdInfoBean candidates until
 * one loads. show stores the queue, container, style and callback and adds a loading layout.
 * dispatchAd then sends the queue head, by its comeId, to a TT, GDT, home or Fox loader; that
 * loader inflates the style's layout, binds text, images, video and click views, and registers
 * listeners. A failure removes the head and dispatches the next candidate, and the container is
 * cleared only when one candidate is left. Request, show, click, failure and finish events go to
 * CashLogReporter, and pendingShow and pendingFinish allow only one show log per request and one
 * finish log per click.
 */
package ads.banner;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lechuan.midunovel.view.FoxListener;
import com.lechuan.midunovel.view.FoxSize;
import com.lechuan.midunovel.view.FoxStreamerView;
import com.lechuan.midunovel.view.holder.FoxInfoAd;
import com.lechuan.midunovel.view.holder.FoxNativeAdHelper;
import com.lechuan.midunovel.view.holder.FoxNativeInfoHolder;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdPointSlot;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.shuixin.cywz.R;
import com.valrevik.base.widget.LoadingView;

import app.core.main.ad.outside.AdRequest;
import app.core.main.ad.outside.home.OutsideAdLoader;
import app.core.main.ad.outside.core.AdLoader;
import app.core.main.ad.outside.core.HomeNativeAd;
import app.analytics.CashLogReporter;
import ads.sdk.TTAdManagerHolder;
import app.util.AppContextHolder;
import app.util.MessageToaster;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 信息流广告组件
 */

public class BannerAdManager {

    /**
     * Tag for the Log calls in the Fox info listener, the GDT template listener and the GDT video
     * listener. The Fox streamer listener uses its own literal tag, and the express render timing
     * log uses "ExpressView", so filtering on this tag alone does not catch those lines.
     */
    public String logTag = "FeedBannerAd";
    /**
     * Style values are matched in switches, so each must stay distinct.
     */
    public static final int STYLE_IMAGE = 100;
    /**
     * Each style selects four things: the loading layout in showLoading, the inflated layout in
     * createStyleView or wrapAdView, the margin used for template and Fox sizes, and the view ids
     * that the bind methods look up. A style missing from a switch falls to that switch's default.
     * In createStyleView and wrapAdView the default yields null, which stops the load quietly; in
     * showLoading it adds no loading layout, as happens for STYLE_GIFT.
     */
    public static final int STYLE_NATIVE = 101;
    public static final int STYLE_NATIVE_ALT = 102;
    public static final int STYLE_IMAGE_ALT = 103;
    public static final int STYLE_RECOMMEND = 104;
    public static final int STYLE_INFORMATION = 105;
    public static final int STYLE_GIFT = 106;
    public static final int STYLE_VIDEO = 107;
    public static final int STYLE_CARD = 108;
    public static final int STYLE_CARD_ALT = 109;
    public static final int STYLE_RECOMMEND_FOUR = 110;
    /**
     * STYLE_RECOMMEND_FOUR_NEW is 112 while STYLE_IMAGE_NARROW is 111, so the values do not follow
     * declaration order. Only distinctness matters, because each value is used only as a case
     * label or in an equality check.
     */
    public static final int STYLE_RECOMMEND_FOUR_NEW = 112;
    public static final int STYLE_IMAGE_NARROW = 111;

    /**
     * Only equality with LAYOUT_GUESS is ever tested. LAYOUT_GUESS selects native_banner_guess_ad,
     * narrows the card root to 48.8% of the screen width and sets the button text from the
     * interaction type. Any other value, LAYOUT_WHEEL included, selects custom_native_wheel_ad
     * with that layout's own sizes and button text.
     */
    public static final int LAYOUT_WHEEL = 1;
    public static final int LAYOUT_GUESS = 0;

    /**
     * Source labels written as the fourth field of every CashLogReporter event. SOURCE_TUIA is
     * used by both Fox paths. onResume maps comeId back to one of the other three labels when it
     * writes its finish log.
     */
    public static final String SOURCE_CHUANSHANJIA = "chuanshanjia";
    public static final String SOURCE_GUANGDIANTONG = "guangdiantong";
    public static final String SOURCE_HOME = "home";
    public static final String SOURCE_TUIA = "tuia";

    /**
     * Compared with AdInfoBean.getRenderType. For MANIS entries RENDER_NATIVE selects the
     * self-rendered loaders and RENDER_EXPRESS the template ones; any other render type also falls
     * back to self-rendered. For GDT entries only RENDER_NATIVE selects loadUnifiedAd, and every
     * other value goes to loadGdtExpress.
     */
    public static final String RENDER_NATIVE = "NATIVE_AD";
    public static final String RENDER_EXPRESS = "EXPRESS_AD";
    /**
     * The TT loader is created once in the constructor from TTAdManagerHolder and reused by every
     * MANIS request this instance makes, whichever of the four TT loading methods is chosen.
     */
    public TTAdNative adNative;

    /**
     * Set to the current time at the start of each home, Fox, MANIS and GDT template request, and
     * written as a string into every event, so all logs for one request share it. The GDT
     * self-rendered path neither sets it nor logs, so the value stays whatever the last other
     * request set.
     */
    public long requestTime;
    /**
     * Fixed at construction and logged beside requestTime in every event, so one manager's events
     * can be grouped even across several requests.
     */
    public long createTime;
    /**
     * Read each time a layout is inflated or bound, so it must be set through setLayoutMode before
     * show. A change made later applies only to loads that start afterwards.
     */
    public int layoutMode;

    /** 豆豆 相关功能**/
    public boolean rewardDisabled;
    /**
     * Reward settings stored by setRewardConfig. STYLE_VIDEO uses the no-reward layout when
     * rewardDisabled is true or rewardEnabled is false. The reward texts need only rewardEnabled
     * and STYLE_VIDEO: the title shows beanCount plus bonusBeanCount, and tv_doudou shows "+" and
     * beanCount.
     */
    public boolean rewardEnabled;
    public int beanCount;
    public int bonusBeanCount;
    public String rewardAmount;

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Stores the fields that createStyleView, wrapAdView, startAnimations and bindTTAdNative read
     * while a layout is built. It must therefore run before show if the first ad is to use them.
     * rewardAmount is joined into the title text exactly as given.
     */
    public void setRewardConfig(boolean disabled, boolean enabled, int beanCount, int bonusBeanCount, String rewardAmount) {
        this.rewardDisabled = disabled;
        this.beanCount = beanCount;
        this.rewardEnabled = enabled;
        this.bonusBeanCount = bonusBeanCount;
        this.rewardAmount = rewardAmount;
    }

    /**
     * Same as calling the constructor; the activity is kept as the Context for inflation, Glide,
     * toasts and every SDK loader.
     */
    public static BannerAdManager newInstance(Activity activity) {
        return new BannerAdManager(activity);
    }

    /**
     * Creates the TT loader and an empty queue, and fixes createTime for the life of this manager.
     * Until show supplies candidates, refresh and dispatchAd find an empty queue and return.
     */
    public BannerAdManager(Activity activity) {
        this.activity = activity;
        adNative = TTAdManagerHolder.get().createAdNative(activity);
        adQueue = new ArrayList<>();
        createTime = System.currentTimeMillis();
    }

    /**
     * Host activity, used as the Context for inflation, Glide requests, SDK loaders, toasts and
     * the screen size lookups.
     */
    public Activity activity;
    /**
     * Target set by show. Every successful loader calls removeAllViews on it before adding its own
     * layout, so anything else the host placed in it is removed as well.
     */
    public ViewGroup container;

    /**
     * 样式
     */
    public int style;
    /**
     * Receives show and click notifications. It may be null, because every use is guarded.
     */
    public AdEventCallback callback;
    /**
     * Latest GDT self-rendered ad, kept so that onResume and onDestroy can forward to it. Each
     * unified load replaces the reference with the newly loaded ad.
     */
    public NativeUnifiedADData unifiedAd;
    /**
     * LoadingView inside the layout added by showLoading. It keeps its value from an earlier show
     * when the current style adds no loading layout. Success paths and final failures stop it
     * before clearing the container.
     */
    public LoadingView loadingView;
    /**
     * Counts candidates dropped through reportAdFailed, the TT native and feed onError handlers,
     * or a zero-height Fox info view. Unknown comeIds and GDT unified onNoAD drop entries without
     * counting them. The host reads the count through getFailCount.
     */
    public int failCount;
    /**
     * 是否需要上报展示
     */
    public boolean pendingShow;
    /**
     * 是否展示动画
     */
    public boolean shouldAnimate;
    /**
     * 点击后返回时上报完成
     */
    public boolean pendingFinish;

    /**
     * Ordered candidates; index 0 is the one being loaded. Failure handlers remove index 0 and
     * call dispatchAd, so the list shrinks as candidates fail. A candidate that loads stays at the
     * head, and onResume reads it for the finish log. pendingShow is true from each request until
     * its first show is logged; pendingFinish is true from a click until the next onResume.
     */
    public List<AdInfoBean> adQueue;
    /**
     * Time taken just before render in loadChuanshanjiaExpress. bindExpressAd subtracts it from
     * the current time and logs the difference on both render success and render failure.
     */
    public long expressRenderTime;

    /**
     * A null adConfig keeps the current queue, so a later show can reuse the candidates that are
     * left. A non-null list's entries are copied into adQueue, so later changes to that list do
     * not reach the queue. showLoading runs before dispatchAd so that the loading layout is
     * already in the container when a loader clears it.
     */
    public void show(List<AdInfoBean> adConfig, int style, ViewGroup adContainer, AdEventCallback callback) {
        if (adConfig != null) {
            adQueue.clear();
            adQueue.addAll(adConfig);
        }
        this.container = adContainer;
        this.callback = callback;
        this.style = style;
        showLoading();
        dispatchAd();
    }

    /**
     * Dispatches the current head again, with the container, style and callback from the last
     * show. Unlike show it adds no loading layout and leaves the queue unchanged.
     */
    public void refresh() {
        dispatchAd();
    }

    private void dispatchAd() {
        // An empty queue or a null head ends silently, leaving any loading layout to the delayed
        // removal in showLoading. A switch on a null String throws NullPointerException, so
        // getComeId must not return null. An unrecognised source id is dropped for the next one.
        // A GDT entry rendered natively takes the self-rendered path.
        if (adQueue.size() == 0) {
            return;
        }
        AdInfoBean adInfoBean = adQueue.get(0);
        if (adInfoBean == null) {
            return;
        }
        switch (adInfoBean.getComeId()) {
            case "MANIS":
                requestAd(adInfoBean);
                break;
            case "GDT":
                if (RENDER_NATIVE.equals(adInfoBean.getRenderType())) {
                    loadUnifiedAd(adInfoBean);
                } else {
                    loadGdtExpress(adInfoBean);
                }
                break;
            case "HOME":
                loadHomeAd(adInfoBean);
                break;
            case "TUI_A":
                loadTuiaAd(adInfoBean);
                break;
            default:
                // The head is removed before the recursive call, so each call sees a shorter queue
                // and a run of unknown ids ends at the empty-queue return. failCount is not
                // increased for these entries.
                adQueue.remove(0);
                dispatchAd();
                break;
        }

    }

    /**
     * Adds the loading layout for the current style and schedules its removal after 5000 ms. new
     * Handler() binds to the calling thread's Looper, so show must run on a thread that has one,
     * such as the main thread. STYLE_GIFT and any other style without a case get no loading
     * layout.
     */
    @SuppressLint("ResourceType")
    private void showLoading() {
        View loadingRoot = null;
        switch (style) {
            case STYLE_RECOMMEND:
                loadingRoot = LayoutInflater.from(activity).inflate(R.layout.ad_loading_layout_newsign, container, false);
                loadingView = loadingRoot.findViewById(R.id.loading_view);
                loadingView.setLoadText("福利正在路上~");
                loadingView.startLoading();
                container.addView(loadingRoot);
                break;
            case STYLE_IMAGE_NARROW:
            case STYLE_CARD_ALT:
            case STYLE_CARD:
            case STYLE_INFORMATION:
            case STYLE_NATIVE_ALT:
            case STYLE_NATIVE:
            case STYLE_IMAGE_ALT:
            case STYLE_IMAGE:
                loadingRoot = LayoutInflater.from(activity).inflate(R.layout.ad_loading_layout, container, false);
                loadingView = loadingRoot.findViewById(R.id.loading_view);
                loadingView.setLoadText("福利正在路上~");
                loadingView.setLoadTextColor("#ffffff");
                loadingView.setLoadingImgResouce(R.drawable.loadind_white);
                loadingView.startLoading();
                container.addView(loadingRoot);
                break;
            case STYLE_VIDEO:
                loadingRoot = LayoutInflater.from(activity).inflate(R.layout.ad_loading_layout_gift, container, false);
                loadingView = loadingRoot.findViewById(R.id.loading_view);
                loadingView.setLoadText("福利正在路上~");
                loadingView.startLoading();
                container.addView(loadingRoot);
                break;
            case STYLE_RECOMMEND_FOUR_NEW:
            case STYLE_RECOMMEND_FOUR:
                loadingRoot = LayoutInflater.from(activity).inflate(R.layout.ad_loading_layout_two, container, false);
                loadingView = loadingRoot.findViewById(R.id.loading_view);
                loadingView.setLoadText("福利正在路上~");
                loadingView.setLoadTextColor("#ffffff");
                loadingView.setLoadingImgResouce(R.drawable.loadind_white);
                loadingView.startLoading();
                container.addView(loadingRoot);
                break;
            default:
                break;
        }
        // A final copy is needed so the runnable can capture the view. It is null for styles
        // without a case, and the runnable then does nothing.
        View finalLoadingView = loadingRoot;
        // 5 秒后移除加载中布局
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    if (finalLoadingView != null) {
                        // Children are compared by identity, so only this call's layout is removed
                        // and a loading layout from a later show stays. If a loader has already
                        // cleared the container, no child matches and nothing happens.
                        for (int i = 0; i < container.getChildCount(); i++) {
                            if (container.getChildAt(i) == finalLoadingView) {
                                container.removeView(finalLoadingView);
                            }
                        }
                    }
                }
            }
        }, 5000);
    }

    /**
     * GDT self-rendered path: asks for one ad, wraps the inflated style layout in a
     * NativeAdContainer and hands both to bindGdtNativeAd. It does not set requestTime or
     * pendingShow and writes no request or show events, so its exposure reaches only the
     * AdEventCallback.
     */
    private void loadUnifiedAd(final AdInfoBean adInfoBean) {
        NativeADUnifiedListener adListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                // The first ad becomes unifiedAd before the null check, so onResume and onDestroy
                // act on whatever this load returned.
                unifiedAd = ads.get(0);
                if (unifiedAd == null) {
                    return;
                }
                View rootView = null;
                // The same choice of layout as createStyleView, except that STYLE_RECOMMEND_FOUR
                // and STYLE_RECOMMEND_FOUR_NEW have no case here. For those styles rootView stays
                // null, and the callback returns without showing an ad or advancing the queue.
                switch (style) {
                    case STYLE_IMAGE:
                    case STYLE_IMAGE_ALT:
                    case STYLE_IMAGE_NARROW:
                        rootView = LayoutInflater.from(activity).inflate(R.layout.ad_banner_img, container, false);
                        break;
                    case STYLE_NATIVE:
                    case STYLE_NATIVE_ALT:
                    case STYLE_CARD:
                    case STYLE_CARD_ALT:
                        if (layoutMode == LAYOUT_GUESS) {
                            rootView = LayoutInflater.from(activity).inflate(R.layout.native_banner_guess_ad, container, false);
                        } else {
                            rootView = LayoutInflater.from(activity).inflate(R.layout.custom_native_wheel_ad, container, false);
                        }
                        break;
                    case STYLE_RECOMMEND:
                        rootView = LayoutInflater.from(activity).inflate(R.layout.custom_default_ad_recommend_new, container, false);
                        break;
                    case STYLE_INFORMATION:
                        rootView = LayoutInflater.from(activity).inflate(R.layout.custom_default_infromation_ad_recommend, container, false);
                        break;
                    case STYLE_GIFT:
                        rootView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_gift_ad_view, container, false);
                        break;
                    case STYLE_VIDEO:
                        if (rewardDisabled || !rewardEnabled) {
                            rootView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_video_ad_no_reword_view, container, false);
                        } else {
                            rootView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_video_ad_view, container, false);
                        }
                        break;
                    default:
                        break;
                }

                if (rootView == null) {
                    return;
                }

                if (loadingView != null) {
                    loadingView.stopLoading();
                }

                // The container is cleared and rootView placed inside a new NativeAdContainer
                // before binding. This order is required because bindGdtNativeAd casts
                // rootView.getParent() to NativeAdContainer and binds the ad to it.
                container.removeAllViews();
                NativeAdContainer adContainer = new NativeAdContainer(activity);
                adContainer.addView(rootView);
                container.addView(adContainer);

                //广告卡片展示
                bindGdtNativeAd(unifiedAd, rootView, adInfoBean);
            }

            @Override
            public void onNoAD(AdError adError) {
                // Same rule as reportAdFailed. With a queue of 3 the size is at least 2, so the
                // loading layout stays while the next candidate loads; when the last candidate
                // fails the size is 1, and the container is cleared. No failure event is logged on
                // this path.
                if (container != null && adQueue.size() < 2) {
                    if (loadingView != null) {
                        loadingView.stopLoading();
                    }
                    container.removeAllViews();
                }
                if (adQueue.size() > 0) {
                    adQueue.remove(0);
                    dispatchAd();
                }
            }
        };
        // loadData(1) asks for a single ad, and onADLoaded uses only the first entry of the list.
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(activity, "YOUR_GDT_APP_ID", adInfoBean.getCodeId(), adListener);
        // getVideoPlayPolicy is given the activity for its Wi-Fi check. Because getVideoOption
        // returns null, it returns 1 at its first check.
        nativeUnifiedAD.setVideoPlayPolicy(getVideoPlayPolicy(activity));
        nativeUnifiedAD.setVideoADContainerRender(1);
        nativeUnifiedAD.loadData(1);
    }

    /**
     * 加载 home 信息流广告
     *
     * @param adInfoBean
     */
    private void loadHomeAd(final AdInfoBean adInfoBean) {
        // requestTime is set before reportAdRequest so that the request log carries this request's
        // start. pendingShow is set so that the first onAdShow from bindHomeView is logged. A load
        // error goes through reportAdFailed, which clears or keeps the container and advances the
        // queue.
        this.requestTime = System.currentTimeMillis();
        reportAdRequest(SOURCE_HOME, adInfoBean);
        pendingShow = true;
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setCodeId(adInfoBean.getCodeId())
                .setContext(activity)
                .build();

        OutsideAdLoader adLoader = new OutsideAdLoader(activity);
        adLoader.load(request, new AdLoader.AdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                reportAdFailed(SOURCE_HOME, adInfoBean, code, msg);
            }

            @Override
            public void onAdLoaded(List<HomeNativeAd> nativeResponses) {
                // An empty list or a null first ad returns without reporting or advancing, and so
                // does a style that createStyleView has no layout for. The loading layout is then
                // left to showLoading's delayed removal. On success the loading view is not
                // stopped; removeAllViews takes it out together with the rest.
                if (nativeResponses.isEmpty()) {
                    return;
                }
                HomeNativeAd nativeResponse = nativeResponses.get(0);

                if (nativeResponse == null) {
                    return;
                }

                View rootView = createStyleView();

                if (rootView == null) {
                    return;
                }

                container.removeAllViews();
                container.addView(rootView);

                bindHomeView(adInfoBean, rootView, nativeResponse);
            }
        });
    }

    /**
     * 加载推啊 信息流
     *
     * @param adInfoBean
     */
    private void loadTuiaAd(final AdInfoBean adInfoBean) {
        // Sets requestTime and pendingShow and logs the request, then picks the Fox view by
        // showType. INFORMATION_STEAM uses the info holder, while NATIVE_BANNER and every other
        // value use the streamer view.
        requestTime = System.currentTimeMillis();
        reportAdRequest(SOURCE_TUIA, adInfoBean);
        pendingShow = true;
        if ("NATIVE_BANNER".equals(adInfoBean.getShowType())) {
            loadTuiaStreamer(adInfoBean);
        } else if ("INFORMATION_STEAM".equals(adInfoBean.getShowType())) {
            loadTuiaInfoAd(adInfoBean);
        } else {
            loadTuiaStreamer(adInfoBean);
        }
    }

    /**
     * Sizes a FoxStreamerView in pixels: screen width minus a per-style margin, with height equal
     * to width / 1.78. For example, on a 1080 px screen where dp2px(24f) returns 72, STYLE_IMAGE
     * gives width 1008 and height (int)(1008 / 1.78) = 566, sent as FoxSize(1008, 566,
     * "1008x566as"). Styles without a case give 0 by 0.
     */
    private void loadTuiaStreamer(final AdInfoBean adInfoBean) {
        int width = 0;
        int height;
        int[] screenSize = ScreenUtils.getScreenSize(activity);//px
        int screenWith = screenSize[0];
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
                width = screenWith - ScreenUtils.dp2px(activity, 24f);
                height = (int) (width / 1.78);
                break;
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
                width = screenWith - ScreenUtils.dp2px(activity, 60f);
                height = (int) (width / 1.78);
                break;
            case STYLE_RECOMMEND:
            case STYLE_GIFT:
            case STYLE_VIDEO:
                width = screenWith - ScreenUtils.dp2px(activity, 118f);
                height = (int) (width / 1.78);
                break;
            case STYLE_INFORMATION:
                width = screenWith - ScreenUtils.dp2px(activity, 60f);
                height = (int) (width / 1.78);
                break;
            case STYLE_CARD:
            case STYLE_CARD_ALT:
                width = screenWith - ScreenUtils.dp2px(activity, 50f);
                height = (int) (width / 1.78);
                break;
            case STYLE_RECOMMEND_FOUR:
                width = screenWith - ScreenUtils.dp2px(activity, 76f);
                height = (int) (width / 1.78);
                break;
            case STYLE_IMAGE_NARROW:
                width = screenWith - ScreenUtils.dp2px(activity, 116f);
                height = (int) (width / 1.78);
                break;
            case STYLE_RECOMMEND_FOUR_NEW:
                width = screenWith - ScreenUtils.dp2px(activity, 106f);
                height = (int) (width / 1.78);
                break;
            default:
                height = 0;
                break;
        }

        FoxStreamerView foxStreamerView = new FoxStreamerView(activity, new FoxSize(width, height, width + "x" + height + "as"));
        foxStreamerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (loadingView != null) {
            loadingView.stopLoading();
        }
        if (loadingView != null) {
            loadingView.stopLoading();
        }
        // The container is cleared before wrapAdView because wrapAdView adds its layout to the
        // container itself. The streamer view is therefore in place before loadAd starts the
        // request.
        if (container != null) {
            container.removeAllViews();
        }
        // For a style that wrapAdView has no case for, rootView is null and the view never enters
        // the container. reportAdShow then receives a null root and skips onDoudouViewShown.
        View rootView = wrapAdView(foxStreamerView);
        foxStreamerView.setAdListener(new FoxListener() {
            @Override
            public void onFailedToReceiveAd() {
                Log.d("========", "onFailedToReceiveAd");
                // Both failure callbacks log code 0 with no message through reportAdFailed, which
                // advances the queue. Exposure and click go through reportAdShow and
                // reportAdClick, and pendingShow allows one show log for this request.
                reportAdFailed(SOURCE_TUIA, adInfoBean, 0, null);
            }

            @Override
            public void onReceiveAd() {
                Log.d("========", "onReceiveAd");
            }

            @Override
            public void onLoadFailed() {
                Log.d("========", "onLoadFailed");
                reportAdFailed(SOURCE_TUIA, adInfoBean, 0, null);
            }

            @Override
            public void onAdActivityClose(String productId) {
                Log.d("========", "onAdActivityClose" + productId);

            }

            @Override
            public void onAdExposure() {
                Log.d("========", "onExposure");
                reportAdShow(SOURCE_TUIA, adInfoBean, rootView, null);
            }

            @Override
            public void onAdClick() {
                Log.d("========", "onAdClick");
                reportAdClick(SOURCE_TUIA, adInfoBean, null);
            }

            @Override
            public void onCloseClick() {
                Log.d("========", "onCloseClick");
            }
        });
        // Integer.parseInt throws NumberFormatException for a codeId that is not a decimal
        // integer, so Fox entries must carry a numeric code id.
        foxStreamerView.loadAd(Integer.parseInt(adInfoBean.getCodeId()), "YOUR_TUIA_USER_ID");
    }

    /**
     * Loads one Fox info ad through the holder returned by FoxNativeAdHelper. On success the ad's
     * view is wrapped into the style layout, and a posted check tests its height after layout. The
     * listener's adView field carries the wrapped root from infoAdSuccess to onAdExposure, so an
     * exposure that arrives first is reported with a null root.
     */
    private void loadTuiaInfoAd(final AdInfoBean adInfoBean) {
        FoxNativeInfoHolder foxNativeInfoHolder = FoxNativeAdHelper.getNativeInfoHolder();
        // The same numeric codeId rule as the streamer path: parseInt throws before any request is
        // made when the id is not a decimal integer.
        foxNativeInfoHolder.loadInfoAd(Integer.parseInt(adInfoBean.getCodeId()), "YOUR_TUIA_USER_ID", new FoxNativeInfoHolder.LoadInfoAdListener() {
            public View adView;

            @Override
            public void onFailedToReceiveAd() {
                // Each failure callback goes through reportAdFailed and advances the queue.
                Log.e(logTag, "onFailedToReceiveAd");
                reportAdFailed(SOURCE_TUIA, adInfoBean, 0, null);
            }

            @Override
            public void onAdExposure() {
                // The toast appears before the report. reportAdShow logs only the first exposure
                // after this request set pendingShow; later ones return at its flag check.
                MessageToaster.show(activity, "广告展示");
                reportAdShow(SOURCE_TUIA, adInfoBean, adView, null);
            }

            @Override
            public void onAdClick() {
                MessageToaster.show(activity, "广告被点击");
                reportAdClick(SOURCE_TUIA, adInfoBean, null);
            }

            @Override
            public void onError(String msg) {
                Log.e(logTag, "onError");
                reportAdFailed(SOURCE_TUIA, adInfoBean, 0, msg);
            }

            @Override
            public void onLoadFailed() {
                Log.e(logTag, "onLoadFailed");
                reportAdFailed(SOURCE_TUIA, adInfoBean, 0, null);
            }

            @Override
            public void onAdActivityClose(String productId) {

            }

            @Override
            public void onCloseClick() {

            }

            @Override
            public void onReceiveAd() {

            }

            @Override
            public void infoAdSuccess(FoxInfoAd foxInfoAd) {
                Log.e(logTag, "infoAdSuccess");
                if (foxInfoAd == null) {
                    return;
                }

                // A null ad or a null view returns without reporting or advancing the queue, so
                // the loading layout stays until showLoading's timer removes it.
                View infoView = foxInfoAd.getView();
                if (infoView == null) {
                    return;
                }
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
                if (container != null) {
                    container.removeAllViews();
                }
                // wrapAdView adds the wrapped layout to the container itself, so infoView is
                // attached before the posted check reads its height.
                adView = wrapAdView(infoView);
                // 布局后高度为 0 时换下一个广告
                infoView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infoView.getHeight() <= 0) {
                            // This case removes the head, dispatches the next candidate and counts
                            // a failure, but logs no failure event and leaves the wrapped view in
                            // the container.
                            if (adQueue.size() > 0) {
                                adQueue.remove(0);
                                dispatchAd();
                                failCount++;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载穿山甲sdk广告
     */
    private void requestAd(AdInfoBean adInfoBean) {
        // Routes a MANIS entry by showType and then by render type. NATIVE_BANNER uses
        // loadChuanshanjiaBannerExpress for RENDER_EXPRESS and loadNativeAd otherwise;
        // INFORMATION_STEAM uses loadChuanshanjiaExpress for RENDER_EXPRESS and
        // loadChuanshanjiaFeed otherwise. Any other showType still logs the request and sets
        // pendingShow, but starts no load, so the queue stays on this entry.
        requestTime = System.currentTimeMillis();
        reportAdRequest(SOURCE_CHUANSHANJIA, adInfoBean);
        pendingShow = true;
        if ("NATIVE_BANNER".equals(adInfoBean.getShowType())) {
            if (RENDER_NATIVE.equals(adInfoBean.getRenderType())) {
                loadNativeAd(adInfoBean);
            } else if (RENDER_EXPRESS.equals(adInfoBean.getRenderType())) {
                loadChuanshanjiaBannerExpress(adInfoBean);
            } else {
                loadNativeAd(adInfoBean);
            }
        } else if ("INFORMATION_STEAM".equals(adInfoBean.getShowType())) {
            if (RENDER_NATIVE.equals(adInfoBean.getRenderType())) {
                loadChuanshanjiaFeed(adInfoBean);
            } else if (RENDER_EXPRESS.equals(adInfoBean.getRenderType())) {
                loadChuanshanjiaExpress(adInfoBean);
            } else {
                loadChuanshanjiaFeed(adInfoBean);
            }
        }
    }

    /**
     * 加载穿山甲信息流广告
     */
    private void loadChuanshanjiaFeed(final AdInfoBean adInfoBean) {
        // Requests one TT feed ad with a 315 by 207 image size and deep links allowed. onError
        // writes inline the same failure event that reportAdFailed writes, applies the same
        // clear-and-advance rule, and then toasts the code and message.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfoBean.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(315, 207)
                .setAdCount(1)
                .build();
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "request_ad_failed",
                        SOURCE_CHUANSHANJIA,
                        adInfoBean.getTaskCode(),
                        adInfoBean.getUuId(),
                        adInfoBean.getSpaceId() + "",
                        adInfoBean.getAdId() + "",
                        adInfoBean.getShowType(),
                        null,
                        code + "",
                        requestTime + "", createTime + "", null, null);

                if (container != null && adQueue.size() < 2) {
                    if (loadingView != null) {
                        loadingView.stopLoading();
                    }
                    container.removeAllViews();
                }
                if (adQueue.size() > 0) {
                    adQueue.remove(0);
                    dispatchAd();
                    failCount++;
                }

                MessageToaster.show(activity, "load error : " + code + ", " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // Only the first feed ad is used. Text and click views are bound first; then, when
                // getImageMode is IMAGE_MODE_VIDEO, the video view goes into the frame, and
                // otherwise the first image is loaded. A null ad, or a style without a layout,
                // returns without advancing.
                TTNativeAd ad = ads.get(0);
                if (ad == null) {
                    return;
                }

                View rootView = createStyleView();

                if (rootView == null) {
                    return;
                }
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
                container.removeAllViews();
                container.addView(rootView);

                bindTTAdView(adInfoBean, ad, rootView);

                if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
                    bindVideoContainer(ad, rootView);
                } else {
                    bindTTNativeAd(ad, rootView);
                }
            }
        });
    }


    /**
     * 穿山甲的sdk 模板广告类型
     */
    private void loadChuanshanjiaExpress(final AdInfoBean adInfoBean) {
        // Template size in dp: the screen width converted to dp, minus a per-style margin, with
        // height equal to width / 1.78. For example, if px2dp turns a 1080 px width into 360,
        // STYLE_IMAGE asks for 336 by (int)(336 / 1.78) = 188. Styles without a case take
        // getImageSizeX as the width and keep height 0.
        Activity activity = this.activity;
        int[] screenSize = ScreenUtils.getScreenSize(activity);//px
        int dpHeight = 0;
        int dpWidth = ScreenUtils.px2dp(activity, screenSize[0]);
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
                dpWidth = dpWidth - 24;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
                dpWidth = dpWidth - 60;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_RECOMMEND:
            case STYLE_GIFT:
            case STYLE_VIDEO:
                dpWidth = dpWidth - 118;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_INFORMATION:
                dpWidth = dpWidth - 60;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_CARD:
            case STYLE_CARD_ALT:
                dpWidth = dpWidth - 50;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_RECOMMEND_FOUR:
                dpWidth = dpWidth - 76;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_IMAGE_NARROW:
                dpWidth = dpWidth - 116;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_RECOMMEND_FOUR_NEW:
                dpWidth = dpWidth - 106;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            default:
                dpWidth = adInfoBean.getImageSizeX();
                break;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfoBean.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(dpWidth, dpHeight)
                .setImageAcceptedSize(640, 320)
                .build();

        // onError toasts and then reports, which advances the queue. On load, bindExpressAd
        // attaches its listeners before render() so that the render result reaches them. The
        // rendered view enters the container only in onRenderSuccess.
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                MessageToaster.show(activity, "load error : " + code + ", " + message);
                reportAdFailed(SOURCE_CHUANSHANJIA, adInfoBean, code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns without reporting or advancing, leaving the loading
                // layout to the timer in showLoading.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);

                bindExpressAd(adInfoBean, ad);

                expressRenderTime = System.currentTimeMillis();
                ad.render();
            }
        });
    }

    /**
     * 穿山甲的sdk 模板 banner 广告
     */
    private void loadChuanshanjiaBannerExpress(final AdInfoBean adInfoBean) {
        // Same sizing and request as loadChuanshanjiaExpress, sent through loadBannerExpressAd,
        // and placed in the container by bindExpressAd on render success. For example, STYLE_CARD
        // on a 360 dp wide screen asks for 310 by (int)(310 / 1.78) = 174 dp.
        Activity activity = this.activity;
        int[] screenSize = ScreenUtils.getScreenSize(activity);//px
        int dpHeight = 0;
        int dpWidth = ScreenUtils.px2dp(activity, screenSize[0]);
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
                dpWidth = dpWidth - 24;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
                dpWidth = dpWidth - 60;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_RECOMMEND:
            case STYLE_GIFT:
            case STYLE_VIDEO:
                dpWidth = dpWidth - 118;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_INFORMATION:
                dpWidth = dpWidth - 60;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_CARD:
            case STYLE_CARD_ALT:
                dpWidth = dpWidth - 50;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_RECOMMEND_FOUR:
                dpWidth = dpWidth - 76;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_IMAGE_NARROW:
                dpWidth = dpWidth - 116;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            case STYLE_RECOMMEND_FOUR_NEW:
                dpWidth = dpWidth - 106;
                dpHeight = (int) (dpWidth / 1.78);
                break;
            default:
                dpWidth = adInfoBean.getImageSizeX();
                break;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfoBean.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(dpWidth, dpHeight)
                .setImageAcceptedSize(640, 320)
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                MessageToaster.show(activity, "load error : " + code + ", " + message);
                reportAdFailed(SOURCE_CHUANSHANJIA, adInfoBean, code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                bindExpressAd(adInfoBean, ad);
                ad.render();
            }
        });
    }

    /**
     * 加载穿山甲原生广告
     *
     * @param adInfoBean
     */
    private void loadNativeAd(final AdInfoBean adInfoBean) {
        // Requests one TT native ad with setNativeAdType(1) and a 315 by 207 image size. onError
        // logs the failure inline and applies the same clear-and-advance rule as reportAdFailed,
        // without a toast. A loaded ad goes into a fresh createStyleView layout, and
        // bindTTAdNative binds it and loads its images.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfoBean.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(315, 207)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();

        adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {

                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "request_ad_failed",
                        SOURCE_CHUANSHANJIA,
                        adInfoBean.getTaskCode(),
                        adInfoBean.getUuId(),
                        adInfoBean.getSpaceId() + "",
                        adInfoBean.getAdId() + "",
                        adInfoBean.getShowType(),
                        null,
                        code + "",
                        requestTime + "",
                        createTime + "",
                        null, null);

                if (container != null && adQueue.size() < 2) {
                    if (loadingView != null) {
                        loadingView.stopLoading();
                    }
                    container.removeAllViews();
                }
                if (adQueue.size() > 0) {
                    adQueue.remove(0);
                    dispatchAd();
                    failCount++;
                }
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // The first entry is read directly, so the list must not be empty. A null ad, or a
                // style without a layout, returns without advancing.
                TTNativeAd ad = ads.get(0);
                if (ad == null) {
                    return;
                }

                View rootView = createStyleView();

                if (rootView == null) {
                    return;
                }
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
                container.removeAllViews();
                container.addView(rootView);

                bindTTAdNative(ad, adInfoBean, rootView);
            }
        });
    }

    /**
     * 加载广点通模板广告
     *
     * @param adConfig
     */
    private void loadGdtExpress(final AdInfoBean adConfig) {
        // GDT template path: sets requestTime, logs the request and sets pendingShow, then asks
        // for one ad sized match-parent wide and wrap-content tall. Muted autoplay with policy 1
        // and setMaxVideoDuration(30) are set on the request. getVideoPlayPolicyFor(1, …) returns
        // 1 without checking the network.
        this.requestTime = System.currentTimeMillis();
        reportAdRequest(SOURCE_GUANGDIANTONG, adConfig);
        pendingShow = true;
        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            // Holds the wrapped root from onADLoaded so that onADExposure can pass it to
            // reportAdShow. That method writes this.adView because its parameter of the same name
            // hides the field.
            public View adView;

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list.isEmpty()) {
                    return;
                }
                NativeExpressADView ad = list.get(0);

                // The container is made visible and is cleared only when it has children.
                // wrapAdView then places the ad's layout, and render() is called after the view is
                // attached.
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                if (container.getChildCount() > 0) {
                    if (loadingView != null) {
                        loadingView.stopLoading();
                    }
                    container.removeAllViews();
                }
                adView = wrapAdView(ad);
                ad.getBoundData().getAdPatternType();
                ad.render();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                MessageToaster.show(activity, "onRenderSuccess: ");
                Log.e(logTag, "onRenderSuccess");
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                MessageToaster.show(activity, "onRenderFail: ");
                Log.e(logTag, "onRenderFail");
                // A render failure clears the slot whatever the number of remaining candidates,
                // then moves to the next candidate as onNoAD does.
                if (container != null) {
                    if (loadingView != null) {
                        loadingView.stopLoading();
                    }
                    container.removeAllViews();
                }
                reportAdFailed(SOURCE_GUANGDIANTONG, adConfig, 0, null);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                MessageToaster.show(activity, "onADExposure: ");
                Log.e(logTag, "onADExposure");
                reportAdShow(SOURCE_GUANGDIANTONG, adConfig, this.adView, null);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                MessageToaster.show(activity, "onADClicked: ");
                Log.e(logTag, "onADClicked");
                reportAdClick(SOURCE_GUANGDIANTONG, adConfig, null);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                MessageToaster.show(activity, "onADClosed: ");
                Log.e(logTag, "onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                MessageToaster.show(activity, "onADLeftApplication: ");
                Log.e(logTag, "onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                MessageToaster.show(activity, "onADOpenOverlay: ");
                Log.e(logTag, "onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                MessageToaster.show(activity, "onADCloseOverlay: ");
                Log.e(logTag, "onADCloseOverlay");
            }

            @Override
            public void onNoAD(AdError error) {
                MessageToaster.show(activity, "onNoAD: ");
                Log.e(logTag, "onNoAD");
                // No-ad reports the SDK's error code and message. Render failure reports code 0
                // with no message. Both advance the queue through reportAdFailed.
                reportAdFailed(SOURCE_GUANGDIANTONG, adConfig, error.getErrorCode(), error.getErrorMsg());
            }
        };
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity,
                new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                "YOUR_GDT_APP_ID",
                adConfig.getCodeId(),
                adListener);

        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .build());

        nativeExpressAD.setMaxVideoDuration(30);
        nativeExpressAD.setVideoPlayPolicy(getVideoPlayPolicyFor(1, activity));
        nativeExpressAD.loadAD(1);

    }

    /**
     * Inflates the style's layout without attaching it, using container only for layout params;
     * the caller adds it. STYLE_VIDEO takes the no-reward layout when rewardDisabled is true or
     * rewardEnabled is false. Styles without a case return null, and each caller then stops
     * without showing an ad or advancing the queue.
     */
    private View createStyleView() {
        View rootView;
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
            case STYLE_IMAGE_NARROW:
                rootView = LayoutInflater.from(activity).inflate(R.layout.ad_banner_img, container, false);
                break;
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
            case STYLE_CARD:
            case STYLE_CARD_ALT:
                if (layoutMode == LAYOUT_GUESS) {
                    rootView = LayoutInflater.from(activity).inflate(R.layout.native_banner_guess_ad, container, false);
                } else {
                    rootView = LayoutInflater.from(activity).inflate(R.layout.custom_native_wheel_ad, container, false);
                }
                break;
            case STYLE_RECOMMEND:
                rootView = LayoutInflater.from(activity).inflate(R.layout.custom_default_ad_recommend_new, container, false);
                break;
            case STYLE_INFORMATION:
                rootView = LayoutInflater.from(activity).inflate(R.layout.custom_default_infromation_ad_recommend, container, false);
                break;
            case STYLE_GIFT:
                rootView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_gift_ad_view, container, false);
                break;
            case STYLE_VIDEO:
                if (rewardDisabled || !rewardEnabled) {
                    rootView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_video_ad_no_reword_view, container, false);
                } else {
                    rootView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_video_ad_view, container, false);
                }
                break;
            case STYLE_RECOMMEND_FOUR:
                rootView = LayoutInflater.from(activity).inflate(R.layout.custom_default_ad_recommend_four, container, false);
                break;
            case STYLE_RECOMMEND_FOUR_NEW:
                rootView = LayoutInflater.from(activity).inflate(R.layout.custom_default_ad_recommend_four_new, container, false);
                break;
            default:
                rootView = null;
                break;
        }
        return rootView;
    }

    /**
     * Attaches the TT express listener and then, through reportPointAd, the download listener.
     * Render success stops the loading view, clears the container and wraps the rendered view.
     * Render failure reports and advances. For example, with expressRenderTime 1000 and success at
     * 1350, the log reads "render suc:350".
     */
    private void bindExpressAd(AdInfoBean adInfoBean, TTNativeExpressAd ad) {
        //设置广告交互监听回调
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            public View adView;

            @Override
            public void onAdClicked(View view, int type) {
                MessageToaster.show(activity, "广告被点击");
                reportAdClick(SOURCE_CHUANSHANJIA, adInfoBean, null);
            }

            @Override
            public void onAdShow(View view, int type) {
                MessageToaster.show(activity, "广告展示");
                reportAdShow(SOURCE_CHUANSHANJIA, adInfoBean, adView, null);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - expressRenderTime) + "msg:" + msg + "code :" + code);
                MessageToaster.show(activity, msg + " code:" + code);
                reportAdFailed(SOURCE_CHUANSHANJIA, adInfoBean, code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - expressRenderTime));
                MessageToaster.show(activity, "渲染成功");
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
                // Express ads reach the container only here, after rendering, so the loading
                // layout stays until then. adView is set afterwards, so an onAdShow that arrives
                // before this point reports with a null root.
                container.removeAllViews();
                adView = wrapAdView(view);
            }
        });
        reportPointAd(adInfoBean, ad);
    }

    /**
     * 绑定穿山甲sdk图片样式的广告
     *
     * @param ad
     * @param adview
     */
    private void bindTTNativeAd(TTNativeAd ad, View adview) {
        // Loads the first image of a TT ad into the image view that the style's layout provides.
        // Nothing loads when the list is null or empty or its first entry is null or invalid. The
        // recommend styles also show the image and logo views and request a center-cropped image
        // of screen width minus 60 dp by 200 dp. For example, 1080 px with 180 and 600 from dp2px
        // gives override(900, 600).
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
            case STYLE_IMAGE_NARROW:
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        RoundedImageView rivAdImg = adview.findViewById(R.id.riv_ad_img);
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .into(rivAdImg);
                    }
                }
                break;
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
            case STYLE_CARD:
            case STYLE_CARD_ALT:
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageView ivNativeImage = adview.findViewById(R.id.iv_native_image);
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .into(ivNativeImage);
                    }
                }
                break;
            case STYLE_RECOMMEND:
            case STYLE_RECOMMEND_FOUR:
            case STYLE_RECOMMEND_FOUR_NEW:
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageView ivAdImgs = adview.findViewById(R.id.riv_ad_img);
                        ImageView ivAdLogoTag = adview.findViewById(R.id.iv_ad_logo_tag);
                        ivAdImgs.setVisibility(View.VISIBLE);
                        ivAdLogoTag.setVisibility(View.VISIBLE);
                        int with = ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dp2px(activity, 60f);
                        RequestOptions options = new RequestOptions()
                                .override(with, ScreenUtils.dp2px(activity, 200f))
                                .centerCrop();
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .apply(options)
                                .into(ivAdImgs);
                    }
                }
                break;
            case STYLE_INFORMATION:
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        RoundedImageView ivAdImgs = adview.findViewById(R.id.riv_ad_img);
                        RequestOptions options = new RequestOptions()
                                .centerCrop();
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .apply(options)
                                .into(ivAdImgs);
                    }
                }
                break;
            case STYLE_GIFT:
            case STYLE_VIDEO:
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageView ivGiftRoot = adview.findViewById(R.id.iv_ad);
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .into(ivGiftRoot);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定穿山甲信息流广告
     *
     * @param adInfoBean
     * @param ad
     */
    private void bindTTAdView(AdInfoBean adInfoBean, TTNativeAd ad, View adview) {
        //可以被点击的view, 也可以把convertView放进来意味着item可被点击
        List<View> clickViewList = new ArrayList<>();

        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        // Sets text and fills the two lists per style, then registers them. Views in clickViewList
        // report through onAdClicked and views in creativeViewList through onAdCreativeClick.
        // Images and video are not loaded here; onFeedAdLoad calls bindVideoContainer or
        // bindTTNativeAd afterwards.
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
            case STYLE_IMAGE_NARROW: {
                ((TextView) adview.findViewById(R.id.tv_ad_title)).setText(ad.getDescription());
                clickViewList.add(adview);
                break;
            }
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
            case STYLE_CARD:
            case STYLE_CARD_ALT: {
                ((TextView) adview.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
                ((TextView) adview.findViewById(R.id.tv_native_ad_desc)).setText(ad.getDescription());

                FrameLayout flAdRoot = adview.findViewById(R.id.fl_ad_root);
                // In LAYOUT_GUESS the card root width is set to 48.8% of the screen width. For
                // example, a 1080 px screen gives (int)(0.488 * 1080) = 527.
                if (layoutMode == LAYOUT_GUESS) {
                    ViewGroup.LayoutParams layoutParams = flAdRoot.getLayoutParams();
                    int[] screenSize = ScreenUtils.getScreenSize(this.activity);
                    layoutParams.width = (int) (0.488 * screenSize[0]);
                    flAdRoot.setLayoutParams(layoutParams);
                }
                TTImage icon = ad.getIcon();
                if (icon != null && icon.isValid()) {
                    ImageView ivNativeIcon = adview.findViewById(R.id.iv_native_icon);
                    Glide.with(this.activity)
                            .load(icon.getImageUrl())
                            .into(ivNativeIcon);
                }
                TextView buttons = adview.findViewById(R.id.btn_native_creative);
                //广告类型
                if (layoutMode == LAYOUT_GUESS) {
                    // Only in LAYOUT_GUESS. A download ad keeps the layout's button text and
                    // receives the activity for its download flow. Dial and landing or browser ads
                    // get fixed texts. An unknown type hides the button and shows a toast.
                    switch (ad.getInteractionType()) {
                        case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                            ad.setActivityForDownloadApp(this.activity);
                            buttons.setVisibility(View.VISIBLE);
                            break;
                        case TTAdConstant.INTERACTION_TYPE_DIAL:
                            buttons.setVisibility(View.VISIBLE);
                            buttons.setText("立即拨打");
                            break;
                        case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                        case TTAdConstant.INTERACTION_TYPE_BROWSER:
                            buttons.setVisibility(View.VISIBLE);
                            buttons.setText("查看详情");
                            break;
                        default:
                            buttons.setVisibility(View.GONE);
                            MessageToaster.show(this.activity, "交互类型异常");
                    }
                }

                clickViewList.add(adview.findViewById(R.id.fl_video_container));
                clickViewList.add(buttons);
                clickViewList.add(adview.findViewById(R.id.fl_video_container));
                clickViewList.add(buttons);
                break;
            }
            case STYLE_RECOMMEND:
            case STYLE_RECOMMEND_FOUR:
            case STYLE_RECOMMEND_FOUR_NEW: {
                ((TextView) adview.findViewById(R.id.tv_ad_title)).setText(ad.getDescription());

                TTImage icon = ad.getIcon();
                ImageView ivAdLogoTag = adview.findViewById(R.id.iv_ad_logo_tag);

                // The detail icon and detail text are looked up only for STYLE_RECOMMEND; the
                // four-item styles skip both lookups.
                if (this.style == STYLE_RECOMMEND) {
                    if (icon != null && icon.isValid()) {
                        RoundedImageView ivDetailIcon = adview.findViewById(R.id.iv_detail_icon);
                        Glide.with(this.activity)
                                .load(icon.getImageUrl())
                                .into(ivDetailIcon);
                    }
                    ((TextView) adview.findViewById(R.id.tv_detail_text)).setText(ad.getTitle());
                }

                ivAdLogoTag.setVisibility(View.VISIBLE);
                ((TextView) adview.findViewById(R.id.tv_ad_detail)).setText(ad.getButtonText());
                TextView tvAdDetail = adview.findViewById(R.id.tv_ad_detail);
                clickViewList.add(adview.findViewById(R.id.fl_video_container));
                clickViewList.add(tvAdDetail);
                creativeViewList.add(tvAdDetail);

                // tv_ad_detail is both a click view and a creative view, and its text depends on
                // the interaction type. A download ad also gets the activity and the download
                // listener from reportPointAd.
                switch (ad.getInteractionType()) {
                    case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                        Activity mActivity = this.activity;
                        if (mActivity instanceof Activity) {
                            ad.setActivityForDownloadApp(mActivity);
                        }
                        tvAdDetail.setVisibility(View.VISIBLE);
                        tvAdDetail.setText("立即下载");
                        reportPointAd(adInfoBean, ad);
                        break;
                    case TTAdConstant.INTERACTION_TYPE_DIAL:
                        tvAdDetail.setVisibility(View.VISIBLE);
                        tvAdDetail.setText("立即拨打");
                        break;
                    case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                    case TTAdConstant.INTERACTION_TYPE_BROWSER:
                        tvAdDetail.setVisibility(View.VISIBLE);
                        tvAdDetail.setText("查看详情");
                        break;
                    default:
                        tvAdDetail.setVisibility(View.GONE);
                        MessageToaster.show(this.activity, "交互类型异常");
                }
                break;
            }
            case STYLE_INFORMATION: {
                ((TextView) adview.findViewById(R.id.tv_ad_title)).setText(ad.getDescription());
                clickViewList.add(adview);
                creativeViewList.add(adview);
                break;
            }
            case STYLE_GIFT:
            case STYLE_VIDEO: {
                ((TextView) adview.findViewById(R.id.tv_ad_title)).setText(ad.getDescription());
                startAnimations(adview);
                clickViewList.add(adview.findViewById(R.id.iv_get_actiong));
                clickViewList.add(adview.findViewById(R.id.fl_video_conten));
                creativeViewList.add(adview.findViewById(R.id.iv_get_actiong));
                break;
            }
            default:
                break;
        }

        // Each callback uses the adInfoBean captured at bind time. A click logs click_ad, and also
        // click_more_like when isRewar is true; it then notifies the callback and sets
        // pendingFinish so that onResume logs finish_ad once. onAdShow acts only while pendingShow
        // is set and then clears it, so repeated show callbacks log one view.
        ad.registerViewForInteraction((ViewGroup) adview, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "click_ad",
                        SOURCE_CHUANSHANJIA,
                        adInfoBean.getTaskCode(),
                        adInfoBean.getUuId(),
                        adInfoBean.getSpaceId() + "",
                        adInfoBean.getAdId() + "",
                        adInfoBean.getShowType(),
                        null,
                        null,
                        requestTime + "",
                        createTime + "",
                        ad.getTitle(), null);

                if (adInfoBean.isRewar()) {
                    CashLogReporter.getInstance().logDetailedEvent("click",
                            "reward_page_" + adInfoBean.getShowType(),
                            "click_more_like",
                            null,
                            adInfoBean.getTaskCode(),
                            adInfoBean.getUuId(),
                            adInfoBean.getSpaceId() + "",
                            adInfoBean.getAdId() + "",
                            adInfoBean.getShowType(), adInfoBean.getContentDes(),
                            null,
                            requestTime + "",
                            createTime + "",
                            ad.getTitle(), null);
                }
                if (callback != null) {
                    callback.onAdClicked();
                }
                if (ad != null) {
                    pendingFinish = true;
                    MessageToaster.show(activity, "广告" + ad.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (callback != null) {
                    callback.onAdClicked();
                }

                CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "click_ad",
                        SOURCE_CHUANSHANJIA,
                        adInfoBean.getTaskCode(),
                        adInfoBean.getUuId(),
                        adInfoBean.getSpaceId() + "",
                        adInfoBean.getAdId() + "",
                        adInfoBean.getShowType(),
                        null,
                        null,
                        requestTime + "",
                        createTime + "",
                        ad.getTitle(), null);
                if (adInfoBean.isRewar()) {
                    CashLogReporter.getInstance().logDetailedEvent("click",
                            "reward_page_" + adInfoBean.getShowType(),
                            "click_more_like",
                            null,
                            adInfoBean.getTaskCode(),
                            adInfoBean.getUuId(),
                            adInfoBean.getSpaceId() + "",
                            adInfoBean.getAdId() + "",
                            adInfoBean.getShowType(), adInfoBean.getContentDes(),
                            null,
                            requestTime + "",
                            createTime + "",
                            ad.getTitle(), null);
                }
                if (ad != null) {
                    pendingFinish = true;
                    MessageToaster.show(activity, "广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (!pendingShow) {
                    return;
                }

                if (callback != null) {
                    callback.onShow();
                    // Only STYLE_GIFT passes its tv_doudou view to onDoudouViewShown; every other
                    // style gets onShow alone.
                    if (style == STYLE_GIFT) {
                        callback.onDoudouViewShown(adview.findViewById(R.id.tv_doudou));
                    }
                }
                CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad",
                        "show_ad",
                        SOURCE_CHUANSHANJIA,
                        adInfoBean.getTaskCode(),
                        adInfoBean.getUuId(),
                        adInfoBean.getSpaceId() + "",
                        adInfoBean.getAdId() + "",
                        adInfoBean.getShowType(),
                        null,
                        null,
                        requestTime + "",
                        createTime + "", ad.getTitle(), null);
                pendingShow = false;
                if (ad != null) {
                    MessageToaster.show(activity, "广告" + ad.getTitle() + "展示");
                }
            }
        });
    }

    /**
     * 穿山甲原生广告
     */
    private void bindTTAdNative(TTNativeAd ad, AdInfoBean adInfoBean, View adview) {
        //可以被点击的view, 也可以把convertView放进来意味着item可被点击
        List<View> clickViewList = new ArrayList<>();

        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        // Like bindTTAdView, but it also loads images and icons itself, since loadNativeAd has no
        // separate image step. A click also clears shouldAnimate, so later startAnimations calls
        // skip the slide-in. After registration, reportPointAd attaches the download listener for
        // every style.
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
            case STYLE_IMAGE_NARROW: {
                ((TextView) adview.findViewById(R.id.tv_ad_title)).setText(ad.getDescription());
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        RoundedImageView rivAdImg = adview.findViewById(R.id.riv_ad_img);
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .into(rivAdImg);
                    }
                }
                clickViewList.add(adview);
                break;
            }
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
            case STYLE_CARD:
            case STYLE_CARD_ALT: {
                ((TextView) adview.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
                ((TextView) adview.findViewById(R.id.tv_native_ad_desc)).setText(ad.getDescription());

                FrameLayout flAdRoot = adview.findViewById(R.id.fl_ad_root);
                if (layoutMode == LAYOUT_GUESS) {
                    ViewGroup.LayoutParams layoutParams = flAdRoot.getLayoutParams();
                    int[] screenSize = ScreenUtils.getScreenSize(activity);
                    layoutParams.width = (int) (0.488 * screenSize[0]);
                    flAdRoot.setLayoutParams(layoutParams);
                }
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageView ivNativeImage = adview.findViewById(R.id.iv_native_image);
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .into(ivNativeImage);
                    }
                }
                TTImage icon = ad.getIcon();
                if (icon != null && icon.isValid()) {
                    ImageView ivNativeIcon = adview.findViewById(R.id.iv_native_icon);
                    Glide.with(activity)
                            .load(icon.getImageUrl())
                            .into(ivNativeIcon);
                }
                TextView buttons = adview.findViewById(R.id.btn_native_creative);
                //广告类型
                if (layoutMode == LAYOUT_GUESS) {
                    switch (ad.getInteractionType()) {
                        case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                            ad.setActivityForDownloadApp(activity);
                            buttons.setVisibility(View.VISIBLE);
                            buttons.setText("立即下载");
                            break;
                        case TTAdConstant.INTERACTION_TYPE_DIAL:
                            buttons.setVisibility(View.VISIBLE);
                            buttons.setText("立即拨打");
                            break;
                        case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                        case TTAdConstant.INTERACTION_TYPE_BROWSER:
                            buttons.setVisibility(View.VISIBLE);
                            buttons.setText("查看详情");
                            break;
                        default:
                            buttons.setVisibility(View.GONE);
                            MessageToaster.show(activity, "交互类型异常");
                    }
                }

                clickViewList.add(adview.findViewById(R.id.fl_video_container));
                clickViewList.add(buttons);
                clickViewList.add(adview.findViewById(R.id.iv_native_image));
                clickViewList.add(adview.findViewById(R.id.fl_video_container));
                clickViewList.add(buttons);
                clickViewList.add(adview.findViewById(R.id.iv_native_image));
                break;
            }
            case STYLE_RECOMMEND:
            case STYLE_RECOMMEND_FOUR:
            case STYLE_RECOMMEND_FOUR_NEW: {
                ((TextView) adview.findViewById(R.id.tv_ad_title)).setText(ad.getDescription());

                //广告类型
                TextView buttons = adview.findViewById(R.id.tv_ad_detail);
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageView ivAdImgs = adview.findViewById(R.id.riv_ad_img);
                        ImageView ivAdLogoTag = adview.findViewById(R.id.iv_ad_logo_tag);
                        ivAdImgs.setVisibility(View.VISIBLE);
                        ivAdLogoTag.setVisibility(View.VISIBLE);

                        int with = ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dp2px(activity, 60f);
                        RequestOptions options = new RequestOptions()
                                .override(with, ScreenUtils.dp2px(activity, 200f))
                                .centerCrop();
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .apply(options)
                                .into(ivAdImgs);
                    }
                }
                // For STYLE_RECOMMEND the detail icon is filled with the getAdLogo bitmap, and
                // only when getIcon returns a valid image. The icon's URL is not loaded.
                if (this.style == STYLE_RECOMMEND) {
                    TTImage icon = ad.getIcon();
                    Bitmap adLogo = ad.getAdLogo();
                    if (icon != null && icon.isValid()) {
                        RoundedImageView ivDetailIcon = adview.findViewById(R.id.iv_detail_icon);
                        Glide.with(activity)
                                .asBitmap()
                                .load(adLogo)
                                .into(ivDetailIcon);
                    }

                    ((TextView) adview.findViewById(R.id.tv_detail_text)).setText(ad.getTitle());
                }
                clickViewList.add(adview.findViewById(R.id.fl_video_container));
                clickViewList.add(adview.findViewById(R.id.tv_ad_detail));
                // tv_ad_detail is registered both as a click view and as the only creative view.
                // Download ads also receive the activity for the download flow.
                creativeViewList.add(buttons);
                switch (ad.getInteractionType()) {
                    case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                        ad.setActivityForDownloadApp(activity);
                        buttons.setVisibility(View.VISIBLE);
                        buttons.setText("立即下载");
                        break;
                    case TTAdConstant.INTERACTION_TYPE_DIAL:
                        buttons.setVisibility(View.VISIBLE);
                        buttons.setText("立即拨打");
                        break;
                    case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                    case TTAdConstant.INTERACTION_TYPE_BROWSER:
                        buttons.setVisibility(View.VISIBLE);
                        buttons.setText("查看详情");
                        break;
                    default:
                        buttons.setVisibility(View.GONE);
                        MessageToaster.show(activity, "交互类型异常");
                }
                break;
            }
            case STYLE_INFORMATION: {
                ((TextView) adview.findViewById(R.id.tv_ad_title)).setText(ad.getDescription());
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        RoundedImageView ivAdImgs = adview.findViewById(R.id.riv_ad_img);
                        RequestOptions options = new RequestOptions()
                                .centerCrop();
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .apply(options)
                                .into(ivAdImgs);
                    }
                }

                clickViewList.add(adview);
                creativeViewList.add(adview);

                break;
            }
            case STYLE_GIFT:
            case STYLE_VIDEO: {
                ((TextView) (adview.findViewById(R.id.tv_ad_title))).setText(ad.getDescription());
                FrameLayout flConten = adview.findViewById(R.id.root_view);
                ImageView ivGetAcition = adview.findViewById(R.id.iv_get_actiong);
                ImageView ivFoguang = adview.findViewById(R.id.iv_foguang);
                TextView tvDoudou = adview.findViewById(R.id.tv_doudou);
                ImageView ivAd = adview.findViewById(R.id.iv_ad);
                // The reward text appears only for the video style, and only rewardEnabled is
                // checked. Example: beanCount 30, bonusBeanCount 20 and
                // rewardAmount "0.5" give "累计豆豆50≈0.5元" and "+30豆豆".
                if (rewardEnabled && STYLE_VIDEO == style) {
                    TextView title = adview.findViewById(R.id.tv_title);
                    title.setText("累计豆豆" + (beanCount + bonusBeanCount) + "≈" + rewardAmount + "元");
                    tvDoudou.setVisibility(View.VISIBLE);
                    tvDoudou.setText("+" + beanCount + "豆豆");
                }
                if (shouldAnimate) {
                    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, -0f);
                    animation.setInterpolator(new OvershootInterpolator());
                    animation.setDuration(700);
                }
                //中心点坐标x,y就是图片旋转的中心点坐标，也可以设置成其中几个百分值
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                //设置持续时间
                rotateAnimation.setDuration(5000L);
                //设置保持动画后状态
                rotateAnimation.setFillAfter(true);
                //设置重复模式
                rotateAnimation.setRepeatMode(Animation.RESTART);
                //设置插值器
                rotateAnimation.setInterpolator(new LinearInterpolator());
                //设置无限循环
                rotateAnimation.setRepeatCount(Animation.INFINITE);

                // ivFoguang turns a full 360 degrees every 5000 ms around its center, linearly and
                // without end. setAnimation attaches the animation, which then starts on the
                // view's next draw.
                ivFoguang.setAnimation(rotateAnimation);
                AnimatorSet animatorSet = new AnimatorSet();
                //X轴放大动画
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivGetAcition, "scaleX", 1F, 1.2F, 1F);
                //Y轴放大动画
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivGetAcition, "scaleY", 1F, 1.2F, 1F);

                // ivGetAcition scales from 1 to 1.2 and back on both axes. Each cycle lasts 1000
                // ms, which AnimatorSet.setDuration also applies to both children, and a repeat
                // count of 1000 gives 1001 cycles, about 1001 s in all.
                scaleX.setRepeatCount(1000);
                scaleX.setDuration(1000);
                scaleX.setRepeatMode(-1);

                scaleY.setRepeatCount(1000);
                scaleY.setDuration(1000);
                scaleY.setRepeatMode(-1);

                animatorSet.playTogether(scaleX, scaleY);
                animatorSet.setDuration(1000);
                animatorSet.start();

                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .into(ivAd);
                    }
                }
                clickViewList.add(ivGetAcition);
                clickViewList.add(ivAd);
                creativeViewList.add(ivGetAcition);
                break;
            }
            default:
                break;
        }

        // Reports the same events as bindTTAdView's listener. In addition, both click callbacks
        // clear shouldAnimate, so later gift or video layouts skip the slide-in.
        ad.registerViewForInteraction((ViewGroup) adview, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (callback != null) {
                    callback.onAdClicked();
                }
                CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "click_ad",
                        SOURCE_CHUANSHANJIA,
                        adInfoBean.getTaskCode(),
                        adInfoBean.getUuId(),
                        adInfoBean.getSpaceId() + "",
                        adInfoBean.getAdId() + "",
                        adInfoBean.getShowType(),
                        null,
                        null,
                        requestTime + "",
                        createTime + "",
                        ad.getTitle(), null);

                if (adInfoBean.isRewar()) {
                    CashLogReporter.getInstance().logDetailedEvent("click",
                            "reward_page_" + adInfoBean.getShowType(),
                            "click_more_like",
                            null,
                            adInfoBean.getTaskCode(),
                            adInfoBean.getUuId(),
                            adInfoBean.getSpaceId() + "",
                            adInfoBean.getAdId() + "",
                            adInfoBean.getShowType(), adInfoBean.getContentDes(),
                            null,
                            requestTime + "",
                            createTime + "",
                            ad.getTitle(), null);
                }
                if (ad != null) {
                    pendingFinish = true;
                    shouldAnimate = false;
                    MessageToaster.show(activity, "广告" + ad.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (callback != null) {
                    callback.onAdClicked();
                }

                CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "click_ad",
                        SOURCE_CHUANSHANJIA,
                        adInfoBean.getTaskCode(),
                        adInfoBean.getUuId(),
                        adInfoBean.getSpaceId() + "",
                        adInfoBean.getAdId() + "",
                        adInfoBean.getShowType(),
                        null,
                        null,
                        requestTime + "",
                        createTime + "",
                        ad.getTitle(), null);
                if (adInfoBean.isRewar()) {
                    CashLogReporter.getInstance().logDetailedEvent("click",
                            "reward_page_" + adInfoBean.getShowType(),
                            "click_more_like",
                            null,
                            adInfoBean.getTaskCode(),
                            adInfoBean.getUuId(),
                            adInfoBean.getSpaceId() + "",
                            adInfoBean.getAdId() + "",
                            adInfoBean.getShowType(), adInfoBean.getContentDes(),
                            null,
                            requestTime + "",
                            createTime + "",
                            ad.getTitle(), null);
                }
                if (ad != null) {
                    pendingFinish = true;
                    shouldAnimate = false;
                    MessageToaster.show(activity, "广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (!pendingShow) {
                    return;
                }

                if (callback != null) {
                    callback.onShow();
                    if (style == STYLE_GIFT) {
                        callback.onDoudouViewShown(adview.findViewById(R.id.tv_doudou));
                    }
                }
                CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad",
                        "show_ad",
                        SOURCE_CHUANSHANJIA,
                        adInfoBean.getTaskCode(),
                        adInfoBean.getUuId(),
                        adInfoBean.getSpaceId() + "",
                        adInfoBean.getAdId() + "",
                        adInfoBean.getShowType(),
                        null,
                        null,
                        requestTime + "",
                        createTime + "", ad.getTitle(), null);
                pendingShow = false;
                if (ad != null) {
                    MessageToaster.show(activity, "广告" + ad.getTitle() + "展示");
                }
            }
        });
        // Attached after registration for every style, so the download listener is set whatever
        // the interaction type.
        reportPointAd(adInfoBean, ad);
    }

    /**
     * 绑定视频容器的内容
     *
     * @param ad
     * @param adview
     */
    private void bindVideoContainer(TTNativeAd ad, View adview) {
        // Puts the TT video view into the style's frame, replacing its children. Recommend styles
        // add it only when it has no parent, with frame height set to a quarter of the display
        // height minus 100; for example, 2340 px gives 485. STYLE_INFORMATION uses screen width
        // minus 60 dp at a ratio of 1.78, such as 900 by 505 on a 1080 px screen.
        View videoView = ad.getAdView();
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
            case STYLE_IMAGE_ALT:
            case STYLE_CARD:
            case STYLE_CARD_ALT:
            case STYLE_IMAGE_NARROW:
                if (videoView != null) {
                    FrameLayout flContainer = adview.findViewById(R.id.fl_video_container);
                    flContainer.removeAllViews();
                    flContainer.addView(videoView);
                }
                break;
            case STYLE_RECOMMEND:
            case STYLE_RECOMMEND_FOUR:
            case STYLE_RECOMMEND_FOUR_NEW:
                if (videoView != null && videoView.getParent() == null) {
                    FrameLayout flContainer = adview.findViewById(R.id.fl_video_container);
                    flContainer.removeAllViews();
                    ViewGroup.LayoutParams layoutParams = flContainer.getLayoutParams();
                    layoutParams.height = activity.getWindowManager().getDefaultDisplay().getHeight() / 4 - 100;
                    flContainer.setLayoutParams(layoutParams);
                    flContainer.addView(videoView);
                }
                break;
            case STYLE_INFORMATION:
                if (videoView != null) {
                    FrameLayout flContainer = adview.findViewById(R.id.fl_video_container);
                    ViewGroup.LayoutParams layoutParams = flContainer.getLayoutParams();
                    layoutParams.width = ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dp2px(activity, 60f);
                    layoutParams.height = (int) (layoutParams.width / 1.78);
                    flContainer.setLayoutParams(layoutParams);
                    flContainer.removeAllViews();
                    flContainer.addView(videoView);
                }
                break;
            case STYLE_GIFT:
            case STYLE_VIDEO:
                if (videoView != null) {
                    FrameLayout flVideoConten = adview.findViewById(R.id.fl_video_conten);
                    ViewGroup.LayoutParams layoutParams = flVideoConten.getLayoutParams();

                    layoutParams.width = ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dp2px(activity, 90f);
                    layoutParams.height = (int) (layoutParams.width / 1.78);
                    flVideoConten.setLayoutParams(layoutParams);
                    flVideoConten.removeAllViews();
                    flVideoConten.addView(videoView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按样式把广告 view 包进对应布局并加入容器
     */
    private View wrapAdView(View ad) {
        // Unlike createStyleView, it inflates the layout, puts the SDK view in its frame and adds
        // the layout to container itself; callers clear the container first. The layout is
        // returned for show reports. Styles without a case get null and nothing is added. Gift and
        // video layouts get fixed center heights and doudou margins, and their animations start.
        View rootView;
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
            case STYLE_IMAGE_NARROW: {
                rootView = LayoutInflater.from(activity).inflate(R.layout.ad_banner_img, container, false);
                // The frame id comes from the com.to.tosdk R class, not the app's. When the lookup
                // returns null, the layout is still added, but without the ad.
                ViewGroup flContainer = rootView.findViewById(com.to.tosdk.R.id.fl_root);
                if (flContainer != null) {
                    flContainer.removeAllViews();
                    flContainer.addView(ad);
                }
                container.addView(rootView);
                break;
            }
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
            case STYLE_CARD:
            case STYLE_CARD_ALT: {
                ViewGroup flContainer;
                // In LAYOUT_GUESS the frame is made match-parent wide and wrap-content tall, so
                // the SDK view sets its own height. The wheel layout uses fl_ad_root at its
                // inflated size.
                if (layoutMode == LAYOUT_GUESS) {
                    rootView = LayoutInflater.from(activity).inflate(R.layout.native_banner_guess_ad, container, false);
                    flContainer = rootView.findViewById(com.to.tosdk.R.id.fl_root);
                    ViewGroup.LayoutParams layoutParams = flContainer.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    flContainer.setLayoutParams(layoutParams);
                } else {
                    rootView = LayoutInflater.from(activity).inflate(R.layout.custom_native_wheel_ad, container, false);
                    flContainer = rootView.findViewById(R.id.fl_ad_root);
                }
                if (flContainer != null) {
                    flContainer.removeAllViews();
                    flContainer.addView(ad);
                }
                container.addView(rootView);
                break;
            }
            case STYLE_RECOMMEND:
            case STYLE_RECOMMEND_FOUR:
            case STYLE_RECOMMEND_FOUR_NEW: {
                // Before the ad goes into fl_conten, one child of fl_root is removed when it has
                // at least two: index 1 for STYLE_RECOMMEND and STYLE_RECOMMEND_FOUR_NEW, index 0
                // for STYLE_RECOMMEND_FOUR. A root with fewer children is left unchanged.
                if (style == STYLE_RECOMMEND) {
                    rootView = LayoutInflater.from(activity).inflate(R.layout.custom_default_ad_recommend_new, container, false);
                    ViewGroup flRoot = rootView.findViewById(com.to.tosdk.R.id.fl_root);
                    if (flRoot.getChildCount() >= 2) {
                        flRoot.removeViewAt(1);
                    }
                } else if (style == STYLE_RECOMMEND_FOUR) {
                    rootView = LayoutInflater.from(activity).inflate(R.layout.custom_default_ad_recommend_four, container, false);
                    ViewGroup flRoot = rootView.findViewById(com.to.tosdk.R.id.fl_root);
                    if (flRoot.getChildCount() >= 2) {
                        flRoot.removeViewAt(0);
                    }
                } else {
                    rootView = LayoutInflater.from(activity).inflate(R.layout.custom_default_ad_recommend_four_new, container, false);
                    ViewGroup flRoot = rootView.findViewById(com.to.tosdk.R.id.fl_root);
                    if (flRoot.getChildCount() >= 2) {
                        flRoot.removeViewAt(1);
                    }
                }

                ViewGroup contentContainer = rootView.findViewById(R.id.fl_conten);
                if (contentContainer != null) {
                    contentContainer.setVisibility(View.VISIBLE);
                    contentContainer.removeAllViews();
                    contentContainer.addView(ad);
                }
                container.addView(rootView);
                break;
            }
            case STYLE_INFORMATION: {
                rootView = LayoutInflater.from(activity).inflate(R.layout.custom_default_infromation_ad_recommend, container, false);
                ViewGroup flContainer = rootView.findViewById(com.to.tosdk.R.id.fl_root);

                if (flContainer != null) {
                    flContainer.removeAllViews();
                    flContainer.addView(ad);
                }
                container.addView(rootView);
                break;
            }
            case STYLE_GIFT: {
                rootView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_gift_ad_view, container, false);
                ViewGroup flContainer = rootView.findViewById(R.id.fl_conten);
                TextView tvDoudou = rootView.findViewById(R.id.tv_doudou);
                RelativeLayout rlCenter = rootView.findViewById(R.id.fl_center);
                // The gift center area is set to full width and 420 dp tall, for example 1260 px
                // when dp2px(420f) is 1260. tv_doudou is then placed 45 dp below its top.
                ViewGroup.LayoutParams layoutParams = rlCenter.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ScreenUtils.dp2px(activity, 420f);
                rlCenter.setLayoutParams(layoutParams);

                // The cast requires tv_doudou's parent in this layout to be a RelativeLayout; any
                // other parent type throws ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvDoudou.getLayoutParams();
                params.setMargins(0, ScreenUtils.dp2px(activity, 45f), 0, 0);
                tvDoudou.setLayoutParams(params);
                if (flContainer != null) {
                    flContainer.removeAllViews();
                    flContainer.addView(ad);
                }
                startAnimations(rootView);
                container.addView(rootView);
                break;
            }
            case STYLE_VIDEO: {
                ViewGroup flContainer;
                // Without reward the center is 420 dp tall and the doudou margin 40 dp; with
                // reward they are 450 dp and 45 dp. For example, with dp2px(450f) = 1350 the
                // reward layout's center is 1350 px tall.
                if (rewardDisabled || !rewardEnabled) {
                    rootView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_video_ad_no_reword_view, container, false);
                    flContainer = rootView.findViewById(R.id.fl_conten);
                    TextView tvDoudou = rootView.findViewById(R.id.tv_doudou);
                    RelativeLayout rlCenter = rootView.findViewById(R.id.fl_center);
                    ViewGroup.LayoutParams layoutParams = rlCenter.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ScreenUtils.dp2px(activity, 420f);
                    rlCenter.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvDoudou.getLayoutParams();
                    params.setMargins(0, ScreenUtils.dp2px(activity, 40f), 0, 0);
                    tvDoudou.setLayoutParams(params);
                } else {
                    rootView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_video_ad_view, container, false);
                    flContainer = rootView.findViewById(R.id.fl_conten);
                    TextView tvDoudou = rootView.findViewById(R.id.tv_doudou);
                    RelativeLayout rlCenter = rootView.findViewById(R.id.fl_center);
                    ViewGroup.LayoutParams layoutParams = rlCenter.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ScreenUtils.dp2px(activity, 450f);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvDoudou.getLayoutParams();
                    params.setMargins(0, ScreenUtils.dp2px(activity, 45f), 0, 0);
                    tvDoudou.setLayoutParams(params);
                    rlCenter.setLayoutParams(layoutParams);
                }
                if (flContainer != null) {
                    flContainer.removeAllViews();
                    flContainer.addView(ad);
                }
                startAnimations(rootView);
                container.addView(rootView);
                break;
            }
            default:
                rootView = null;
                break;
        }

        return rootView;
    }

    /**
     * 广点通 自渲染广告
     *
     * @param unifiedAd
     * @param rootView
     * @param adInfoBean
     */
    private void bindGdtNativeAd(NativeUnifiedADData unifiedAd, View rootView, AdInfoBean adInfoBean) {
        // Sets text and the clickable views per style, registers the event listener, binds to the
        // parent NativeAdContainer, and then loads video or an image by pattern type. No
        // CashLogReporter events are written on this path. Exposure and click reach only the
        // AdEventCallback, and onADStatusChanged rewrites the status text through
        // setAppStatusText.
        int adPatternType = unifiedAd.getAdPatternType();
        //可点击的view
        List<View> clickableViews = new ArrayList<>();
        TextView tvTextStatus;
        // The clickable view per style: the whole root for the image and information styles, the
        // creative button for the native and card styles, tv_ad_detail for STYLE_RECOMMEND, and
        // iv_get_actiong for gift and video.
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
            case STYLE_IMAGE_NARROW: {
                ((TextView) rootView.findViewById(R.id.tv_ad_title)).setText(unifiedAd.getDesc());
                clickableViews.add(rootView);
                tvTextStatus = null;
                break;
            }
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
            case STYLE_CARD:
            case STYLE_CARD_ALT: {
                ((TextView) rootView.findViewById(R.id.tv_native_ad_title)).setText(unifiedAd.getTitle());
                ((TextView) rootView.findViewById(R.id.tv_native_ad_desc)).setText(unifiedAd.getDesc());

                FrameLayout flAdRoot = rootView.findViewById(R.id.fl_ad_root);
                if (layoutMode == LAYOUT_GUESS) {
                    ViewGroup.LayoutParams layoutParams = flAdRoot.getLayoutParams();
                    int[] screenSize = ScreenUtils.getScreenSize(activity);
                    layoutParams.width = (int) (0.488 * screenSize[0]);
                    flAdRoot.setLayoutParams(layoutParams);
                }
                // A null or empty icon URL leaves the icon view as inflated.
                String iconImg = unifiedAd.getIconUrl();
                if (!TextUtils.isEmpty(iconImg)) {
                    ImageView ivNativeIcon = rootView.findViewById(R.id.iv_native_icon);
                    Glide.with(activity)
                            .load(iconImg)
                            .into(ivNativeIcon);
                }
                tvTextStatus = rootView.findViewById(R.id.btn_native_creative);
                // The status text is set now only in LAYOUT_GUESS, but statusView is passed to the
                // listener in every layout mode, so onADStatusChanged still updates the button.
                if (layoutMode == LAYOUT_GUESS) {
                    setAppStatusText(tvTextStatus, unifiedAd);
                }
                clickableViews.add(tvTextStatus);
                break;
            }
            case STYLE_RECOMMEND: {
                ((TextView) rootView.findViewById(R.id.tv_ad_title)).setText(unifiedAd.getDesc());

                String url = unifiedAd.getIconUrl();
                ImageView ivAdLogoTag = rootView.findViewById(R.id.iv_ad_logo_tag);
                if (!TextUtils.isEmpty(url)) {
                    RoundedImageView ivDetailIcon = rootView.findViewById(R.id.iv_detail_icon);
                    Glide.with(activity)
                            .load(url)
                            .into(ivDetailIcon);

                    ivAdLogoTag.setVisibility(View.VISIBLE);
                }
                ((TextView) rootView.findViewById(R.id.tv_detail_text)).setText(unifiedAd.getTitle());

                // tv_ad_detail is the status view and the only clickable view for STYLE_RECOMMEND.
                // Its text is set here and again on each status change.
                tvTextStatus = rootView.findViewById(R.id.tv_ad_detail);
                clickableViews.add(tvTextStatus);
                setAppStatusText(tvTextStatus, unifiedAd);
                break;
            }
            case STYLE_INFORMATION: {
                ((TextView) rootView.findViewById(R.id.tv_ad_title)).setText(unifiedAd.getDesc());
                clickableViews.add(rootView);
                tvTextStatus = null;
                break;
            }
            case STYLE_GIFT:
            case STYLE_VIDEO: {
                ((TextView) rootView.findViewById(R.id.tv_ad_title)).setText(unifiedAd.getDesc());
                startAnimations(rootView);
                clickableViews.add(rootView.findViewById(R.id.iv_get_actiong));
                tvTextStatus = null;
                break;
            }
            default:
                tvTextStatus = null;
                break;
        }
        //是否有广告下载按钮
        final TextView statusView = tvTextStatus;
        unifiedAd.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                MessageToaster.show(activity, "onADExposed: ");
                if (callback != null) {
                    callback.onShow();
                    if (style == STYLE_GIFT) {
                        callback.onDoudouViewShown(rootView.findViewById(R.id.tv_doudou));
                    }
                }
            }

            @Override
            public void onADClicked() {
                MessageToaster.show(activity, "onADClicked:  clickUrl: " + NativeUnifiedADData.ext.get("clickUrl"));
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onADError(AdError error) {
                MessageToaster.show(activity, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                MessageToaster.show(activity, "onADStatusChanged: ");

                if (statusView != null) {
                    setAppStatusText(statusView, unifiedAd);
                }
            }
        });

        // This runs after the style switch, so it overrides any visibility that the switch set.
        // The lookup is not null-checked, so every layout that reaches this point must contain
        // iv_ad_logo_tag.
        ImageView ivAdLogoTag = rootView.findViewById(R.id.iv_ad_logo_tag);
        ivAdLogoTag.setVisibility(View.GONE);
        //广告绑定 将原生广告数据 渲染成自己的布局
        NativeAdContainer nativeAdContainer = (NativeAdContainer) rootView.getParent();
        // The cast relies on loadUnifiedAd having placed rootView inside a NativeAdContainer
        // before calling this method.
        unifiedAd.bindAdToView(activity, nativeAdContainer, null, clickableViews);

        // 2 为视频广告
        if (adPatternType == 2) {
            // Pattern 2 goes to bindGdtVideo and every other value to loadGdtImage. That method
            // loads nothing for patterns other than 1, 3 and 4.
            bindGdtVideo(unifiedAd, rootView);
        } else {
            loadGdtImage(unifiedAd, rootView);
        }
    }

    /**
     * Picks the URL by pattern: 1 and 4 use getImgUrl, 3 uses the first entry of getImgList, and
     * any other pattern gives null. TextUtils.isEmpty treats null and "" alike, so no image loads
     * in those cases. The four-item recommend styles have no case here.
     */
    private void loadGdtImage(NativeUnifiedADData unifiedAd, View rootView) {
        String uri;
        switch (unifiedAd.getAdPatternType()) {
            case 1:
                uri = unifiedAd.getImgUrl();
                break;
            case 3:
                uri = unifiedAd.getImgList().get(0);
                break;
            case 4:
                uri = unifiedAd.getImgUrl();
                break;
            default:
                uri = null;
                break;
        }

        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
            case STYLE_IMAGE_NARROW:
                if (!TextUtils.isEmpty(uri)) {
                    RoundedImageView rivAdImg = rootView.findViewById(R.id.riv_ad_img);
                    Glide.with(activity)
                            .load(uri)
                            .into(rivAdImg);
                }
                break;
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
            case STYLE_CARD:
            case STYLE_CARD_ALT:
                if (!TextUtils.isEmpty(uri)) {
                    ImageView ivNativeImage = rootView.findViewById(R.id.iv_native_image);
                    Glide.with(activity)
                            .load(uri)
                            .into(ivNativeImage);
                }
                break;
            case STYLE_RECOMMEND:
                if (!TextUtils.isEmpty(uri)) {
                    ImageView rivAdImg = rootView.findViewById(R.id.riv_ad_img);
                    rivAdImg.setVisibility(View.VISIBLE);
                    int with = ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dp2px(activity, 60f);
                    RequestOptions options = new RequestOptions()
                            .override(with, ScreenUtils.dp2px(activity, 200f))
                            .centerCrop();
                    Glide.with(activity)
                            .load(uri)
                            .apply(options)
                            .into(rivAdImg);
                }
                break;
            case STYLE_INFORMATION:
                if (!TextUtils.isEmpty(uri)) {
                    RoundedImageView ivAdImgs = rootView.findViewById(R.id.riv_ad_img);
                    RequestOptions options = new RequestOptions()
                            .centerCrop();
                    Glide.with(activity)
                            .load(uri)
                            .apply(options)
                            .into(ivAdImgs);
                }
                break;
            case STYLE_GIFT:
                if (!TextUtils.isEmpty(uri)) {
                    ImageView ivAdImgs = rootView.findViewById(R.id.iv_ad);
                    Glide.with(activity)
                            .load(uri)
                            .into(ivAdImgs);
                }
                break;
            case STYLE_VIDEO:
                if (!TextUtils.isEmpty(uri)) {
                    ImageView ivAdImgs = rootView.findViewById(R.id.iv_ad);
                    Glide.with(activity)
                            .load(uri)
                            .into(ivAdImgs);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 当前应用状态。
     *
     * @param statusView
     * @param unifiedAd
     */
    public static void setAppStatusText(TextView statusView, NativeUnifiedADData unifiedAd) {
        // Ads that are not app ads show "浏览". For app ads, getAppStatus values 0, 1, 2, 8 and 16
        // map to fixed texts, 4 shows the progress as a percentage, and any other value shows
        // "浏览". For example, status 4 with progress 37 shows "37%".
        if (!unifiedAd.isAppAd()) {
            // 不是下载类广告 不展示下载提示
            statusView.setText("浏览");
            return;
        }
        switch (unifiedAd.getAppStatus()) {
            case 0:
                statusView.setText("下载");
                break;
            case 1:
                statusView.setText("启动");
                break;
            case 2:
                statusView.setText("更新");
                break;
            case 4:
                statusView.setText(unifiedAd.getProgress() + "%");
                break;
            case 8:
                statusView.setText("安装");
                break;
            case 16:
                statusView.setText("下载失败，重新下载");
                break;
            default:
                statusView.setText("浏览");
                break;
        }
    }

    /**
     * Finds the MediaView for the style, clears it, sizes it for some styles and binds the video.
     * The option comes from getVideoOption, which returns null. Recommend height is a quarter of
     * the display height minus 100, for example 300 for a 1600 px display. Gift and video use
     * screen width minus 90 dp, for example 540 by 303 on a 720 px screen with dp2px(90f) = 180.
     */
    private void bindGdtVideo(NativeUnifiedADData unifiedAD, View rootView) {
        MediaView mediaView = null;
        VideoOption videoOption = getVideoOption(null);//获得视频参数
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
            case STYLE_IMAGE_NARROW:
                // The typed assignment requires fl_video_container in the GDT layouts to be a
                // MediaView; any other view type throws ClassCastException here.
                mediaView = rootView.findViewById(R.id.fl_video_container);
                mediaView.removeAllViews();
                break;
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
            case STYLE_CARD:
            case STYLE_CARD_ALT:
                mediaView = rootView.findViewById(R.id.fl_video_container);
                mediaView.removeAllViews();
                break;
            case STYLE_RECOMMEND: {
                mediaView = rootView.findViewById(R.id.fl_video_container);
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                mediaView.removeAllViews();
                layoutParams.height = activity.getWindowManager().getDefaultDisplay().getHeight() / 4 - 100;
                mediaView.setLayoutParams(layoutParams);
                break;
            }
            case STYLE_INFORMATION: {
                mediaView = rootView.findViewById(R.id.fl_video_container);
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dp2px(activity, 60f);
                layoutParams.height = (int) (layoutParams.width / 1.78);
                mediaView.setLayoutParams(layoutParams);
                mediaView.removeAllViews();
                break;
            }
            case STYLE_GIFT:
            case STYLE_VIDEO: {
                mediaView = rootView.findViewById(R.id.fl_video_conten);
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dp2px(activity, 90f);
                layoutParams.height = (int) (layoutParams.width / 1.78);
                mediaView.setLayoutParams(layoutParams);
                mediaView.removeAllViews();
                break;
            }
            default:
                break;
        }
        // Every media callback only shows a toast and writes a log line; video events do not
        // change any state in the manager.
        unifiedAD.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {

            @Override
            public void onVideoInit() {
                MessageToaster.show(activity, "onVideoInit: ");
                Log.d(logTag, "onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                MessageToaster.show(activity, "onVideoLoading: ");
                Log.d(logTag, "onVideoLoading: ");
            }

            @Override
            public void onVideoReady() {
                MessageToaster.show(activity, "onVideoLoading: ");
                Log.d(logTag, "onVideoReady: duration:" + unifiedAD.getVideoDuration());
            }

            @Override
            public void onVideoStart() {
                MessageToaster.show(activity, "onVideoLoading: ");
                Log.d(logTag, "onVideoStart: duration:" + unifiedAD.getVideoDuration());
            }

            @Override
            public void onVideoLoaded(int position) {
                MessageToaster.show(activity, "onVideoLoaded: ");
                Log.d(logTag, "onVideoLoaded: ");
            }

            @Override
            public void onVideoPause() {
                MessageToaster.show(activity, "onVideoPause: ");
                Log.d(logTag, "onVideoPause: ");
            }

            @Override
            public void onVideoResume() {
                MessageToaster.show(activity, "onVideoResume: ");
                Log.d(logTag, "onVideoResume: ");
            }

            @Override
            public void onVideoCompleted() {
                MessageToaster.show(activity, "onVideoCompleted: ");
                Log.d(logTag, "onVideoCompleted: ");
            }

            @Override
            public void onVideoError(AdError error) {
                MessageToaster.show(activity, "onVideoError: ");
                Log.d(logTag, "onVideoError: ");
            }

            @Override
            public void onVideoClicked() {
                MessageToaster.show(activity, "onVideoClicked: ");
                Log.d(logTag, "onVideoClicked");
            }

            @Override
            public void onVideoStop() {
                MessageToaster.show(activity, "onVideoStop: ");
                Log.d(logTag, "onVideoStop");
            }
        });
    }

    /**
     * Returns null for any intent. getVideoPlayPolicy therefore returns 1 at its first check, and
     * bindGdtVideo binds with a null option.
     */
    @Nullable
    public static VideoOption getVideoOption(Intent intent) {
        return null;
    }

    /**
     * 判断视频播放策略
     */
    public static int getVideoPlayPolicy(Context context) {
        // With an option present, autoplay policy 1 maps to 1. Policy 0 maps to 2 without a Wi-Fi
        // connection and to 1 with one. Policy 2 maps to 2 before 22:00 local time and to 1 from
        // 22:00 to midnight. Any other policy gives 0. For example, policy 2 at 21:59 gives 2 and
        // at 22:00 gives 1.
        VideoOption option = getVideoOption(null);
        if (option == null) {
            return 1;
        }
        final int autoPlayPolicy = option.getAutoPlayPolicy();
        if (autoPlayPolicy == 1) {
            return 1;
        }
        if (autoPlayPolicy == 0) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo == null || !wifiInfo.isConnected()) {
                return 2;
            } else {
                return 1;
            }
        }
        if (autoPlayPolicy == 2) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            if (c.get(Calendar.HOUR_OF_DAY) < 22) {
                return 2;
            } else {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 判断视频播放策略
     */
    public static int getVideoPlayPolicyFor(int policy, Context context) {
        // Same mapping for the given policy, except that policy 2 returns 2 at any hour. A null
        // NetworkInfo for TYPE_WIFI counts as not connected, so policy 0 then gives 2.
        if (policy == 1) {
            return 1;
        } else if (policy == 0) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo == null || !wifiInfo.isConnected()) {
                return 2;
            } else {
                return 1;
            }
        } else if (policy == 2) {
            return 2;
        }
        return 0;
    }

    /**
     * 绑定 home 信息流广告
     *
     * @param rootView
     * @param nativeResponse
     */
    private void bindHomeView(AdInfoBean adInfoBean, View rootView, HomeNativeAd nativeResponse) {

        // Shows a home ad as an image only. The style's title, description, logo and detail views
        // are hidden, the URL is loaded, and the chosen views are registered. getImageUrl must not
        // return null, because isEmpty and endsWith are called on it directly. An empty URL leaves
        // the image unloaded, but the views are still registered.
        List<View> clickVideoViews = new ArrayList<>();
        switch (style) {
            case STYLE_IMAGE:
            case STYLE_IMAGE_ALT:
            case STYLE_IMAGE_NARROW: {
                rootView.findViewById(R.id.tv_ad_title).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_ad_logo_tag).setVisibility(View.GONE);

                if (!nativeResponse.getImageUrl().isEmpty()) {
                    RoundedImageView rivAdImg = rootView.findViewById(R.id.riv_ad_img);
                    String imgUrl = nativeResponse.getImageUrl();
                    // URLs ending in ".gif" (case-sensitive) take the asGif() chain; all others take
                    // the plain one.
                    if (imgUrl.endsWith(".gif")) {
                        Glide.with(activity)
                                .asGif()
                                .load(imgUrl)
                                .into(rivAdImg);
                    } else {
                        Glide.with(activity)
                                .load(imgUrl)
                                .into(rivAdImg);
                    }

                }
                // The image and information styles register the whole root, so a tap anywhere in
                // the layout counts as a click.
                clickVideoViews.add(rootView);
                break;
            }
            case STYLE_NATIVE:
            case STYLE_NATIVE_ALT:
            case STYLE_CARD:
            case STYLE_CARD_ALT: {
                rootView.findViewById(R.id.tv_native_ad_title).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_native_ad_desc).setVisibility(View.GONE);

                FrameLayout flAdRoot = rootView.findViewById(R.id.fl_ad_root);
                if (layoutMode == LAYOUT_GUESS) {
                    ViewGroup.LayoutParams layoutParams = flAdRoot.getLayoutParams();
                    int[] screenSize = ScreenUtils.getScreenSize(activity);
                    layoutParams.width = (int) (0.488 * screenSize[0]);
                    flAdRoot.setLayoutParams(layoutParams);
                }
                if (!nativeResponse.getImageUrl().isEmpty()) {
                    ImageView ivNativeImage = rootView.findViewById(R.id.iv_native_image);
                    String imgUrl = nativeResponse.getImageUrl();
                    if (imgUrl.endsWith(".gif")) {
                        Glide.with(activity)
                                .asGif()
                                .load(imgUrl)
                                .into(ivNativeImage);
                    } else {
                        Glide.with(activity)
                                .load(imgUrl)
                                .into(ivNativeImage);
                    }
                }
                TextView buttons = rootView.findViewById(R.id.btn_native_creative);
                clickVideoViews.add(rootView.findViewById(R.id.fl_video_container));
                clickVideoViews.add(buttons);
                clickVideoViews.add(rootView.findViewById(R.id.iv_native_image));
                clickVideoViews.add(rootView.findViewById(R.id.fl_video_container));
                clickVideoViews.add(buttons);
                clickVideoViews.add(rootView.findViewById(R.id.iv_native_image));
                break;
            }
            case STYLE_RECOMMEND:
            case STYLE_RECOMMEND_FOUR:
            case STYLE_RECOMMEND_FOUR_NEW: {
                rootView.findViewById(R.id.tv_ad_title).setVisibility(View.GONE);
                // fl_conten, the frame that wrapAdView fills for SDK views, is hidden because home
                // ads show only riv_ad_img.
                rootView.findViewById(R.id.fl_conten).setVisibility(View.GONE);

                TextView tvAdDetails = rootView.findViewById(R.id.tv_ad_detail);
                tvAdDetails.setVisibility(View.GONE);

                if (!nativeResponse.getImageUrl().isEmpty()) {
                    ImageView ivAdd = rootView.findViewById(R.id.riv_ad_img);
                    ImageView ivADLogos = rootView.findViewById(R.id.iv_ad_logo_tag);
                    ivAdd.setVisibility(View.VISIBLE);
                    ivADLogos.setVisibility(View.GONE);

                    // Screen width minus 106 dp at a ratio of 1.78, fit-centered. For example,
                    // 1080 px with dp2px(106f) = 318 gives override(762, 428).
                    int with = ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dp2px(activity, 106f);
                    int height = (int) (with / 1.78);

                    RequestOptions options = new RequestOptions()
                            .override(with, height)
                            .fitCenter();
                    String imgUrl = nativeResponse.getImageUrl();
                    if (imgUrl.endsWith(".gif")) {
                        Glide.with(activity)
                                .asGif()
                                .load(imgUrl)
                                .apply(options)
                                .into(ivAdd);
                    } else {
                        Glide.with(activity)
                                .load(imgUrl)
                                .apply(options)
                                .into(ivAdd);
                    }
                }

                if (style == STYLE_RECOMMEND) {
                    rootView.findViewById(R.id.iv_detail_icon).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tv_detail_text).setVisibility(View.GONE);
                }
                // Only STYLE_RECOMMEND_FOUR shows tv_ad_detail again, with "查看详情"; the other two
                // recommend styles keep it hidden.
                if (style == STYLE_RECOMMEND_FOUR) {
                    tvAdDetails.setVisibility(View.VISIBLE);
                    tvAdDetails.setText("查看详情");
                }
                clickVideoViews.add(rootView.findViewById(R.id.fl_video_container));
                clickVideoViews.add(rootView.findViewById(R.id.tv_ad_detail));
                break;
            }
            case STYLE_INFORMATION: {
                rootView.findViewById(R.id.tv_ad_title).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_ad_logo_tag).setVisibility(View.GONE);

                if (!nativeResponse.getImageUrl().isEmpty()) {
                    RoundedImageView rivAdImg = rootView.findViewById(R.id.riv_ad_img);
                    RequestOptions options = new RequestOptions()
                            .centerCrop();
                    String imgUrl = nativeResponse.getImageUrl();
                    if (imgUrl.endsWith(".gif")) {
                        Glide.with(activity)
                                .asGif()
                                .load(imgUrl)
                                .apply(options)
                                .into(rivAdImg);
                    } else {
                        Glide.with(activity)
                                .load(imgUrl)
                                .apply(options)
                                .into(rivAdImg);
                    }
                }
                clickVideoViews.add(rootView);
                break;
            }
            case STYLE_GIFT:
            case STYLE_VIDEO: {
                rootView.findViewById(R.id.tv_ad_title).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_ad_logo_tag).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_get_actiong).setVisibility(View.VISIBLE);

                ImageView ivAdd = rootView.findViewById(R.id.iv_ad);

                FrameLayout flVideoConten = rootView.findViewById(R.id.fl_video_conten);
                startAnimations(rootView);
                if (!nativeResponse.getImageUrl().isEmpty()) {
                    // The frame is resized only when there is an image URL. For example, 1080 px
                    // with dp2px(120f) = 360 gives 720 by (int)(720 / 1.78) = 404.
                    ViewGroup.LayoutParams layoutParams = flVideoConten.getLayoutParams();

                    int width = ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dp2px(activity, 120f);
                    layoutParams.width = width;
                    layoutParams.height = (int) (width / 1.78);
                    flVideoConten.setLayoutParams(layoutParams);
                    String imgUrl = nativeResponse.getImageUrl();
                    if (imgUrl.endsWith(".gif")) {
                        Glide.with(activity)
                                .asGif()
                                .load(imgUrl)
                                .into(ivAdd);
                    } else {
                        Glide.with(activity)
                                .load(imgUrl)
                                .into(ivAdd);
                    }

                }
                clickVideoViews.add(rootView.findViewById(R.id.iv_get_actiong));
                clickVideoViews.add(ivAdd);
                break;
            }
            default:
                break;
        }

        // Shows and clicks go through reportAdShow and reportAdClick, so the pendingShow rule and
        // callback notifications match the Fox and express paths. onClose does nothing.
        nativeResponse.registerViewForInteraction((ViewGroup) rootView, clickVideoViews, new HomeNativeAd.AdInteractionListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onAdShow(HomeNativeAd response) {
                // The ad id is passed as reportAdShow's adDetail, so it lands in the log field that
                // carries the ad title on the SDK paths.
                reportAdShow(SOURCE_HOME, adInfoBean, rootView, response.getAdId() + "");
                MessageToaster.show(AppContextHolder.getInstance().getContext(), "self-show");
            }

            @Override
            public void onAdClicked(View view, HomeNativeAd nativeResponse) {
                reportAdClick(SOURCE_HOME, adInfoBean, nativeResponse.getAdId() + "");
                if (nativeResponse != null) {
                    shouldAnimate = false;
                }
                MessageToaster.show(AppContextHolder.getInstance().getContext(), "self-Click");
            }
        });
    }

    /**
     * Runs for gift and video layouts each time such an ad is bound or wrapped. ivFoguang is used
     * without a null check, so every layout passed here must contain iv_foguang. root_view is
     * needed when shouldAnimate is set, and tv_title and tv_doudou when the reward text applies.
     */
    private void startAnimations(View rootView) {
        // The reward text appears only when rewardEnabled is set and style is STYLE_VIDEO.
        // When shouldAnimate is set, root_view slides up from one own height below
        // into place over 700 ms with overshoot.
        FrameLayout rootViews = rootView.findViewById(R.id.root_view);
        ImageView ivGetAcition = rootView.findViewById(R.id.iv_get_actiong);
        ImageView ivFoguang = rootView.findViewById(R.id.iv_foguang);
        TextView tvDoudou = rootView.findViewById(R.id.tv_doudou);
        if (rewardEnabled && STYLE_VIDEO == style) {
            TextView title = rootView.findViewById(R.id.tv_title);
            title.setText("累计豆豆" + (beanCount + bonusBeanCount) + "≈" + rewardAmount + "元");
            tvDoudou.setVisibility(View.VISIBLE);
            tvDoudou.setText("+" + beanCount + "豆豆");
        }
        if (shouldAnimate) {

            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, -0f);
            animation.setInterpolator(new OvershootInterpolator());
            animation.setDuration(700);
            rootViews.setAnimation(animation);

        }
        //中心点坐标x,y就是图片旋转的中心点坐标，也可以设置成其中几个百分值
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置持续时间
        rotateAnimation.setDuration(5000L);
        //设置保持动画后状态
        rotateAnimation.setFillAfter(true);
        //设置重复模式
        rotateAnimation.setRepeatMode(Animation.RESTART);
        //设置插值器
        rotateAnimation.setInterpolator(new LinearInterpolator());
        //设置无限循环
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        // Same spin as in bindTTAdNative: one linear turn every 5000 ms, repeated without end.
        ivFoguang.setAnimation(rotateAnimation);
        AnimatorSet animatorSet = new AnimatorSet();
        //X轴放大动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivGetAcition, "scaleX", 1F, 1.2F, 1F);
        //Y轴放大动画
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivGetAcition, "scaleY", 1F, 1.2F, 1F);

        // Same pulse as in bindTTAdNative: 1000 ms cycles of 1 to 1.2 and back, 1001 cycles in
        // all.
        scaleX.setRepeatCount(1000);
        scaleX.setDuration(1000);
        scaleX.setRepeatMode(-1);

        scaleY.setRepeatCount(1000);
        scaleY.setDuration(1000);
        scaleY.setRepeatMode(-1);

        // playTogether starts both axes at once, so the button scales evenly; setDuration on the
        // set overrides each child's duration.
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * 请求广告上报
     *
     * @param source 请求的广告来源参数
     * @param adInfo 广告信息
     */
    private void reportAdRequest(String source, AdInfoBean adInfo) {
        // Logs a request_ad view event. Callers set requestTime just before calling, so the logged
        // time is this request's start. The code and detail fields are null.
        CashLogReporter.getInstance().logDetailedEvent("view",
                "outside_ad",
                "request_ad",
                source,
                adInfo.getTaskCode(),
                adInfo.getUuId(),
                adInfo.getSpaceId() + "",
                adInfo.getAdId() + "",
                adInfo.getShowType(),
                null,
                null,
                requestTime + "", createTime + "", null, null);
    }

    /**
     * 加载广告失败或错误回调
     *
     * @param source
     * @param adInfo
     * @param code
     * @param msg
     */
    private void reportAdFailed(String source, AdInfoBean adInfo, int code, String msg) {
        // Shared failure handling. With queue [A, B, C], A's failure sees size 3, keeps the
        // loading layout, logs, removes A, dispatches B and sets failCount to 1. When C later
        // fails alone, size 1 clears the container, and the next dispatch returns on the empty
        // queue.
        if (container != null && adQueue.size() < 2) {
            if (loadingView != null) {
                loadingView.stopLoading();
            }
            container.removeAllViews();
        }
        CashLogReporter.getInstance().logDetailedEvent("state",
                "outside_ad",
                "request_ad_failed",
                source,
                adInfo.getTaskCode(),
                adInfo.getUuId(),
                adInfo.getSpaceId() + "",
                adInfo.getAdId() + "",
                adInfo.getShowType(),
                null,
                code + "",
                requestTime + "",
                createTime + "",
                msg, null);

        if (adQueue.size() > 0) {
            adQueue.remove(0);
            dispatchAd();
            failCount++;
        }
    }

    /**
     * 广告点击
     *
     * @param source
     * @param adInfo
     */
    private void reportAdClick(String source, AdInfoBean adInfo, String adDetail) {
        // Logs click_ad with adDetail, adds click_more_like when isRewar is true, and notifies the
        // callback. Unlike the TT listeners it does not set pendingFinish, so clicks reported here
        // lead to no finish_ad log on return.
        CashLogReporter.getInstance().logDetailedEvent("click",
                "outside_ad",
                "click_ad",
                source,
                adInfo.getTaskCode(),
                adInfo.getUuId(),
                adInfo.getSpaceId() + "",
                adInfo.getAdId() + "",
                adInfo.getShowType(),
                null,
                null,
                requestTime + "",
                createTime + "",
                adDetail, null);
        if (adInfo.isRewar()) {
            CashLogReporter.getInstance().logDetailedEvent("click",
                    "reward_page_" + adInfo.getShowType(),
                    "click_more_like",
                    null,
                    adInfo.getTaskCode(),
                    adInfo.getUuId(),
                    adInfo.getSpaceId() + "",
                    adInfo.getAdId() + "",
                    adInfo.getShowType(), adInfo.getContentDes(),
                    null,
                    requestTime + "",
                    createTime + "",
                    null, null);
        }
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    /**
     * 广告上报展示
     *
     * @param source
     * @param adInfo
     * @param rootView
     */
    private void reportAdShow(String source, AdInfoBean adInfo, View rootView, String adDetail) {
        // Logs at most one show per request: each request method sets pendingShow, and it is
        // cleared here after logging. The callback gets onShow, and for STYLE_GIFT with a non-null
        // root also onDoudouViewShown with its tv_doudou view.
        if (!pendingShow) {
            return;
        }
        CashLogReporter.getInstance().logDetailedEvent("view",
                "outside_ad",
                "show_ad",
                source,
                adInfo.getTaskCode(),
                adInfo.getUuId(),
                adInfo.getSpaceId() + "",
                adInfo.getAdId() + "",
                adInfo.getShowType(),
                null,
                null,
                requestTime + "",
                createTime + "",
                adDetail, null);

        pendingShow = false;
        if (callback != null) {
            callback.onShow();
            if (style == STYLE_GIFT) {
                if (rootView != null) {
                    callback.onDoudouViewShown(rootView.findViewById(R.id.tv_doudou));
                }
            }
        }
    }

    /**
     * Copies the task code, uuid, space id, ad id and show type into an AdPointSlot, and passes it
     * with the ad, requestTime and createTime to AdDownloadHelper. The ad is either a TTNativeAd
     * or a TTNativeExpressAd.
     */
    private void reportPointAd(AdInfoBean model, Object ad) {
        AdPointSlot adSlot = new AdPointSlot.Builder()
                .setTaskCode(model.getTaskCode())
                .setUuId(model.getUuId())
                .setSpaceId(model.getSpaceId() + "")
                .setAdId(model.getAdId() + "")
                .setShowType(model.getShowType())
                .build();
        AdDownloadHelper.setDownloadListenerWithWindow(activity, requestTime + "", createTime, adSlot, ad, null);
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * Only unifiedAd is destroyed; the views and listeners of the other paths are left as they
     * are.
     */
    public void onDestroy() {
        if (this.unifiedAd != null) {
            this.unifiedAd.destroy();
        }
    }

    /**
     * Resumes the GDT self-rendered ad. If a click set pendingFinish, it then logs one finish_ad
     * event for the queue head and clears the flag. MANIS maps to SOURCE_CHUANSHANJIA, GDT to
     * SOURCE_GUANGDIANTONG, and any other comeId to SOURCE_HOME. With an empty queue it returns
     * first and the flag stays set.
     */
    public void onResume() {
        if (this.unifiedAd != null) {
            this.unifiedAd.resume();
        }
        if (adQueue.size() == 0) {
            return;
        }
        AdInfoBean adInfoBean = adQueue.get(0);
        if (pendingFinish) {
            pendingFinish = false;
            CashLogReporter.getInstance().logDetailedEvent("click",
                    "outside_ad",
                    "finish_ad",
                    "MANIS".equals(adInfoBean.getComeId()) ? SOURCE_CHUANSHANJIA : "GDT".equals(adInfoBean.getComeId()) ? SOURCE_GUANGDIANTONG : SOURCE_HOME,
                    adInfoBean.getTaskCode(),
                    adInfoBean.getUuId(),
                    adInfoBean.getSpaceId() + "",
                    adInfoBean.getAdId() + "",
                    adInfoBean.getShowType(),
                    adInfoBean.getContentDes(),
                    null,
                    requestTime + "", createTime + "", null, null);
        }
    }

    /**
     * Host notifications. onDoudouViewShown follows onShow only for STYLE_GIFT and receives the
     * layout's tv_doudou view, which is null when the layout has no such view.
     */
    public interface AdEventCallback {
        void onShow();

        void onAdClicked();

        void onDoudouViewShown(View view);
    }

}
