/*
 * Runs the app's launch splash: it gets runtime permissions, starts app-wide services, fetches an
 * ordered list of splash ad entries from the server, and shows them one backend at a time until
 * one appears or the list runs out. Control runs from onActivityCreated through checkPermissions,
 * initApp, initSdks and fetchAdInfo to showAd. showAd picks a show*Ad method from the head entry's
 * comeId. When a load fails, the callback drops the head entry and calls showAd again. The shared
 * handler holds a delayed fallback close, and closeSplash funnels every exit into removeSelf.
 * removeSelf notifies the DismissListener at most once.
 */
package app.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lechuan.midunovel.view.holder.FoxNativeAdHelper;
import com.lechuan.midunovel.view.holder.FoxNativeSplashHolder;
import com.lechuan.midunovel.view.holder.FoxSplashAd;
import com.gardetor.bearsports.StarbabaApplication;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.starbaba.MainService;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.shuixin.cywz.R;

import base.bus.LiveDataBus;
import app.util.MessageToaster;
import lib.app.core.ad.net.AdNetController;
import app.core.main.ad.outside.AdRequest;
import app.core.main.ad.outside.core.AdLoader;
import app.core.main.ad.outside.core.SplashAd;
import app.core.main.ad.outside.home.OutsideAdLoader;
import ads.sdk.TTAdManagerHolder;
import account.manager.AccountManager;
import f.r.a.account.AccountHandler;
import app.analytics.CashLogReporter;
import app.core.main.task.BackgroundTaskManager;
import app.core.main.work.init.CrashInitializer;
import app.core.main.work.init.DeviceInitializer;
import app.core.main.work.init.PushInitializer;
import app.core.main.work.init.StatsInitializer;
import f.b0.b.ads.task.CoinTaskManager;
import permission.PermissionCallback;
import permission.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag for every Log.e call in this class.
     */
    public static final String TAG = "SplashActivity";
    public View rootView;
    /**
     * Set once removeSelf has notified dismissListener, so later closes still remove the fragment
     * but never call onDismiss again.
     */
    public boolean dismissed;
    public FrameLayout adContainer;
    public FrameLayout bottomView;
    public TextView skipView;
    public ImageView logoView;
    /**
     * The queue of ad entries to try, in server order. Index 0 is always the entry being tried,
     * and failure callbacks remove it before calling showAd for the next one.
     */
    public List<AdInfoBean> adInfos;
    public TTAdNative adNative;
    /**
     * Holds the delayed fallback close. onStop sets it to null and onResume rebuilds it, so every
     * use checks for null first.
     */
    public Handler handler = new Handler();
    /**
     * Set once per successful ad-info response to the current time in milliseconds, and sent with
     * every ad log event so the request, show, click and failure events of one launch share the
     * same id.
     */
    public String requestId;
    /**
     * Kept in a field, not a local, so onDestroy can destroy the holder created by showTuiaAd.
     */
    public FoxNativeSplashHolder nativeSplashHolder;
    /**
     * Countdown text for the skip button. The %d gets whole seconds from onADTick.
     */
    public static final String SKIP_TEXT_FORMAT = "点击跳过 %d";
    public DismissListener dismissListener;
    /**
     * Set by skip and close callbacks, so a later time-over callback from the same ad does not
     * close the splash a second time.
     */
    public boolean adSkipped;
    /**
     * Set on click. onADDismissed reads it so a click, which already closed the splash, is not
     * followed by another close.
     */
    public boolean adClicked;

    /**
     * Builds the empty ad queue before any view or callback can touch it, and creates the native
     * ad loader that showChuanshanjiaAd uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adInfos = new ArrayList<>();
        //创建TTAdNative对象
        adNative = TTAdManagerHolder.get().createAdNative(getActivity());
    }

    /**
     * Inflates the splash layout and caches the ad container, bottom strip, ad logo and skip
     * button. The show*Ad methods fill and toggle these views later.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.activity_splash, container, false);
        adContainer = rootView.findViewById(R.id.fl_ad_container);
        bottomView = rootView.findViewById(R.id.fl_bottom);
        logoView = rootView.findViewById(R.id.iv_ad_logo);
        skipView = rootView.findViewById(R.id.skip_view);
        bottomView.setOnClickListener(this);
        return rootView;
    }

    /**
     * Starts the launch sequence once the activity exists. From API 23 (M) on, dangerous
     * permissions must be granted at runtime, so they are checked first. Older devices go straight
     * to initApp.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            initApp();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping also stops the fallback timer: removeMessages(0) matches runnables posted with
        // postDelayed, since their messages carry what 0.
        if (handler != null) {
            handler.removeMessages(0);
            // Until onResume makes a new one, every "handler != null" guard fails. showAd calls
            // in between schedule no fallback close, and load callbacks cancel nothing.
            handler = null;
        }
        Log.e(TAG, "onStop: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ");
    }

    /**
     * Runs after the permission step, whatever the user chose.
     */
    private void initApp() {
        // With no stored account token, the ad config is loaded and its outcome is posted on the
        // "active_finish" bus channel: 1 on success, 0 on error.
        if (TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
            AdNetController.getInstance().loadAdConfig(new AdNetController.AdRequestCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    LiveDataBus.get().with("active_finish").postValue(1);
                }

                @Override
                public void onError(String message) {
                    LiveDataBus.get().with("active_finish").postValue(0);
                }
            });
        }
        // Reports whether location was granted, as "1" or "0", so denied users can be counted
        // after the permission prompt.
        boolean hasLocationPermission = PermissionRequester.hasPermissions(StarbabaApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        CashLogReporter.getInstance().logEvent("state", "request_limits", "turn_on_location", hasLocationPermission ? "1" : "0", null, null, null, null, null, null);
        // Starts services and the ad request. This comes after the config request is sent, but it
        // does not wait for that request to answer.
        initSdks();
    }

    /**
     * On first start the handler field is already set, so nothing is posted here. The first
     * fallback comes from showAd.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Back after onStop, which dropped the handler with its fallback close: the fallback is
        // armed again, so an unknown network or a silent load failure still closes the splash.
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeSplash();
                }
            }, 9 * 1000);
        }
    }

    /**
     * Requests phone state, storage and location together when any one of them is missing. Every
     * path, whether granted, denied or already held, leads to initApp.
     */
    private void checkPermissions() {
        if (!PermissionRequester.hasPermissions(StarbabaApplication.getAppContext(),
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Only a full grant starts initApp in hasPermission. A denial reaching noPermission
            // starts it too, even with neverAsk set.
            PermissionRequester.with(getActivity()).permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).request(new PermissionCallback() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    // A partial grant (isAll false) does nothing here and relies on the
                    // noPermission callback for the denied part.
                    if (isAll) {
                        initApp();
                    }
                }

                @Override
                public void noPermission(List<String> denied, boolean neverAsk) {
                    initApp();
                }
            });
        } else {
            initApp();
        }
    }

    /**
     * Request code that onActivityResult matches to re-run the permission check when the user
     * comes back.
     */
    public static final int REQUEST_CODE_SETTINGS = 0x01;

    /**
     * Returning with REQUEST_CODE_SETTINGS re-runs checkPermissions, which ends in initApp
     * whatever the permission state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SETTINGS) {
            checkPermissions();
        }
    }

    /**
     * Removes this fragment with a close transition, then fires onDismiss once. Every exit path
     * ends here through closeSplash.
     */
    private void removeSelf() {
        FragmentManager manager = null;
        // If getting the manager throws, the error is printed and removal is skipped, but the
        // dismiss listener is still notified below.
        try {
            manager = getFragmentManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, for example when an ad callback arrives after the user left the app.
        if (manager != null) {
            manager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).remove(SplashFragment.this)
                    .commitAllowingStateLoss();
        }
        // Ad callbacks can close more than once, for example on click and then on the fallback.
        // The dismissed flag keeps onDismiss to a single call.
        if (!dismissed && dismissListener != null) {
            dismissListener.onDismiss();
            dismissed = true;
        }
    }

    /**
     * 启动主service
     */
    private void startMainService() {
        // Starts MainService with a fixed action and category, which the service can use to tell a
        // launch start apart from other starts.
        Intent intent = new Intent(StarbabaApplication.getAppContext(), MainService.class);
        intent.setAction("action_application_create");
        intent.addCategory("category_main");
        StarbabaApplication.getInstance().startService(intent);

    }

    /**
     * Tries the head of adInfos. With an empty queue the splash closes after 500 ms. Otherwise a
     * 9-second fallback close is armed before the backend is asked.
     */
    private void showAd() {
        // Reached when the server sent no usable entries, or when failure callbacks have removed
        // every entry.
        if (adInfos.isEmpty()) {
            if (handler != null) {
                handler.removeCallbacks(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "postDelayed");
                        closeSplash();
                    }
                }, 500);
            }
            return;
        }
        // The 9 s deadline bounds each attempt. A load callback that succeeds clears it, so from
        // then on the shown ad's own callbacks must close the splash.
        if (handler != null) {
            handler.removeCallbacks(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "postDelayed");
                    closeSplash();
                }
            }, 9 * 1000);
        }
        CashLogReporter.getInstance().logEvent("view", "running_view", "running_view", null, null, null, null, null, null, null);
        // A null head entry skips both switches, so only the 9 s fallback closes the splash.
        AdInfoBean adInfoBean = adInfos.get(0);
        int type = -1;
        if (adInfoBean != null) {
            // Maps the server's comeId to a backend. An unknown comeId leaves type at -1, nothing
            // is dispatched, and only the fallback closes. For example, "GDT" gives type 1, which
            // calls showGdtAd.
            switch (adInfoBean.getComeId()) {
                case "MANIS":
                    type = 0;
                    break;
                case "GDT":
                    type = 1;
                    break;
                case "HOME":
                    type = 2;
                    break;
                case "TUI_A":
                    type = 3;
                    break;
            }
            // Each show*Ad method handles its own success, and on failure calls showAd again after
            // removing index 0.
            switch (type) {
                case 0:
                    showChuanshanjiaAd(adInfoBean);
                    break;
                case 1:
                    showGdtAd(adInfoBean);
                    break;
                case 2:
                    showHomeAd(adInfoBean);
                    break;
                case 3:
                    showTuiaAd(adInfoBean);
                    break;
            }
        }
    }

    /**
     * Drops every pending runnable so no delayed close runs against a destroyed fragment, and
     * releases the native splash holder if one was loaded.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeMessages(0);
            // removeCallbacksAndMessages(null) clears all runnables and messages, not only those
            // with what 0.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Null unless showTuiaAd ran.
        if (nativeSplashHolder != null) {
            nativeSplashHolder.destroy();
        }
        super.onDestroy();
    }

    //请求广告信息
    private void fetchAdInfo() {
        // Expects a response with result.status equal to 1 and data.adInfo as an array of entries.
        // Any other shape, or a network error, closes the splash at once.
        AdNetController.getInstance().requestAdInfo(new AdNetController.AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                // A missing result, or any status other than 1 (optInt gives 0 when the key is
                // absent), ends the splash with no ad.
                if (result != null && result.optInt("status") == 1) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        JSONArray array = data.optJSONArray("adInfo");
                        if (array == null) {
                            closeSplash();
                            return;
                        }
                        // Made before parsing, so every entry from this response logs the same id.
                        requestId = String.valueOf(System.currentTimeMillis());
                        // Array elements that are not JSON objects are skipped, and their place in
                        // the order is lost. Missing fields fall back to optInt's 0 and
                        // optString's empty string.
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject json = array.getJSONObject(i);
                                AdInfoBean adInfoBean = new AdInfoBean();
                                adInfoBean.setAdId(json.optInt("adId"));
                                adInfoBean.setCodeId(json.optString("codeId"));
                                adInfoBean.setShowType(json.optString("showType"));
                                adInfoBean.setComeId(json.optString("comeId"));
                                adInfoBean.setSpaceId(json.optInt("spaceId"));
                                adInfos.add(adInfoBean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty array still reaches showAd, which then closes after 500 ms.
                        showAd();
                    } else {
                        closeSplash();
                    }
                } else {
                    closeSplash();
                }
            }

            @Override
            public void onError(String message) {
                closeSplash();
            }
        });
    }

    /**
     * The single close path used by timeouts, clicks, skips and the fallback.
     */
    private void closeSplash() {
        removeSelf();
    }

    /**
     * 初始化sdk并请求开屏广告
     */
    private void initSdks() {
        // Starts services that must run whether or not an ad is shown, then asks for ads as the
        // last step.
        AdNetController.getInstance().init();
        startMainService();
        AccountHandler.getInstance(StarbabaApplication.getAppContext());
        DeviceInitializer.init(StarbabaApplication.getAppContext());
        PushInitializer.init(StarbabaApplication.getAppContext());
        StatsInitializer.init(StarbabaApplication.getAppContext());
        CrashInitializer.init(StarbabaApplication.getAppContext());
        // the coin ad SDK's task list, which its loader asks before each load
        CoinTaskManager.getInstance().fetchTasks();
        BackgroundTaskManager taskManager = BackgroundTaskManager.getInstance(StarbabaApplication.getAppContext());
        taskManager.start();
        taskManager.schedule();
        // Uses a fresh Handler rather than the field, so onStop and onDestroy never cancel this
        // app_running event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CashLogReporter.getInstance().logEvent("state", "app_running", "app_running", null, null, null, null, null, null, null);
            }
        }, 500);
        // Must run last, since showing an ad depends on the steps above.
        fetchAdInfo();
    }

    /**
     * Shows the "GDT" backend's splash. Its SDK drives the skip button given here and gets a 5000
     * ms fetch timeout.
     */
    private void showGdtAd(final AdInfoBean adInfoBean) {
        if (skipView != null) {
            skipView.setVisibility(View.VISIBLE);
        }
        CashLogReporter.getInstance().logDetailedEvent("view", "outside_ad", "request_ad", "guangdiantong", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, null, null);
        // The last argument, 5000, is the fetch wait in milliseconds. The SDK also updates
        // skipView itself, and onADTick sets its text.
        SplashAD splashAD = new SplashAD(getActivity(), skipView, "YOUR_GDT_APP_ID", adInfoBean.getCodeId(), new SplashADListener() {
            @Override
            public void onADClicked() {
                Log.e(TAG, "onADClicked");
                adClicked = true;
                CashLogReporter.getInstance().logDetailedEvent("click", "outside_ad", "click_ad", "guangdiantong", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, null, null);
                CashLogReporter.getInstance().logEvent("click", "running_advert", "click_advert", null, null, null, null, null, null, null);
                closeSplash();
            }

            // A click already called closeSplash, so a later dismiss closes only when there was no
            // click.
            @Override
            public void onADDismissed() {
                Log.e(TAG, "onADDismissed" + adClicked);
                if (!adClicked) {
                    closeSplash();
                }

            }

            @Override
            public void onADExposure() {
                CashLogReporter.getInstance().logDetailedEvent("view", "outside_ad", "show_ad", "guangdiantong", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, null, null);
                CashLogReporter.getInstance().logEvent("view", "running_advert", "running_advert", null, null, null, null, null, null, null);
            }

            @Override
            public void onADPresent() {
                logoView.setImageResource(R.drawable.gdt_ad_logo);
                logoView.setVisibility(View.VISIBLE);
            }

            // Rounds the remaining time to whole seconds. For example, 2600 ms gives 2.6, which
            // rounds to 3 and shows "点击跳过 3". A value of 0 or below shows 0.
            @SuppressLint("DefaultLocale")
            @Override
            public void onADTick(long millisUntilFinished) {
                Log.e(TAG, "" + Math.round(millisUntilFinished / 1000f));
                if (skipView != null) {
                    if (millisUntilFinished > 0) {
                        skipView.setText(String.format(SKIP_TEXT_FORMAT, Math.round(millisUntilFinished / 1000f)));
                    } else {
                        skipView.setText(String.format(SKIP_TEXT_FORMAT, 0));
                    }
                }
            }

            // Fails over to the next backend, then logs the SDK error code with this entry's ids.
            @Override
            public void onNoAD(AdError adError) {
                if (adInfos.size() > 0) {
                    adInfos.remove(0);
                    showAd();
                }
                CashLogReporter.getInstance().logDetailedEvent("state", "outside_ad", "request_ad_failed", "guangdiantong", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, adError.getErrorCode() + "", null, requestId, null, null);
            }

        }, 5000);
        splashAD.fetchAndShowIn(adContainer);
    }

    /**
     * Shows the "MANIS" backend's splash view in adContainer, asking for 1080x1920 images and
     * deep-link support, with a 5000 ms load timeout.
     */
    @SuppressLint("WrongConstant")
    private void showChuanshanjiaAd(final AdInfoBean adInfoBean) {
        // The entry's codeId selects the ad slot on this backend.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfoBean.getCodeId()) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        CashLogReporter.getInstance().logDetailedEvent("view", "outside_ad", "request_ad", "chuanshanjia", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, null, null);
        //请求广告，对请求回调的广告作渲染处理
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                // A load error fails over to the next entry in adInfos.
                if (adInfos.size() > 0) {
                    adInfos.remove(0);
                    showAd();
                }
                CashLogReporter.getInstance().logDetailedEvent("state", "outside_ad", "request_ad_failed", "chuanshanjia", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, code + "", null, requestId, null, null);
            }

            // A timeout, unlike an error, closes the splash without trying the remaining entries.
            @MainThread
            @Override
            public void onTimeout() {
                closeSplash();
            }

            // On load, the ad view replaces whatever is in adContainer, and the ad's interaction
            // callbacks take over closing the splash.
            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // Clears the 9 s fallback, so the ad can run its own countdown without being cut
                // short.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // With the fallback already cleared, a null ad leaves nothing scheduled here to
                // close the splash.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // A loaded ad with no view cannot be shown and closes the splash. The listener is
                // still attached below.
                if (view != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                } else {
                    closeSplash();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        adClicked = true;
                        CashLogReporter.getInstance().logDetailedEvent("click", "outside_ad", "click_ad", "chuanshanjia", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, null, null);
                        CashLogReporter.getInstance().logEvent("click", "running_advert", "click_advert", null, null, null, null, null, null, null);
                        if (handler != null) {
                            handler.removeCallbacks(null);
                            handler.removeCallbacksAndMessages(null);
                        }
                        closeSplash();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        logoView.setVisibility(View.VISIBLE);
                        CashLogReporter.getInstance().logDetailedEvent("view", "outside_ad", "show_ad", "chuanshanjia", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, null, null);
                        CashLogReporter.getInstance().logEvent("view", "running_advert", "running_advert", null, null, null, null, null, null, null);
                    }

                    // A skip closes at once, and adSkipped stops onAdTimeOver from closing again.
                    @Override
                    public void onAdSkip() {
                        adSkipped = true;
                        if (handler != null) {
                            handler.removeCallbacks(null);
                            handler.removeCallbacksAndMessages(null);
                        }
                        closeSplash();
                    }

                    // Natural end of the ad's countdown. It closes only if no skip came first.
                    @Override
                    public void onAdTimeOver() {
                        if (!adSkipped) {
                            closeSplash();
                        }
                    }
                });
                //if is download type ,need deal with download logic
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Set on the first active download callback and not read anywhere in this
                        // listener.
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
     * Shows the "TUI_A" backend's native splash. The holder comes from the helper, and the view is
     * added to adContainer once the ad arrives.
     */
    private void showTuiaAd(final AdInfoBean adInfoBean) {
        CashLogReporter.getInstance().logDetailedEvent("view", "outside_ad", "request_ad", "tuia", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, null, null);
        // Stored in the field so onDestroy can release it.
        nativeSplashHolder = FoxNativeAdHelper.getNativeSplashHolder();
        // The TUI_A codeId must be a decimal integer. Any other entry fails like a load: the next
        // network in adInfos is tried.
        int codeId;
        try {
            codeId = Integer.parseInt(adInfoBean.getCodeId());
        } catch (NumberFormatException e) {
            adInfos.remove(0);
            showAd();
            return;
        }
        nativeSplashHolder.loadSplashAd(codeId, "YOUR_FOX_USER_ID", new FoxNativeSplashHolder.LoadSplashAdListener() {
            @Override
            public void onLoadFailed() {
                // Only logs. The pending 9 s fallback (armed again by onResume after a stop) is
                // what closes the splash in this case.
                Log.e(TAG, "广告加载失败");
            }

            // Clears the fallback, as the other backends do on load. A null ad then returns with
            // nothing scheduled to close.
            @Override
            public void splashAdSuccess(FoxSplashAd ad) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (ad == null) {
                    return;
                }
                View view = ad.getView();
                if (view != null && adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                } else {
                    closeSplash();
                }
            }

            // A timeout closes the splash without trying the remaining entries.
            @Override
            public void onTimeOut() {
                closeSplash();
            }

            @Override
            public void onReceiveAd() {

            }

            @Override
            public void onFailedToReceiveAd() {

            }

            // The ad's close button acts as a skip: flag set, pending callbacks dropped, splash
            // closed.
            @Override
            public void onCloseClick() {
                adSkipped = true;
                if (handler != null) {
                    handler.removeCallbacks(null);
                    handler.removeCallbacksAndMessages(null);
                }
                closeSplash();
            }

            @Override
            public void onAdExposure() {
                CashLogReporter.getInstance().logDetailedEvent("view", "outside_ad", "show_ad", "tuia", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, null, null);
                CashLogReporter.getInstance().logEvent("view", "running_advert", "running_advert", null, null, null, null, null, null, null);
            }

            @Override
            public void onAdClick() {
                CashLogReporter.getInstance().logDetailedEvent("click", "outside_ad", "click_ad", "tuia", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, null, null);
                CashLogReporter.getInstance().logEvent("click", "running_advert", "click_advert", null, null, null, null, null, null, null);
                if (handler != null) {
                    handler.removeCallbacks(null);
                    handler.removeCallbacksAndMessages(null);
                }
                closeSplash();
            }

            @Override
            public void onAdActivityClose(String msg) {
                if (handler != null) {
                    handler.removeCallbacks(null);
                    handler.removeCallbacksAndMessages(null);
                }
                closeSplash();
            }

            // An SDK error fails over to the next entry. The failure log here carries no error
            // code.
            @Override
            public void onError(String error) {
                if (adInfos.size() > 0) {
                    adInfos.remove(0);
                    showAd();
                }
                CashLogReporter.getInstance().logDetailedEvent("state", "outside_ad", "request_ad_failed", "tuia", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, null, null);
            }
        });
    }

    /**
     * Shows the app's own "HOME" splash ad through OutsideAdLoader. The request carries the
     * entry's codeId and the activity as context.
     */
    private void showHomeAd(final AdInfoBean adInfoBean) {
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setCodeId(adInfoBean.getCodeId())
                .setContext(getActivity())
                .build();
        CashLogReporter.getInstance().logDetailedEvent("view", "outside_ad", "request_ad", "home", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, null, null);

        // A new loader for each attempt. Its listener receives the loaded SplashAd or an error or
        // timeout.
        AdLoader adLoader = new OutsideAdLoader(getActivity());
        adLoader.load(adRequest, new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(SplashAd splashAd) {
                // Same pattern as the other backends: cancel the fallback, show the view, and let
                // the interaction listener close the splash.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (splashAd == null) {
                    return;
                }
                View adView = splashAd.getSplashView();
                if (adView != null && adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                } else {
                    closeSplash();
                }
                splashAd.setInteractionListener(new SplashAd.SplashAdInteractionListener() {
                    @Override
                    public void onAdShow(SplashAd splashAd) {
                        CashLogReporter.getInstance().logDetailedEvent("view", "outside_ad", "show_ad", "home", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, splashAd.getECPM() + "", null);
                        CashLogReporter.getInstance().logEvent("view", "running_advert", "running_advert", null, null, null, null, null, null, null);

                        MessageToaster.show(StarbabaApplication.getAppContext(), "Splash-onAdShow");
                    }

                    @Override
                    public void onAdClicked(View view, SplashAd splashAd) {
                        adClicked = true;
                        CashLogReporter.getInstance().logDetailedEvent("click", "outside_ad", "click_ad", "home", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, null, null, requestId, splashAd.getECPM() + "", null);
                        CashLogReporter.getInstance().logEvent("click", "running_advert", "click_advert", null, null, null, null, null, null, null);
                        MessageToaster.show(StarbabaApplication.getAppContext(), "Splash-onAdClicked");
                        if (handler != null) {
                            handler.removeCallbacks(null);
                            handler.removeCallbacksAndMessages(null);
                        }
                        closeSplash();
                    }

                    @Override
                    public void onAdSkip() {
                        adSkipped = true;
                        if (handler != null) {
                            handler.removeCallbacks(null);
                            handler.removeCallbacksAndMessages(null);
                        }
                        closeSplash();
                        MessageToaster.show(StarbabaApplication.getAppContext(), "Splash-onAdSkip");
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (!adSkipped) {
                            closeSplash();
                        }
                        MessageToaster.show(StarbabaApplication.getAppContext(), "Splash-onAdTimeOver");
                    }
                });
            }

            // Fails over to the next entry in adInfos, then logs the error code.
            @Override
            public void onError(int errorCode, String message) {
                if (adInfos.size() > 0) {
                    adInfos.remove(0);
                    showAd();
                }
                CashLogReporter.getInstance().logDetailedEvent("state", "outside_ad", "request_ad_failed", "home", null, null, adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "", adInfoBean.getShowType(), null, errorCode + "", null, requestId, null, null);
            }

            // A timeout closes the splash without trying the remaining entries.
            @Override
            public void onTimeout() {
                closeSplash();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_bottom:
                break;
        }
    }

    /**
     * Set by the host before the splash can finish. If it is still null at close time, removal
     * happens without notification and dismissed stays false.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Callback to the host, invoked at most once when the splash removes itself.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
