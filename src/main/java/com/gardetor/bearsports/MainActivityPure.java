/*
 * Hosts the app's main tab pager. A list of tab descriptions, each carrying a JSON value, is
 * parsed into serviceItems either at once when an account token exists or when an active_finish
 * bus value arrives, and SectionsPagerAdapter turns each item into a fragment chosen by its tab
 * id. A splash fragment is laid over the content first, and its dismissal starts the app update
 * check. Incoming intents can select a tab by code through EXTRA_JUMP_STRING and route an action
 * through EXTRA_NOTIFY_ACTION. The adapter's primaryFragment is the shared handle that back
 * presses and web page events are forwarded to, and a layout listener hides the tab bar while the
 * soft keyboard is up.
 */
package com.gardetor.bearsports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.gardetor.bearsports.ad.chuanshanjia.gamecoco.NewGuideActivity;
import com.gardetor.bearsports.base.activity.BaseActivity;
import com.gardetor.bearsports.bean.ExportationResult;
import com.gardetor.bearsports.broadcast.GeneralReceiver;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.gardetor.bearsports.download.GameUpdateDailogActivity;
import com.gardetor.bearsports.push.PushIntentService;
import com.gardetor.bearsports.push.PushService;
import com.umeng.analytics.MobclickAgent;
import com.valrevik.base.view.component.CarNoDataView;

import app.config.EnvConfig;
import app.util.ToastUtils;
import lib.base.common.util.DateUtils;
import app.util.AppPrefs;
import base.bus.LiveDataBus;
import app.config.AppConfig;
import app.webview.WebEventListener;
import ads.banner.AdManager2;
import lib.app.core.net.api.update.UpdateChecker;
import common.app.core.ads.banner.util.format.AmountFormatter;
import lib.app.core.event.NewGuideEvent;
import app.holder.DialogShowEvent;
import app.browser.ServiceLaunchFragment;
import app.browser.WebGameFragment;
import app.browser.SecondLaunchFragment;
import lib.app.core.fragment.BearStepFragment;
import app.browser.WebViewFragment;
import app.splash.SplashFragment;
import app.download.AppDownloader;
import app.analytics.CashLogReporter;
import account.manager.AccountManager;
import f.r.a.upload.UploadFileManager;
import app.router.UrlRouter;
import app.ui.ActionBarUtils;
import app.core.main.util.tab.TabConverter;
import lib.app.core.session.tracker.SessionTracker;
import lib.app.core.lifecycle.ForegroundTracker;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen hosting the tab pager.
 */
public class MainActivityPure extends BaseActivity implements ViewPager.OnPageChangeListener, ViewTreeObserver.OnGlobalLayoutListener, WebEventListener {
    /**
     * Intent extra holding a JSON string; findJumpTabIndex matches its launchParams code against
     * the tabs' codes to pick a page.
     */
    public static final String EXTRA_JUMP_STRING = "extra_jump_string";
    /**
     * Intent extra holding an action string that is handed to UrlRouter; handleNotifyAction blanks
     * it after use.
     */
    public static String EXTRA_NOTIFY_ACTION = "EXTRA_NOTIFY_ACTION";
    /**
     * Time in milliseconds of the last back press not consumed by a tab fragment. It starts at 0,
     * so the first press always falls outside the exit window.
     */
    public long lastBackPressTime;
    public ViewPager viewPager;
    public View tabsLayout;
    public LinearLayout tabsContainer;
    public SectionsPagerAdapter pagerAdapter;
    public CarNoDataView noDataView;
    /**
     * Tab descriptions in page order. This is null until loadTabInfos fills it, and the adapter
     * count, the jump lookup and the tab logging all index into it by page position.
     */
    public ArrayList<ServiceItemInfo> serviceItems;

    public GeneralReceiver generalReceiver;
    public SplashFragment guideFragment;

