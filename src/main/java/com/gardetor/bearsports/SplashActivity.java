/*
 * Runs the launch screen. It gathers runtime permissions, starts the app's SDKs and services,
 * fetches an ordered list of splash ad sources from the server, shows the first source that loads,
 * and then opens MainActivity. Control flows onCreate → checkPermissions or
 * checkLocationPermission → initSdks → requestSplashAds → showSplashAd, which hands the head of
 * adInfoList to one of four channel loaders chosen by its comeId. A loader that fails removes that
 * head and calls showSplashAd again, so the list works as a queue of fallbacks until one source
 * shows or the list runs out. timeoutHandler holds delayed navigateToMain fallbacks that a loaded
 * ad clears and that the lifecycle methods drop or re-arm, while adClicked and adSkipped keep ad
 * callbacks and onResume from leading on at the wrong moment.
 */
package com.gardetor.bearsports;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lechuan.midunovel.view.holder.FoxNativeAdHelper;
import com.lechuan.midunovel.view.holder.FoxNativeSplashHolder;
import com.lechuan.midunovel.view.holder.FoxSplashAd;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.base.activity.BaseActivity;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.gardetor.bearsports.starbaba.MainService;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import app.core.MainTabCache;
import f.r.a.account.AccountHandler;
import account.manager.AccountManager;
import lib.app.core.ad.net.AdNetController;
import app.core.main.ad.outside.AdRequest;
import app.core.main.ad.outside.home.OutsideAdLoader;
import app.core.main.ad.outside.core.AdLoader;
import app.core.main.ad.outside.core.SplashAd;
import app.core.main.task.BackgroundTaskManager;
import app.core.main.work.init.CrashInitializer;
import app.core.main.work.init.DeviceInitializer;
import app.core.main.work.init.PushInitializer;
import app.core.main.work.init.StatsInitializer;
import f.b0.b.ads.task.CoinTaskManager;
import app.analytics.CashLogReporter;
import app.ui.ActionBarUtils;
import ads.sdk.TTAdManagerHolder;
import permission.PermissionCallback;
import permission.PermissionRequester;
import lib.widget.base.dialog.PermissionDialog;
import app.util.MessageToaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the bottom container set up in onCreate, though onClick acts on
 * no view id.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SplashActivity";

    /**
     * Nulled in onStop and onDestroy, so every use checks for null first. onResume makes it again
     * after a stop.
     */
    public Handler timeoutHandler = new Handler();   // 信息超时处理器
    /**
     * Request code for the app-details settings screen. onActivityResult rechecks permissions only
     * when this code comes back.
     */
    public final static int REQUEST_SETTINGS_CODE = 1;  // 请求设置界面的请求码

    public static Boolean firstLaunch = true;
    /**
     * Intent extra key for an action meant for MainActivity. navigateToMain forwards a non-empty
     * value under MainActivity.EXTRA_NOTIFY_ACTION.
     */
    public static String notifyActionExtra = "EXTRA_NOTIFY_ACTION_SPLASH";

    /**
     * Text for the GDT skip view. onADTick fills %d with the whole seconds left.
     */
    public static final String COUNTDOWN_FORMAT = "点击跳过 %d";

    /**
     * Created in onCreate from the shared TTAdManagerHolder and used only by loadChuanshanjiaAd.
     */
    public TTAdNative ttAdNative;
    /**
     * Receives the loaded ad's view. Each loader calls removeAllViews before addView, so the
     * container holds one ad view at a time.
     */
    public FrameLayout splashContainer;
    public FrameLayout bottomContainer;
    /**
     * Hidden until a GDT or MANIS ad reports that it is shown, then made visible.
     */
    public ImageView adLogoView;
    /**
     * Shown by loadGdtAd and passed to SplashAD as its skip control. onADTick writes the countdown
     * into it.
     */
    public TextView skipView;
    /**
     * Set by the click callbacks of the HOME, GDT and MANIS channels. While it is set,
     * onADDismissed leaves navigation to onResume, which navigates on return and then resets the
     * flag.
     */
    public boolean adClicked;
    public boolean splashDone;
    /**
     * Set when the user skips an ad, so that a later onAdTimeOver does not call navigateToMain a
     * second time.
     */
    public boolean adSkipped;

    /**
     * Queue of ad sources in server order. Index 0 is the source being tried, and each failure
     * path removes it before trying the next.
     */
    public List<AdInfoBean> adInfoList;
    /**
     * Milliseconds since the epoch, as a string. It is stamped once per ad-info response and sent
     * with every ad report, so all events from one request carry the same value.
     */
    public String requestTime;
    /**
     * Set by loadTuiaAd and destroyed in onDestroy. A retry through that channel replaces it.
     */
    public FoxNativeSplashHolder nativeSplashHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // 检测是否是从历史任务恢复
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created,
            // Thus finishing this will get us to the last viewed activity
            finish();
            return;
        }

        ActionBarUtils.setStatusBarTransparent(getWindow());
        ActionBarUtils.attach(this);

        splashContainer = (FrameLayout) findViewById(R.id.fl_ad_container);
        bottomContainer = (FrameLayout) findViewById(R.id.fl_bottom);
        adLogoView = (ImageView) findViewById(R.id.iv_ad_logo);
        skipView = (TextView) findViewById(R.id.skip_view);
        bottomContainer.setOnClickListener(this);
        // Registers this activity in the application's activity list. onDestroy removes it with
        // finishActivity, and navigateToMain asks the same list whether a MainActivity exists.
        StarbabaApplication.getInstance().addActivity(this);

        // Created before any request is made, so the response callback always has a list to append
        // to.
        adInfoList = new ArrayList<>();
        // 创建穿山甲广告请求管理器
        ttAdNative =  TTAdManagerHolder.get().createAdNative(this);

        // From Android 6.0 (M), dangerous permissions must be requested at runtime, so
        // checkPermissions asks for them. Below M they are granted at install time, so only the
        // location check and report step runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            checkLocationPermission();
        }
    }

    /**
     * Starts MainService through the application context, with the action and category that
     * MainService receives for this request. Called from initSdks.
     */
    private void startMainService() {
        Intent intent = new Intent(this.getApplication().getApplicationContext(), MainService.class);
        intent.setAction("action_application_create");
        intent.addCategory("category_main");
        this.getApplication().startService(intent);
    }

    /**
     * Drops every pending runnable, so no delayed navigateToMain runs against a destroyed
     * activity. Also releases the Fox splash holder if one was created.
     */
    @Override
    public void onDestroy() {
        ActionBarUtils.clear(this);
        StarbabaApplication.getInstance().finishActivity(this);
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(0);
            // A null token removes every callback and message queued on this handler, including
            // the posted fallback runnables.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        if (nativeSplashHolder != null) {
            nativeSplashHolder.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reached on return from the settings screen opened by openAppSettings. The result code is
     * ignored because checkPermissions reads the actual grant state again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS_CODE) {
            checkPermissions();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        // After an ad click, the ad's page covered this activity. Coming back from it leads
        // straight to the main screen, and the flag is cleared afterwards so a later resume does
        // not navigate again.
        if (adClicked) {
            navigateToMain();
        }
        adClicked = false;
        // Back after onStop, which dropped the handler with its fallback: the fallback is armed
        // again, so a source that fails silently or an unknown channel still leads on.
        if (timeoutHandler == null) {
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateToMain();
                }
            }, 9000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // With the field nulled, showSplashAd and the ad callbacks arm or clear no timer after the
        // activity is stopped, for example while an ad's landing page is in front. onResume makes
        // a new one.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(0);
            timeoutHandler = null;
        }
        Log.e(TAG, "onStop: ");
    }

    /**
     * No case acts on any id, so clicks on the bottom container do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Empty on purpose, so the back key cannot close the splash. The screen is left only through
     * navigateToMain or the permission dialog's cancel button.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Opens this app's page in system settings, addressed by a "package" URI built from
     * getPackageName. The result arrives in onActivityResult with REQUEST_SETTINGS_CODE. If no
     * activity can handle the intent, the exception is printed and the flow stops here.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            startActivityForResult(intent, REQUEST_SETTINGS_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from checkLocationPermission on every path. AdNetController.init runs first because
     * requestSplashAds, called last, uses the same controller. The initializers get the
     * application context, which outlives this activity.
     */
    private void initSdks() {
        AdNetController.getInstance().init();
        startMainService();
        AccountHandler.getInstance(this.getApplication().getApplicationContext());
        DeviceInitializer.init(this.getApplication().getApplicationContext());
        PushInitializer.init(this.getApplication().getApplicationContext());
        StatsInitializer.init(this.getApplication().getApplicationContext());
        CrashInitializer.init(this.getApplication().getApplicationContext());
        // the coin ad SDK's task list, which its loader asks before each load
        CoinTaskManager.getInstance().fetchTasks();
        BackgroundTaskManager taskManager = BackgroundTaskManager.getInstance(this.getApplication().getApplicationContext());
        // The background tasks are scheduled before the manager is started.
        taskManager.schedule();
        taskManager.start();

        // 上报 启动APP 事件
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CashLogReporter.getInstance().logEvent("state",
                        "app_running",
                        "app_running",
                        null,null, null, null,
                        null,null, null);
            }
        }, 500);
        // 请求广告信息
        requestSplashAds();
    }

    /**
     * Asks MainTabCache to refresh its tabs. Both callbacks are empty, so the caller learns
     * nothing of the outcome.
     */
    private void loadServiceItems() {
        MainTabCache.getInstance().refreshTabs(new MainTabCache.TabListener() {
            @Override
            public void onSuccess(ArrayList<ServiceItemInfo> tabs) {

            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    /**
     * Checks five permissions and requests all five if any is missing. A full grant continues
     * through hasPermission and a denial through noPermission, both into checkLocationPermission.
     * Called from onCreate on M and above, and again from onActivityResult.
     */
    private void checkPermissions() {
        boolean hasAllPermission = PermissionRequester.hasPermissions(getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (!hasAllPermission) {
            PermissionRequester.with(SplashActivity.this)
                    .permission(
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(new PermissionCallback() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            // A partial grant does nothing in this callback. The flow continues
                            // only through noPermission.
                            if(isAll) {
                                checkLocationPermission();
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean neverAsk) {
                            // neverAsk is not consulted. The flow goes on without the denied
                            // permissions.
                            checkLocationPermission();
                        }
                    });
        } else {
            checkLocationPermission();
        }
    }

    /**
     * Server status 1 means success. Entries are appended to adInfoList in array order, which
     * becomes the fallback order in showSplashAd, and an entry that fails to parse is skipped. A
     * refused answer, a missing data object or list, or a request error opens the main screen.
     */
    private void requestSplashAds() {
        AdNetController.getInstance().requestAdInfo(new AdNetController.AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                // A missing "result" object yields 0, which is treated the same as a refused
                // status.
                int statusCode = result != null ? result.optInt("status") : 0;
                if (statusCode == 1) {
                    JSONObject data = response.optJSONObject("data");
                    // 解析广告信息
                    if (data != null) {
                        JSONArray ads = data.optJSONArray("adInfo");
                        if (ads == null) {
                            navigateToMain();
                            return;
                        }
                        // Stamped after the array is known to exist and before parsing, so every
                        // report for this list shares one value.
                        requestTime = String.valueOf(System.currentTimeMillis());
                        for (int i = 0; i< ads.length(); i++) {
                            try {
                                // getJSONObject throws JSONException when an element is not an
                                // object. The opt getters fill missing keys with 0 for ints and ""
                                // for strings.
                                JSONObject item = ads.getJSONObject(i);
                                AdInfoBean bean = new AdInfoBean();
                                bean.setAdId(item.optInt("adId"));
                                bean.setCodeId(item.optString("codeId"));
                                bean.setShowType(item.optString("showType"));
                                bean.setComeId(item.optString("comeId"));
                                bean.setSpaceId(item.optInt("spaceId"));
                                adInfoList.add(bean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs even if no entry parsed. For example, an array of two non-object
                        // entries leaves the list empty, and showSplashAd then opens the main
                        // screen after 500 ms.
                        showSplashAd();
                    } else {
                        navigateToMain();
                    }
                } else {
                    navigateToMain();
                }
            }

            @Override
            public void onError(String errorMsg) {
                navigateToMain();
            }
        });
    }

    /**
     * Called once after parsing, and again from each loader's failure path after it removes the
     * head. It posts a fallback first, reports the splash view, and then starts the loader that
     * matches the head's comeId.
     */
    private void showSplashAd() {
        // With no source left, the main screen opens after 500 ms. A fallback is posted only while
        // the handler exists; while the activity is stopped, the one that onResume re-arms leads
        // on instead.
        if (adInfoList.isEmpty()) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(null);
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "postDelayed");
                        navigateToMain();
                    }
                },500);
            }
            return;
        } else {
            // Gives the head source 9 seconds to show. A successful load clears the handler's
            // queue. Because each retry comes back through here, each try posts its own 9-second
            // fallback.
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(null);
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "postDelayed");
                        navigateToMain();
                    }
                },9000);
            }
        }
        // 上报 显示开屏 事件
        CashLogReporter.getInstance().logEvent("view",
                "running_view",
                "running_view",
                null,null, null, null,
                null,null, null);

        // The loaders capture this bean, so their later reports still name it after it has been
        // removed from the list.
        AdInfoBean adInfo = adInfoList.get(0);
        if (adInfo != null) {
            String channel = adInfo.getComeId();
            // A comeId that matches no case starts no loader and removes nothing, so only the
            // 9-second fallback leads on. For example, "XYZ" reaches the main screen after 9
            // seconds.
            switch (channel) {
                case "MANIS":
                    loadChuanshanjiaAd(adInfo);
                    break;
                case "GDT":
                    loadGdtAd(adInfo);
                    break;
                case "HOME":
                    loadHomeAd(adInfo);
                    break;
                case "TUI_A":
                    loadTuiaAd(adInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads through the Fox native splash holder. A non-numeric codeId or onError falls back to
     * the next source. A successful load puts the view into splashContainer, and a close, an
     * ad-activity close or a timeout goes to the main screen.
     */
    private void loadTuiaAd(AdInfoBean adInfo) {
        // 上报 广告请求 事件
        CashLogReporter.getInstance().logDetailedEvent("view",
                "outside_ad",
                "request_ad",
                "tuia",
                null, null,
                "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                adInfo.getShowType(), null,
                null, null, this.requestTime,
                null, null);
        // Kept in a field so onDestroy can destroy it.
        this.nativeSplashHolder = FoxNativeAdHelper.getNativeSplashHolder();
        // codeId must parse as a decimal int here. Any other entry fails like a load: the next
        // source is tried.
        int codeId;
        try {
            codeId = Integer.parseInt(adInfo.getCodeId());
        } catch (NumberFormatException e) {
            adInfoList.remove(0);
            showSplashAd();
            return;
        }
        this.nativeSplashHolder.loadSplashAd(codeId, "YOUR_TUIA_USER_ID", new FoxNativeSplashHolder.LoadSplashAdListener() {
            @Override
            public void onError(String s) {
                // The size check guards remove(0) against an empty list. The failure report that
                // follows still uses the captured adInfo.
                if (adInfoList.size() > 0) {
                    adInfoList.remove(0);
                    showSplashAd();
                }

                // 上报 广告失败 事件
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "request_ad_failed",
                        "tuia",
                        null, null,
                        "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                        adInfo.getShowType(), null,
                        null, null, requestTime,
                        null, null);
            }

            @Override
            public void onLoadFailed() {
                // Only logs. It neither advances the queue nor navigates, so a pending fallback is
                // what leads on.
                Log.e(TAG, "广告加载失败");
            }

            @Override
            public void splashAdSuccess(FoxSplashAd foxSplashAd) {
                // A loaded ad clears every pending fallback, so the ad can run its full time. From
                // here on, only ad callbacks navigate.
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }

                if (foxSplashAd == null) {
                    return;
                }
                // 获取SplashView
                View view = foxSplashAd.getView();
                //把SplashView添加到ViewGroup中
                if (view != null && splashContainer != null) {
                    splashContainer.removeAllViews();
                    splashContainer.addView(view);
                } else {
                    navigateToMain();
                }
            }

            // Reports only. adClicked is left unchanged for this channel, so onResume does not
            // navigate after a click here.
            @Override
            public void onAdClick() {
                // 上报 广告点击 事件
                CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "click_ad",
                        "tuia",
                        null, null,
                        "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                        adInfo.getShowType(), null,
                        null, null, requestTime,
                        null, null);

                CashLogReporter.getInstance().logEvent("click",
                        "running_advert",
                        "click_advert",
                        null,null, null, null,
                        null,null, null);
            }

            @Override
            public void onAdActivityClose(String s) {
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacks(null);
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                navigateToMain();
            }

            @Override
            public void onCloseClick() {
                // Set before navigating, as in the other channels' skip handlers.
                adSkipped = true;
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacks(null);
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                navigateToMain();
            }

            @Override
            public void onAdExposure() {
                CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad",
                        "show_ad",
                        "tuia",
                        null, null,
                        "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                        adInfo.getShowType(), null,
                        null, null, requestTime,
                        null, null);

                CashLogReporter.getInstance().logEvent("view",
                        "running_advert",
                        "running_advert",
                        null,null, null, null,
                        null,null, null);
            }

            @Override
            public void onFailedToReceiveAd() {

            }

            @Override
            public void onTimeOut() {
                navigateToMain();
            }

            @Override
            public void onReceiveAd() {

            }
        });
    }

    /**
     * Builds an AdRequest from the codeId and this context and loads it through OutsideAdLoader.
     * On load it shows the view and attaches an interaction listener that reports shows and clicks
     * together with the ad's eCPM. onError falls back to the next source.
     */
    private void loadHomeAd(AdInfoBean adInfo) {
        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder()
                .setCodeId(adInfo.getCodeId()).setContext(this);
        AdRequest request = builder.build();
        AdLoader adLoader = new OutsideAdLoader(this);
        // 上报 广告请求 事件
        CashLogReporter.getInstance().logDetailedEvent("view",
                "outside_ad",
                "request_ad",
                "home",
                null, null,
                "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                adInfo.getShowType(), null,
                null, null, this.requestTime,
                null, null);
        adLoader.load(request, new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(SplashAd splashAd) {
                if (timeoutHandler != null) {
                    // Clears the fallbacks, as the other channels do on load, so the ad's own
                    // callbacks decide when to leave.
                    timeoutHandler.removeCallbacksAndMessages(null);
                }

                if (splashAd == null) {
                    return;
                }
                // 获取SplashView
                View splashView = splashAd.getSplashView();
                //把SplashView添加到ViewGroup中
                if (splashView != null && splashContainer != null) {
                    splashContainer.removeAllViews();
                    splashContainer.addView(splashView);
                } else {
                    navigateToMain();
                }

                // Attached after the view is added. The skip and time-over handlers below end the
                // splash.
                splashAd.setInteractionListener(new SplashAd.SplashAdInteractionListener() {
                    @Override
                    public void onAdShow(SplashAd ad) {
                        // 上报 广告展示事件
                        CashLogReporter.getInstance().logDetailedEvent("view",
                                "outside_ad",
                                "show_ad",
                                "home",
                                null, null,
                                "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                                adInfo.getShowType(), null,
                                null, null, requestTime,
                                "" + ad.getECPM(), null);
                        CashLogReporter.getInstance().logEvent("view",
                                "running_advert",
                                "running_advert",
                                null,null, null, null,
                                null,null, null);
                        // Each callback on this channel also shows a toast naming itself.
                        MessageToaster.show(StarbabaApplication.getAppContext(),"Splash-onAdShow");
                    }

                    @Override
                    public void onAdClicked(View view, SplashAd ad) {
                        adClicked = true;
                        // 上报 广告点击事件
                        CashLogReporter.getInstance().logDetailedEvent("click",
                                "outside_ad",
                                "click_ad",
                                "home",
                                null, null,
                                "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                                adInfo.getShowType(), null,
                                null, null, requestTime,
                                "" + ad.getECPM(), null);
                        CashLogReporter.getInstance().logEvent("click",
                                "running_advert",
                                "click_advert",
                                null,null, null, null,
                                null,null, null);
                        MessageToaster.show(StarbabaApplication.getAppContext(),"Splash-onAdClicked");
                    }

                    @Override
                    public void onAdSkip() {
                        // Set before navigating, so an onAdTimeOver that follows is ignored.
                        adSkipped = true;
                        if (timeoutHandler != null) {
                            timeoutHandler.removeCallbacks(null);
                            timeoutHandler.removeCallbacksAndMessages(null);
                        }
                        navigateToMain();
                        MessageToaster.show(StarbabaApplication.getAppContext(),"Splash-onAdSkip");
                    }

                    @Override
                    public void onAdTimeOver() {
                        // Without a skip, the end of the ad leads to the main screen. After a
                        // skip, navigation has already happened.
                        if (!adSkipped) {
                            navigateToMain();
                        }
                        MessageToaster.show(StarbabaApplication.getAppContext(),"Splash-onAdTimeOver");
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // Removes the failed head and tries the next source. With an empty list, no retry
                // starts here.
                if (adInfoList.size() > 0) {
                    adInfoList.remove(0);
                    showSplashAd();
                }
                // 上报 广告失败 事件
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "request_ad_failed",
                        "home",
                        null, null,
                        "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                        adInfo.getShowType(), null,
                        "" + code, null, requestTime,
                        null, null);
            }

            @Override
            public void onTimeout() {
                // A timeout goes straight to the main screen.
                navigateToMain();
            }
        });
    }

    /**
     * Shows skipView and builds a SplashAD with it as the skip control, this entry's codeId and
     * 5000 ms as the SDK's wait. fetchAndShowIn then loads and shows the ad in splashContainer in
     * one call.
     */
    private void loadGdtAd(AdInfoBean adInfo) {
        if (skipView != null) {
            skipView.setVisibility(View.VISIBLE);
        }
        // 上报 广告请求 事件
        CashLogReporter.getInstance().logDetailedEvent("view",
                "outside_ad",
                "request_ad",
                "guangdiantong",
                null, null,
                "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                adInfo.getShowType(), null,
                null, null, this.requestTime,
                null, null);
        SplashAD splashAD = new SplashAD(this, skipView, "YOUR_GDT_APP_ID", adInfo.getCodeId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.e(TAG, "onADDismissed" + adClicked);
                    // After a click, onResume handles navigation when the user returns. Otherwise,
                    // dismissal leads to the main screen.
                    if (!adClicked) {
                        navigateToMain();
                    }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Falls back to the next source. The SDK's error code goes into the failure
                // report.
                if (adInfoList.size() > 0) {
                    adInfoList.remove(0);
                    showSplashAd();
                }
                // 上报 广告失败 事件
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "request_ad_failed",
                        "guangdiantong",
                        null, null,
                        "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                        adInfo.getShowType(), null,
                        "" + adError.getErrorCode(), null, requestTime,
                        null, null);
            }

            @Override
            public void onADPresent() {
                // Puts the GDT logo into the logo view once the ad is on screen.
                adLogoView.setImageResource(R.drawable.gdt_ad_logo);
                adLogoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClicked() {
                Log.e(TAG, "onADClicked");
                adClicked = true;
                // 上报 广告点击事件
                CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "click_ad",
                        "guangdiantong",
                        null, null,
                        "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                        adInfo.getShowType(), null,
                        null, null, requestTime,
                        null, null);
                CashLogReporter.getInstance().logEvent("click",
                        "running_advert",
                        "click_advert",
                        null,null, null, null,
                        null,null, null);
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onADTick(long millisUntilFinished) {
                // Rounds to the nearest whole second. For example, 4400 ms becomes 4.4 and shows
                // 4, and 4600 ms becomes 4.6 and shows 5. A zero or negative value shows 0.
                float seconds = millisUntilFinished/1000f;
                Log.e(TAG, Math.round(seconds)+"");
                if (skipView != null) {
                    if (millisUntilFinished > 0L) {
                        skipView.setText(String.format(COUNTDOWN_FORMAT, Math.round(seconds)));
                    } else {
                        skipView.setText(String.format(COUNTDOWN_FORMAT, 0));
                    }
                }
            }

            @Override
            public void onADExposure() {
                CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad",
                        "show_ad",
                        "guangdiantong",
                        null, null,
                        "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                        adInfo.getShowType(), null,
                        null, null, requestTime,
                        null, null);
                CashLogReporter.getInstance().logEvent("view",
                        "running_advert",
                        "running_advert",
                        null,null, null, null,
                        null,null, null);
            }
        }, 5000);
        // The container must be laid out and in this activity's window, which setContentView in
        // onCreate ensured.
        splashAD.fetchAndShowIn(splashContainer);
    }

    /**
     * Requests a splash for this codeId with deep links allowed and a 1080x1920 image size. 5000
     * ms is passed to loadSplashAd as its wait. On load it shows the view and handles clicks,
     * shows, skips and time-over. onError falls back and onTimeout opens the main screen.
     */
    @SuppressLint("WrongConstant")
    private void loadChuanshanjiaAd(AdInfoBean adInfo) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // 上报 广告请求 事件
        CashLogReporter.getInstance().logDetailedEvent("view",
                "outside_ad",
                "request_ad",
                "chuanshanjia",
                null, null,
                "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                adInfo.getShowType(), null,
                null, null, this.requestTime,
                null, null);
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // Removes the failed head and tries the next source, as the other channels do.
                if (adInfoList.size() > 0) {
                    adInfoList.remove(0);
                    showSplashAd();
                }
                // 上报 广告失败 事件
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "request_ad_failed",
                        "chuanshanjia",
                        null, null,
                        "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                        adInfo.getShowType(), null,
                        "" + code, null, requestTime,
                        null, null);
            }
            @Override
            @MainThread
            public void onTimeout() {
                // A timeout goes straight to the main screen instead of trying the next source.
                navigateToMain();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                // Clears all fallbacks, so the ad's own callbacks decide when to leave.
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }

                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                //把SplashView 添加到ViewGroup中
                if (view != null) {
                    splashContainer.removeAllViews();
                    splashContainer.addView(view);
                } else {
                    navigateToMain();
                }

                //设置广告互动监听回调
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Makes onResume lead to the main screen once the ad's landing page is
                        // closed.
                        adClicked = true;
                        // 上报 广告点击事件
                        CashLogReporter.getInstance().logDetailedEvent("click",
                                "outside_ad",
                                "click_ad",
                                "chuanshanjia",
                                null, null,
                                "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                                adInfo.getShowType(), null,
                                null, null, requestTime,
                                null, null);
                        CashLogReporter.getInstance().logEvent("click",
                                "running_advert",
                                "click_advert",
                                null,null, null, null,
                                null,null, null);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // The logo appears only once the SDK reports that the ad is shown.
                        adLogoView.setVisibility(View.VISIBLE);
                        // 上报 广告展示事件
                        CashLogReporter.getInstance().logDetailedEvent("view",
                                "outside_ad",
                                "show_ad",
                                "chuanshanjia",
                                null, null,
                                "" + adInfo.getSpaceId(), "" + adInfo.getAdId(),
                                adInfo.getShowType(), null,
                                null, null, requestTime,
                                null, null);
                        // 上报 运行广告展示 事件
                        CashLogReporter.getInstance().logEvent("view",
                                "running_advert",
                                "running_advert",
                                null,null, null, null,
                                null,null, null);
                    }

                    @Override
                    public void onAdSkip() {
                        // Set before navigating, so onAdTimeOver does not navigate again.
                        adSkipped = true;
                        if (timeoutHandler != null) {
                            timeoutHandler.removeCallbacks(null);
                            timeoutHandler.removeCallbacksAndMessages(null);
                        }
                        navigateToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        // Without a skip, the end of the ad's time leads to the main screen.
                        if (!adSkipped) {
                            navigateToMain();
                        }
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        public boolean hasShow = false;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }

        }, 5000);
    }

    /**
     * Chooses how to reach MainActivity from StarbabaApplication.inBackground. In the foreground,
     * it forwards a notify action with NEW_TASK when one is present and otherwise starts
     * MainActivity plainly. In the background, it reveals an existing MainActivity by finishing
     * this one, or starts a new one if none exists. This activity is finished on every path.
     */
    private void navigateToMain() {
        if (!StarbabaApplication.inBackground) {
            String action = getIntent().getStringExtra(notifyActionExtra);
            // Only a non-null, non-empty action is forwarded.
            if (action != null && !TextUtils.isEmpty(action)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(MainActivity.EXTRA_NOTIFY_ACTION, action);
                startActivity(intent);
                finish();
                intent.putExtra(notifyActionExtra, "");
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            // An existing MainActivity sits below this one, so finishing this activity returns to
            // it. The background flag is cleared first.
            if (StarbabaApplication.getInstance().hasActivity(MainActivity.class)) {
                StarbabaApplication.inBackground = false;
                finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Builds a permission dialog that cannot be dismissed by touching outside it, so one of its
     * two buttons must be pressed. Cancel finishes the splash. Confirm opens app settings, and
     * their return rechecks permissions through onActivityResult.
     */
    private void showPermissionDialog(List<String> denied) {
        PermissionDialog permissionDialog = new PermissionDialog(this,
                R.style.SetHeaderDialog, R.layout.dialog_check_permission,
                new int[]{R.id.dialog_cancel, R.id.dialog_sure});
        permissionDialog.setOutsideCancelable(false);
        permissionDialog.setOnButtonClickListener(new PermissionDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(PermissionDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.dialog_cancel:
                        finish();
                        break;
                    case R.id.dialog_sure:
                        openAppSettings();
                        break;
                    default:
                        break;
                }
            }
        });
        permissionDialog.show();
        // The message is set after show() is called.
        permissionDialog.setMessage("存储、定位、手机状态码是必要权限；您拒绝了部分权限，无法进入应用，\r\n是否手动开启？");
    }

    /**
     * Reports whether both location permissions are held, as "1" or "0", and then calls initSdks.
     * With a token present it calls initSdks directly; otherwise it first loads the ad config and
     * calls initSdks whether that load succeeds or fails.
     */
    private void checkLocationPermission() {
        Boolean hasLocationPermission = PermissionRequester.hasPermissions(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        CashLogReporter.getInstance().logEvent("state",
                "request_limits",
                "turn_on_location",
                hasLocationPermission? "1":"0",null, null, null,
                null,null, null);
        // TextUtils.isEmpty is true for null and for "", so either kind of missing token loads the
        // config first.
        if (TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
            AdNetController.getInstance().loadAdConfig(new AdNetController.AdRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    initSdks();
                }

                @Override
                public void onError(String errorMsg) {
                    initSdks();
                }
            });
        } else {
            initSdks();
        }
    }
}