    /**
     * Returns the page whose tab code equals the code in the current intent's jump extra, or -1.
     * Both the extra and each tab value must have launch equal to launch_main_tab, and the first
     * tab with a matching non-empty code wins. For example, an extra with code "game" and tabs
     * coded "home", "game" yields 1. A jump string that fails to parse leaves jumpCode null, so
     * nothing matches and the result is -1; a null serviceItems also gives -1.
     */
    private int findJumpTabIndex() {
        String jumpCode = null;
        Intent intent = getIntent();
        if (intent != null) {
            String jumpString = intent.getStringExtra(EXTRA_JUMP_STRING);
            if (!TextUtils.isEmpty(jumpString)) {
                try {
                    JSONObject jumpObject = new JSONObject(jumpString);
                    if (jumpObject.optString("launch").equals("launch_main_tab")) {
                        JSONObject launchParams = jumpObject.optJSONObject("launchParams");
                        jumpCode = launchParams.optString("code");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A missing or empty extra leaves nothing to match, so the tab scan is skipped.
                return -1;
            }

            if (!TextUtils.isEmpty(jumpString) && serviceItems != null) {
                for (int i = 0; i < serviceItems.size(); i++) {
                    ServiceItemInfo itemInfo = serviceItems.get(i);
                    if (itemInfo != null) {
                        try {
                            // Tab values that fail to parse are logged and skipped, so one bad
                            // item does not stop the scan.
                            JSONObject itemObject = new JSONObject(itemInfo.getValue());
                            if (itemObject.optString("launch").equals("launch_main_tab")) {
                                JSONObject launchParams = itemObject.optJSONObject("launchParams");
                                String code = launchParams.optString("code");
                                if (!TextUtils.isEmpty(jumpCode) && !TextUtils.isEmpty(code)) {
                                    if (TextUtils.equals(jumpCode, code)) {
                                        return i;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return -1;
    }

    private View getContentView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Asks for the new-guide configuration unless the guide is already recorded as finished. It
     * opens NewGuideActivity under request code 12 when the response has result status 1 and data
     * open true; onActivityResult handles what that activity returns.
     */
    private void requestNewGuide() {
        if (!AppPrefs.isFinishNewGuide()) {
            AdManager2.getInstance().requestNewGuideConfig(new AdManager2.AdRequestCallback() {
                @Override
                public void onSuccess(final JSONObject json) {
                    if (json != null) {
                        JSONObject result = json.optJSONObject("result");
                        if (result.optInt("status") == 1) {
                            JSONObject data = json.optJSONObject("data");
                            if (null != data) {
                                final boolean isOpen = data.optBoolean("open");
                                boolean isNative = data.optBoolean("isNative");
                                final int version = data.optInt("version");
                                final int amount = data.optInt("amount");
                                final String context = data.optString("context");
                                // The activity is started inside runOnUiThread, so the start
                                // happens on the main thread whichever thread delivers the
                                // callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isOpen) {
                                            Intent intent = new Intent(MainActivityPure.this, NewGuideActivity.class);
                                            intent.putExtra("amount", amount);
                                            // The configured amount is passed on, and the guide's
                                            // result comes back to onActivityResult under the same
                                            // code 12.
                                            startActivityForResult(intent, 12);
                                        }

                                    }
                                });

                            }
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Forcing the font scale before setContentView means the inflated layout sizes its text as
        // if the system font size were the default.
        resetFontScale();

        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme_NoActionBar);
        // Registers this activity with the application's activity list; onDestroy removes it again
        // through finishActivity.
        StarbabaApplication.getInstance().addActivity(this);
        // One WebView is kept on the application, with the application context rather than this
        // activity; it is made again when a tab that used it destroyed it.
        if (StarbabaApplication.getInstance().webView == null) {
            StarbabaApplication.getInstance().webView = new WebView(StarbabaApplication.getContext());
        }
        setContentView(R.layout.activity_main_pure);

        ActionBarUtils.applyWindowStyle(getWindow());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        SessionTracker.getInstance(getApplicationContext()).start();

        // Create the adapter that will return a fragment for each tab.
        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new SectionsPagerAdapter(fragmentManager);

        FragmentManager fm = getSupportFragmentManager();

        // The splash is committed synchronously, so it is attached before the pager below is set
        // up. Because checkAppUpdate runs from its dismiss listener, the update check waits until
        // the splash goes away.
        guideFragment = new SplashFragment();
        guideFragment.setDismissListener(() -> checkAppUpdate());
        fm.beginTransaction().add(R.id.main_content, guideFragment).commitNowAllowingStateLoss();

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one attached, so moving to a neighbouring tab
        // does not rebuild its view.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);

        tabsLayout = findViewById(R.id.tabs_layout);
        tabsContainer = (LinearLayout) findViewById(R.id.tabs);

        noDataView = (CarNoDataView) findViewById(R.id.no_data_view);
        noDataView.setRefrshBtClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The push SDK is set up with the application context, so it holds no reference to this
        // activity.
        PushManager.getInstance().initialize(
                this.getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);

        // umeng
        MobclickAgent.setDebugMode(EnvConfig.isTestEnv());

        // Every layout pass of the content view calls onGlobalLayout, which toggles the tab bar
        // for the keyboard; onDestroy removes this listener.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(this);


        // The adapter and pager already exist at this point, so when loadTabInfos fills
        // serviceItems immediately it can refresh the pager.
        loadTabInfos();

        // The receiver handles two broadcast actions and stays registered until onDestroy.
        generalReceiver = new GeneralReceiver();
        IntentFilter filter = new IntentFilter("ACTION_RESIDENT_NOTIFICATION");
        filter.addAction("BASE_STARTAPP_FROM_NOTY");
        registerReceiver(generalReceiver, filter);

        // The launch intent's notify action is routed here, whereas a jump tab is applied only to
        // intents that arrive through onNewIntent.
        handleNotifyAction(getIntent());

        setupDebugUrlPanel();
    }

    /**
     * Debug panel for pointing the web tabs at another base URL. It is hidden by default and shown
     * only in the test environment.
     */
    private void setupDebugUrlPanel() {
        final EditText urlInput = (EditText) findViewById(R.id.edtText);
        final Button button = (Button) findViewById(R.id.btn);
        urlInput.setVisibility(View.GONE);
        button.setVisibility(View.GONE);

        if (EnvConfig.isTestEnv()) {
            urlInput.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);

            urlInput.setText("https://test.host.example/icp/");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the static base URL shared by WebViewFragment, then reloads only the
                    // first WebViewFragment in the fragment manager's list.
                    WebViewFragment.baseUrl = urlInput.getText().toString();
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof WebViewFragment) {
                            ((WebViewFragment) fragment).reload();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Pins the font scale to 1.0 and sets scaledDensity equal to density, so sp units render like
     * dp. For example, with density 3.0 a 14sp text is 42 px whatever the user's font size
     * setting.
     */
    private void resetFontScale() {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = (float) 1.0;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dm.scaledDensity = dm.density * configuration.fontScale;
        getBaseContext().getResources().updateConfiguration(configuration, dm);
    }

    @Override
    public void onDestroy() {
        StarbabaApplication.getInstance().finishActivity(this);
        Log.e("mo", "Main-onDestroy");
        // Clears the application's inBackground flag as this activity goes away.
        StarbabaApplication.inBackground = false;
        if (generalReceiver != null) {
            unregisterReceiver(generalReceiver);
            generalReceiver = null;
        }
        // removeOnGlobalLayoutListener exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Clears the first-config flag once this activity is destroyed.
        if (AppPrefs.isConfigFirst(this)) {
            AppPrefs.setConfigFirst(this, false);
        }
        UploadFileManager.getInstance(getApplicationContext()).release();
        // Matches the registration in onCreate; without it the default bus would keep a reference
        // to this activity and go on delivering NewGuideEvent to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // The tab bar is hidden while the keyboard takes screen space and shown again once the
        // keyboard closes.
        tabsLayout.setVisibility(isKeyboardVisible(getContentView()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Treats the keyboard as visible when the gap between the screen height and the bottom of the
     * visible window frame exceeds 100 dp. For example, with density 3.0, heightPixels 2400 and a
     * frame bottom of 1500, the 900 px gap is over the 300 px threshold, so it returns true.
     */
    private boolean isKeyboardVisible(View rootView) {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        return (dm.heightPixels - r.bottom > 100 * dm.density);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, which findJumpTabIndex reads; without
        // it the old launch intent's jump extra would be used.
        setIntent(intent);

        selectJumpTab();

        handleNotifyAction(intent);
    }

    /**
     * Routes a non-empty notify action through UrlRouter and then blanks the extra, so handling
     * the same intent again does not launch the action a second time.
     */
    private void handleNotifyAction(Intent intent) {
        String notifyAction = intent.getStringExtra(EXTRA_NOTIFY_ACTION);
        if (notifyAction != null && !TextUtils.isEmpty(notifyAction)) {
            UrlRouter.launch(this, notifyAction);
        }

        intent.putExtra(EXTRA_NOTIFY_ACTION, "");
    }

    /**
     * Page events from a platform WebView are forwarded to the fragment of the page currently
     * shown. They are dropped when that page is not a ServiceLaunchFragment.
     */
    @Override
    public void onWebEvent(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent, String shareImage, WebView webView) {
        ServiceLaunchFragment primaryFragment = pagerAdapter.primaryFragment;
        if (null != primaryFragment) {
            primaryFragment.onPageLoaded(type, shareUrl, shareDesc, shareTitle, shareContent, shareImage, webView);
        }
    }

    /**
     * Does the same forwarding for the other WebView class used by the web tabs.
     */
    @Override
    public void onWebEvent(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent, String shareImage, com.tencent.smtt.sdk.WebView webView) {
        ServiceLaunchFragment primaryFragment = pagerAdapter.primaryFragment;
        if (null != primaryFragment) {
            primaryFragment.onPageLoaded(type, shareUrl, shareDesc, shareTitle, shareContent, shareImage, webView);
        }
    }

    /**
     * EventBus delivers this on the main thread, and requestNewGuide itself skips the request once
     * the guide is finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(NewGuideEvent event) {
        if (event != null) {
            requestNewGuide();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Marks the tab view at the selected index as selected and every other tab view as not, which
     * assumes tabsContainer holds its tab views in page order. Once the tabs are loaded, it then
     * logs a tab view event with the position and the tab name.
     */
    @Override
    public void onPageSelected(int position) {

        Log.i("Don", "onPageSelected: " + position);

        for (int i = 0; i < tabsContainer.getChildCount(); ++i) {
            tabsContainer.getChildAt(i).setSelected(position == i);
        }

        if (serviceItems != null) {
            ServiceItemInfo itemInfo = serviceItems.get(position);
            String tabName = itemInfo.getName();
            CashLogReporter.getInstance().logEvent("view", "maintab", "view_tab_icon", String.valueOf(position), null, null, null, null, null, tabName);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A back press is first offered to the current tab fragment, and the double-press exit applies
     * only if that fragment declines. The first press shows a toast, and a second press within
     * 1000 ms exits. For example, presses at 5000 and 5600 exit, while presses at 5000 and 6200
     * show the toast again. The time is stored after every press either way.
     */
    @Override
    public void onBackPressed() {
        if (pagerAdapter.primaryFragment != null &&
                pagerAdapter.primaryFragment.handleBackPressed()) {
            return;
        }

        if ((System.currentTimeMillis() - lastBackPressTime) > 1000) {
            Toast.makeText(this, "再次点击退出应用", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Without the super call the bundle carries none of the framework's view or fragment state,
     * only the wasDestroy flag.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("wasDestroy", true);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the splash's first launch as over once the main screen resumes.
        SplashActivity.firstLaunch = false;

        ForegroundTracker.getInstance(this).onResumed();
    }

    @Override
    public void onStop() {
        Log.e("mo", "Main-onStop");
        // Records that the first start has passed each time the activity stops.
        AppPrefs.setFirstStart(false);
        super.onStop();
    }

    /**
     * Only successful results are handled. For request 12, the new guide, dialog events are posted
     * and the finished flag is set before the result toast is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 12) {
            EventBus.getDefault().post(new DialogShowEvent(3));
            // This check runs before setFinishNewGuide(true), so event 2 is posted only for the
            // first guide result received.
            if (!AppPrefs.isFinishNewGuide()) {
                EventBus.getDefault().post(new DialogShowEvent(2));
            }
            AppPrefs.setFinishNewGuide(true);

            if (data != null) {
                boolean isFinish = data.getBooleanExtra("is_finish_new_guide", false);
                if (isFinish) {
                    // The result amount is divided by 10000 before formatting. For example, 15000
                    // becomes 1.5, and a missing extra gives 0 and so 0.0.
                    int amount = data.getIntExtra("result_amount", 0);
                    double result = amount / 10000.0;
                    String amountText = AmountFormatter.format(result);
                    // The toast is created with empty text and then given a custom view, whose
                    // text fields carry the message.
                    Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.toast_newguide_finish_tip, null, false);
                    TextView toInstallView = (TextView) view.findViewById(R.id.tv_to_install);
                    TextView secondTitleView = (TextView) view.findViewById(R.id.tv_second_title);
                    secondTitleView.setText("可在<我的-余额>中查看");
                    toInstallView.setText(amountText + "元现金已到账！");
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.setView(view);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.toast_newguide_no_finish_tip, null, false);
                    TextView toInstallView = (TextView) view.findViewById(R.id.tv_to_install);
                    toInstallView.setText(getResources().getString(R.string.toas_new_guide, "成语王者"));
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 1);
                    toast.setView(view);
                    toast.show();
                }


            }

        }


    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragment of the page the ViewPager last made primary, or null when that page is not a
         * ServiceLaunchFragment; onBackPressed and onWebEvent read it.
         */
        public ServiceLaunchFragment primaryFragment;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            Log.e("SectionsPagerAdapter", "destroyItem");
        }

        @Override
        public int getCount() {
            // The pager has zero pages until serviceItems is loaded, so it starts empty and fills
            // on notifyDataSetChanged.
            return serviceItems != null ? serviceItems.size() : 0;
        }

        /**
         * Builds the fragment for a page from its tab value, with launchParams tab selecting the
         * fragment class. Any other tab id, including an absent one (optString gives ""), yields a
         * WebViewFragment. It returns null when the value is not a launch_main_tab item or fails
         * to parse.
         */
        @Override
        @NonNull
        public Fragment getItem(int position) {

            ServiceItemInfo info = serviceItems.get(position);
            JSONObject item = null;

            try {
                item = new JSONObject(info.getValue());
                if (item.optString("launch").equals("launch_main_tab")) {
                    JSONObject launchParams = item.optJSONObject("launchParams");
                    String tabId = launchParams.optString("tab");
                    String url = launchParams.optString("htmlUrl");

                    if (tabId != null) {
                        switch (tabId) {
                            case "WEB_GAME":
                                return WebGameFragment.newInstance(info, position);
                            case "BEAR_STEP":
                                return BearStepFragment.newInstance(position);
                            case "SECOND_LAUNCH_SDK":
                            case "SECOND_LAUNCH_WEB":
                                return SecondLaunchFragment.newInstance(info, position);

                            default:
                                return WebViewFragment.newInstance(info, position);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Called for each existing page after notifyDataSetChanged. A ServiceLaunchFragment that
         * accepts the item now at its stored position stays where it is. Anything else is reported
         * as POSITION_NONE, so the pager removes that page and instantiates it again.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof ServiceLaunchFragment) {
                ServiceLaunchFragment fragment = (ServiceLaunchFragment) object;
                if (fragment.applyServiceItem(serviceItems.get(fragment.getPosition()))) {
                    return POSITION_UNCHANGED;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Updated each time the pager settles on a page, which keeps primaryFragment in step
            // with the visible tab.
            primaryFragment = object instanceof ServiceLaunchFragment ? (ServiceLaunchFragment) object : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same fixed title.
            return "成语王者";
        }
    }

    /**
     * Tab descriptions come from the static ExportationResult.tabInfos JSON, parsed with Gson and
     * converted by TabConverter. With a token they load now. Without one, they load when the
     * active_finish bus value changes, observed under this activity's lifecycle. An empty or null
     * item list leaves serviceItems as it was.
     */
    private void loadTabInfos() {

        if (!TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
            Gson gson = new Gson();
            ExportationResult exportationResult = gson.fromJson(ExportationResult.tabInfos, ExportationResult.class);
            List<ExportationResult.DataBean.ItemsBean> items = exportationResult.getData().getItems();
            if (null != items && items.size() > 0) {
                serviceItems = TabConverter.convert(items);
                if (pagerAdapter != null && viewPager != null) {
                    // Refreshing the adapter makes the pager query getCount, getItemPosition and
                    // getItem again for the new list.
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        } else {
            LiveDataBus.get().with("active_finish").observe(this, new Observer<Object>() {
                @Override
                public void onChanged(@Nullable Object o) {
                    Gson gson = new Gson();
                    ExportationResult exportationResult = gson.fromJson(ExportationResult.tabInfos, ExportationResult.class);
                    List<ExportationResult.DataBean.ItemsBean> items = exportationResult.getData().getItems();
                    if (null != items && items.size() > 0) {
                        serviceItems = TabConverter.convert(items);
                        if (pagerAdapter != null && viewPager != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }

                }
            });
        }


    }

    /**
     * Switches to the jump tab without a scroll animation, and leaves the page unchanged when no
     * tab matches.
     */
    private void selectJumpTab() {
        int jumpIndex = findJumpTabIndex();
        if (jumpIndex >= 0) {
            viewPager.setCurrentItem(jumpIndex, false);
        }
    }

    /**
     * Fetches update information and opens GameUpdateDailogActivity. It does so every time
     * forceUpdate is set, and otherwise only when needUpdate is set and the dialog has not yet
     * been shown on the current formatted date, which is stored under is_tody.
     */
    private void checkAppUpdate() {
        // The date is taken when the check starts, while the value written to preferences is
        // formatted again when the callback runs.
        String date = DateUtils.formatDate(System.currentTimeMillis());
        SharedPreferences sharedPreferences = getSharedPreferences("update_app_sp_name", MODE_PRIVATE);
        UpdateChecker.getInstance().checkUpdate(new UpdateChecker.UpdateCallback() {
            @Override
            public void onResult(JSONObject object) {
                //从服务器获取打开的app是否需要更新
                boolean needUpdate = object.optBoolean("needUpdate");
                //是否强制更新
                boolean forceUpdate = object.optBoolean("forceUpdate");
                //更新描述
                String describe = object.optString("description");
                //下载地址
                String downUrl = object.optString("downloadUrl");
                // The local file name is the last path segment of the download URL, so
                // a/b/game.apk gives /game.apk; an empty URL falls back to a fixed name.
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(downUrl)) {
                    int index = downUrl.lastIndexOf("/");
                    builder.append("/");
                    builder.append(downUrl.substring(index + 1));
                } else {
                    builder.append("/chengyuwangzhe.apk");
                }
                File file = new File(AppConfig.downloadDir + builder);
                String path = file.getAbsolutePath();
                // Any existing file at that path is deleted before the dialog opens, so an earlier
                // download with the same name is not reused.
                if (file.exists()) {
                    AppDownloader.deleteFile(path);
                }
                if (forceUpdate) { //强制更新
                    Intent intent = new Intent(MainActivityPure.this, GameUpdateDailogActivity.class);
                    intent.putExtra("content", describe);
                    intent.putExtra("down_link", downUrl);
                    intent.putExtra("strong_update", true);
                    startActivity(intent);
                } else {
                    if (needUpdate) {
                        // When the stored is_tody value equals today's date, no dialog is shown.
                        // Otherwise the stored date is updated and the dialog is shown, so the
                        // optional prompt appears at most once per date.
                        if (!date.equals(sharedPreferences.getString("is_tody", ""))) {
                            sharedPreferences.edit().putString("is_tody", DateUtils.formatDate(System.currentTimeMillis())).apply();
                            Intent intent = new Intent(MainActivityPure.this, GameUpdateDailogActivity.class);
                            intent.putExtra("content", describe);
                            intent.putExtra("down_link", downUrl);
                            intent.putExtra("strong_update", false);
                            startActivity(intent);
                        }


                    }
                }

            }

            @Override
            public void onError(String msg) {
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If permission request 1111 is denied, this activity's app-details settings page is
        // opened with request code 22. An interrupted request answers with empty arrays: a cancel.
        if (requestCode == 1111 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show("现在您拥有了权限");
            } else {
                ToastUtils.show("您拒绝授权,会导致应用无法正常使用，可以在系统设置中重新开启权限");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 22);
            }
        }
    }

}
