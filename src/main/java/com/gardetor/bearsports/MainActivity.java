/*
 * Hosts the main screen: a ViewPager whose pages are built from a tab list parsed out of static
 * JSON, a bar of bottom tab views, and a side drawer with an account header and a list of services
 * fetched through MainTabCache. onCreate finds the views, creates the pager adapter, registers
 * local broadcast receivers, the account message handler and EventBus, and then calls loadTabInfo
 * to fill serviceItems. The adapter, tab clicks, badge refreshes and page-selection logging all
 * index serviceItems by the same position. Badges come from BadgeManager and are cached on each
 * tab view's tag by bindBadge. onDestroy undoes every registration made in onCreate.
 */
package com.gardetor.bearsports;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.gardetor.bearsports.account.bean.UserInfo;
import com.gardetor.bearsports.ad.chuanshanjia.gamecoco.NewGuideActivity;
import com.gardetor.bearsports.base.activity.BaseActivity;
import com.gardetor.bearsports.bean.ExportationResult;
import com.gardetor.bearsports.broadcast.GeneralReceiver;
import com.gardetor.bearsports.carlife.badge.BadgeManager;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.gardetor.bearsports.download.GameUpdateDailogActivity;
import com.gardetor.bearsports.push.PushIntentService;
import com.gardetor.bearsports.push.PushService;
import com.gardetor.bearsports.push.data.MessageInfo;
import com.umeng.analytics.MobclickAgent;
import com.valrevik.base.view.component.CarNoDataView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import account.manager.AccountConstants;
import account.manager.AccountManager;
import app.splash.AccountBinder;
import app.core.MainTabCache;
import app.download.AppDownloader;
import app.holder.BoolValueBox;
import app.holder.DialogShowEvent;
import app.holder.MessageInfoHolder;
import lib.app.core.event.NewGuideEvent;
import lib.app.core.fragment.BearStepFragment;
import app.browser.SecondLaunchFragment;
import app.browser.ServiceLaunchFragment;
import app.browser.WebGameFragment;
import app.browser.X5WebViewFragment;
import lib.app.core.lifecycle.ForegroundTracker;
import ads.banner.AdManager2;
import lib.app.core.net.api.update.UpdateChecker;
import common.app.core.ads.banner.util.format.AmountFormatter;
import lib.app.core.push.PushStats;
import lib.app.core.push.dialog.PushDialog;
import lib.app.core.push.handler.PushClickHandler;
import app.router.UrlRouter;
import app.service.ServiceLauncher;
import lib.app.core.service.badge.Badge;
import app.core.main.util.tab.TabConverter;
import lib.app.core.session.tracker.SessionTracker;
import app.analytics.CashLogReporter;
import app.analytics.StatsReporter;
import app.ui.ActionBarUtils;
import f.r.a.upload.UploadFileManager;
import app.webview.WebEventListener;
import app.config.AppConfig;
import app.config.EnvConfig;
import app.util.AppPrefs;
import lib.base.common.util.DateUtils;
import lib.base.common.util.DeviceInfoUtils;
import lib.base.common.util.NameFormatUtils;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses its content root's layout passes to hide the tab bar while the soft keyboard is up, and
 * forwards web page events to the current pager fragment. It also handles drawer header clicks and
 * follows page changes to keep tab selection and previousPage in step.
 */
public class MainActivity extends BaseActivity
        implements ViewTreeObserver.OnGlobalLayoutListener,
        WebEventListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String EXTRA_TAB_INFO = "extra_tab_info";

    /**
     * Intent extra holding a JSON string; findTabIndexFromIntent reads its launch value and its
     * launchParams.code to pick a tab.
     */
    public static final String EXTRA_JUMP_STRING = "extra_jump_string";
    public ViewPager viewPager;
    /**
     * Tab list parsed by loadTabInfo and null until a load succeeds. For a given index, the pager
     * page, the bottom tab and the logged tab name all come from this entry.
     */
    public ArrayList<ServiceItemInfo> serviceItems;
    /**
     * Bar around the bottom tabs; onGlobalLayout sets it GONE while the keyboard shows and VISIBLE
     * otherwise.
     */
    public View tabsLayout;
    /**
     * Extra view shown only while page 0 is selected and the last BoolValueBox event carried true.
     */
    public View tabView;
    public LinearLayout tabsContainer;
    public BroadcastReceiver updateBadgeReceiver;
    public PushDialog pushDialog;
    public BroadcastReceiver slideMenuReceiver;
    /**
     * Action of the local broadcast that slideMenuReceiver handles. The extra named by
     * ACTION_CLOSE_SLIDE_MENU chooses close when it is true or absent, and open when it is false.
     */
    public static final String ACTION_HANDLE_SLIDE_MENU = "handle_slide_menu";
    public static final String ACTION_CLOSE_SLIDE_MENU = "close_slide_menu";
    public static final String ACTION_OPEN_SLIDE_MENU = "open_slide_menu";
    public DrawerLayout drawerLayout;
    public ImageView avatarView;
    public TextView nameView;
    public TextView loginView;
    public CheckBox testCheckBox;
    /**
     * Services listed in the drawer. They are set from MainTabCache's callback and read by the
     * RecyclerView adapter, which shows no rows while this is null.
     */
    public ArrayList<ServiceItemInfo> myServiceItems;
    /**
     * Intent extra carrying a route string that handleNotifyAction opens through UrlRouter and
     * then blanks.
     */
    public static String EXTRA_NOTIFY_ACTION = "EXTRA_NOTIFY_ACTION";
    public RecyclerView recyclerView;
    public TabPagerAdapter pagerAdapter;
    /**
     * Options for the tab icons: cached in memory and on disk, with the launcher icon while
     * loading, for an empty URI and on failure.
     */
    public DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.mipmap.ic_launcher)
            .showImageForEmptyUri(R.mipmap.ic_launcher)
            .showImageOnFail(R.mipmap.ic_launcher)
            .build();
    /**
     * Options for the drawer header avatar: cropped to a circle, cached in memory only, with
     * avatar_login as the placeholder in all three cases.
     */
    public DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.avatar_login)
            .showImageOnFail(R.drawable.avatar_login)
            .showImageForEmptyUri(R.drawable.avatar_login)
            .displayer(new CircleBitmapDisplayer())
            .build();

    /**
     * Options for the drawer list rows, handed to the view holders through getDefaultOptions.
     */
    public DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.mipmap.ic_launcher)
            .showImageOnFail(R.mipmap.ic_launcher)
            .showImageForEmptyUri(R.mipmap.ic_launcher)
            .build();
    /**
     * Index of the selected page; onPageSelected moves the old value into previousPage before
     * updating it.
     */
    public int currentPage;
    public Handler mainHandler;
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press always shows
     * the exit hint.
     */
    public long lastBackPressTime;
    /**
     * Last flag received by onTabViewEvent; onPageSelected reads it to decide whether tabView
     * shows on page 0.
     */
    public boolean tabViewVisible;
    public boolean guideStarted;
    public boolean guideShown;
    public GeneralReceiver generalReceiver;
    /**
     * Options for the second icon on each tab; built in onCreate with the same settings as
     * iconOptions.
     */
    public DisplayImageOptions afIconOptions;
    public CarNoDataView noDataView;
    public int previousPage;
    public int savedPage;

    /**
     * Maps the jump extra to a pager index. The extra and each service item's value are both
     * parsed as JSON, and when launch is launch_main_tab their launchParams.code strings are
     * compared. For example, an extra of
     * {"launch":"launch_main_tab","launchParams":{"code":"step"}} that matches the value of the
     * third item returns 2. It returns -1 when there is no intent, the extra is empty, the tab
     * list is not loaded, or nothing matches. JSON that fails to parse is logged and skipped.
     */
    private int findTabIndexFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return -1;
        }
        String jumpStr = intent.getStringExtra(EXTRA_JUMP_STRING);
        if (TextUtils.isEmpty(jumpStr)) {
            return -1;
        }

        String jumpCode = null;
        try {
            JSONObject jsonObject = new JSONObject(jumpStr);
            String value = jsonObject.optString("launch");
            // optString returns an empty string for a missing key, so equals never sees null here.
            if (value.equals("launch_main_tab")) {
                JSONObject launchParams = jsonObject.optJSONObject("launchParams");
                jumpCode = launchParams.optString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jumpStr) || serviceItems == null) {
            return -1;
        }

        // Null items are skipped, and when codes repeat the first matching index wins.
        for (int i = 0; i < serviceItems.size(); i++) {
            ServiceItemInfo item = serviceItems.get(i);
            if (item == null) {
                continue;
            }
            try {
                JSONObject jsonObject = new JSONObject(item.getValue());
                String value = jsonObject.optString("launch");
                if (value.equals("launch_main_tab")) {
                    JSONObject launchParams = jsonObject.optJSONObject("launchParams");
                    String tabCode = launchParams.optString("code");
                    // An empty code on either side never matches, so the extra cannot select an
                    // item that has no code.
                    if (!TextUtils.isEmpty(jumpCode) && !TextUtils.isEmpty(tabCode)
                            && TextUtils.equals(jumpCode, tabCode)) {
                        return i;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout is inflated with a font
        // scale of 1.
        resetFontScale();
        super.onCreate(savedInstanceState);
        StarbabaApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        ActionBarUtils.applyWindowStyle(getWindow());

        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        SessionTracker.getInstance(getApplicationContext()).start();

        FragmentManager fm = getSupportFragmentManager();
        // The adapter must exist before it is given to the ViewPager below. Its page count stays 0
        // until serviceItems is loaded.
        pagerAdapter = new TabPagerAdapter(fm);


        // On a fresh start only, page 0's badges are refreshed after 1100 ms. refreshPageBadges
        // does nothing if the tabs or the tab list are not ready by then.
        if (savedInstanceState == null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPageBadges(0);
                }
            }, 1100);
        }

        afIconOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .build();
        viewPager = (ViewPager) findViewById(R.id.container);

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so their fragments survive
        // nearby swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);
        tabsLayout = findViewById(R.id.tabs_layout);
        tabView = findViewById(R.id.tab_view);
        tabsContainer = (LinearLayout) findViewById(R.id.tabs);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_view);
        // Locked closed so the user cannot swipe it open; it opens and closes only through
        // slideMenuReceiver.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        testCheckBox = (CheckBox) findViewById(R.id.cb_test);
        loginView = (TextView) findViewById(R.id.tv_login);
        noDataView = (CarNoDataView) findViewById(R.id.no_data_view);
        // The retry button on the empty-state view reloads the tab list.
        noDataView.setRefrshBtClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTabInfo();
            }
        });
        loginView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);

        // Starts the push SDK with the application context and registers the service classes it
        // calls back into.
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
        // Analytics debug logging follows the test-environment flag.
        MobclickAgent.setDebugMode(EnvConfig.isTestEnv());
        updateBadgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUpdateBadgeAction(MainActivity.this);
            }
        };
        slideMenuReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to true, so a bare broadcast closes the drawer. Each
                // branch acts only when the drawer is not already in the target state.
                boolean isClose = intent.getBooleanExtra(ACTION_CLOSE_SLIDE_MENU, true);
                if (!isClose) {
                    if (getDrawerLayout(MainActivity.this) != null
                            && !getDrawerLayout(MainActivity.this).isDrawerOpen(Gravity.START)) {
                        getDrawerLayout(MainActivity.this).openDrawer(Gravity.START);
                    }
                    return;
                }
                if (getDrawerLayout(MainActivity.this) != null
                        && getDrawerLayout(MainActivity.this).isDrawerOpen(Gravity.START)) {
                    getDrawerLayout(MainActivity.this).closeDrawer(Gravity.START);
                }
            }
        };
        // Both receivers are local broadcasts, and onDestroy unregisters them.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateBadgeReceiver, new IntentFilter("update_badge_action"));
        LocalBroadcastManager.getInstance(this).registerReceiver(slideMenuReceiver, new IntentFilter(ACTION_HANDLE_SLIDE_MENU));
        // Lets onGlobalLayout hide the tab bar when the keyboard shrinks the visible frame;
        // onDestroy removes the listener.
        getContentRoot().getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Runs after all views are found, because it rebuilds tabsContainer and notifies the pager
        // adapter.
        loadTabInfo();

        initSdkIfPermitted();
        // Sets the drawer list adapter, then fills the header from the account state.
        setupRecyclerAdapter();

        setupTestCheckBox();

        setupMessageHandler();

        checkAppUpdate();

        registerGeneralReceiver();

        // Opens any notification route in the launch intent once; onNewIntent handles later
        // intents.
        handleNotifyAction(getIntent());
    }

    // Keeps text size independent of the system font scale
    private void resetFontScale() {
        // Sets scaledDensity equal to density, so sp maps to the same pixels as dp. For example,
        // density 3 gives scaledDensity 3 whatever the system font setting.
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1.0f;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onPause() {
        super.onPause();
        // Closes the drawer when the screen is left, so it comes back shut.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }

    }

    /**
     * Creates a Handler on the main looper and registers it with AccountManager under keys 1 and
     * 9. Only MSG_11024 is acted on, and it refreshes the drawer header from the current account.
     */
    private void setupMessageHandler() {
        mainHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AccountConstants.MessageCodes.MSG_11024) {
                    onLoginStateChanged(MainActivity.this);
                }
            }
        };
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.addHandler(1, mainHandler);
        accountManager.addHandler(9, mainHandler);

    }

    private void setupTestCheckBox() {
        // The test checkbox is shown and wired only in the test environment; otherwise it keeps
        // the visibility set in the layout.
        if (EnvConfig.isTestEnv()) {
            testCheckBox = (CheckBox) findViewById(R.id.cb_test);
            testCheckBox.setVisibility(View.VISIBLE);
            EnvConfig.setupTestBox(testCheckBox, this);
        }
    }

    /**
     * The adapter reads myServiceItems through getMyServiceItems on every call, so replacing the
     * list and calling notifyRecyclerChanged is enough to refresh it. A null list counts as zero
     * rows.
     */
    private void setupRecyclerAdapter() {
        RecyclerView.Adapter adapter = new RecyclerView.Adapter<ServiceViewHolder>() {
            @Override
            public void onBindViewHolder(ServiceViewHolder holder, int position) {
                holder.bindItem((ServiceItemInfo) getMyServiceItems(MainActivity.this).get(position));
            }

            @Override
            public int getItemCount() {
                return (getMyServiceItems(MainActivity.this) != null) ? getMyServiceItems(MainActivity.this).size() : 0;
            }

            @Override
            public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ServiceViewHolder(getLayoutInflater().inflate(R.layout.item_my_list,
                        parent,
                        false));
            }
        };
        recyclerView.setAdapter(adapter);


        // Must come after setAdapter, because refreshUserInfo ends by notifying this adapter.
        refreshUserInfo();
    }

    /**
     * Fills the drawer header from AccountManager's user. When there is a user, it shows the
     * circular avatar and the formatted nickname and hides the login text. When the user is null,
     * it shows the default avatar and a login prompt. Either way it ends by redrawing the service
     * list.
     */
    private void refreshUserInfo() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.getIcon(),
                    avatarView,
                    avatarOptions);
            nameView.setText(NameFormatUtils.format(userInfo.getPetname()));
            nameView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
        } else {
            avatarView.setImageResource(R.drawable.avatar_default);
            nameView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            loginView.setText("点我登录");
        }

        notifyRecyclerChanged();
    }

    /**
     * Rebuilds the bottom tabs from serviceItems. It clears the container, sets both the bar and
     * the container to GONE, and adds one tab for the first item, selected when the pager is on
     * page 0. Nothing is added while serviceItems is null.
     */
    private void buildBottomTabs() {
        View.OnClickListener tabsClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clicked tab's index in its parent is used as the page index, and clicks
                // outside the adapter's range are ignored. The badge cached on the tab's tag goes
                // through BadgeManager.refreshBadge and is rebound. For an item that must log in,
                // the account bind check runs after the switch.
                ViewParent parent = v.getParent();
                if (parent == null) {
                    return;
                }

                int position = ((ViewGroup) parent).indexOfChild(v);
                if (position < 0 || position >= getViewPager(MainActivity.this).getAdapter().getCount()) {
                    return;
                }

                // Switches pages without the slide animation.
                getViewPager(MainActivity.this).setCurrentItem(position, false);
                BadgeManager badgeManager = BadgeManager.getInstance();
                Badge badge = (Badge) v.getTag();
                badge = badgeManager.refreshBadge(BadgeManager.BadgeType.MAIN_TAB, badge);
                setTabBadge(MainActivity.this, (ViewGroup) v, badge);
                ServiceItemInfo itemInfo = (ServiceItemInfo) getServiceItems(MainActivity.this).get(position);
                if (itemInfo.getMustLogin()) {
                    AccountBinder.getInstance().checkBind(MainActivity.this);
                }
            }
        };

        tabsContainer.removeAllViews();
        if (serviceItems != null) {
            tabsLayout.setVisibility(View.GONE);
            tabsContainer.setVisibility(View.GONE);
            addTabView(tabsContainer, serviceItems.get(0), viewPager.getCurrentItem() == 0, tabsClickListener);
        }
    }

    /**
     * Inflates one tab with the item's normal and af icons, its summary as the title, and its
     * MAIN_TAB badge looked up by action and code. A width of 0 with weight 1 makes every tab in
     * the row take an equal share of the width.
     */
    private void addTabView(LinearLayout parent, ServiceItemInfo item, boolean selected, View.OnClickListener onClickListener) {
        ViewGroup tabView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_main_icon_tab, null);
        ImageView iconView = (ImageView) tabView.findViewById(R.id.icon);
        ImageView afIcon = (ImageView) tabView.findViewById(R.id.icon_af);

        ImageLoader.getInstance().displayImage(item.getIcon(), iconView, iconOptions);
        ImageLoader.getInstance().displayImage(item.getAf_icon(), afIcon, afIconOptions);
        TextView titleView = (TextView) tabView.findViewById(R.id.title);
        titleView.setText(item.getSummary());
        Badge badge = BadgeManager.getInstance().getBadge(BadgeManager.BadgeType.MAIN_TAB, item.getAction(), item.getCode());
        bindBadge(tabView, badge);
        tabView.setOnClickListener(onClickListener);
        tabView.setSelected(selected);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        parent.addView(tabView, layoutParams);
    }


    /**
     * Rebinds every tab's badge from BadgeManager; it runs on the update_badge_action local
     * broadcast. Tab i is paired with serviceItems entry i. Only a shown badge on the selected tab
     * goes through refreshBadge before binding. Other badges are bound as fetched, and a null
     * badge hides both badge views.
     */
    private void refreshAllBadges() {
        if (tabsContainer == null || viewPager == null || serviceItems == null) {
            return;
        }
        BadgeManager badgeManager = BadgeManager.getInstance();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View view = tabsContainer.getChildAt(i);
            ServiceItemInfo item = serviceItems.get(i);
            Badge badge = badgeManager.getBadge(BadgeManager.BadgeType.MAIN_TAB, item.getAction(), item.getCode());
            boolean isBadgeShowing = false;
            if (badge != null && badge.isShown() && view.isSelected()) {
                isBadgeShowing = true;
            }
            if (isBadgeShowing) {
                badge = badgeManager.refreshBadge(BadgeManager.BadgeType.MAIN_TAB, badge);
            }
            bindBadge((ViewGroup) view, badge);
        }
    }

    /**
     * Stores the badge on the tab's tag so the click listener can refresh it later, then updates
     * the point and number views.
     */
    private void bindBadge(ViewGroup view, Badge badge) {
        View badgePointView = view.findViewById(R.id.red_point);
        TextView badgeTextView = (TextView) view.findViewById(R.id.red_point_number);
        view.setTag(badge);
        applyRedPoint(badgePointView, badgeTextView, badge);
    }

    // Show type 1 shows the red point, 2 shows the number text, anything else hides both
    public void applyRedPoint(View pointView, TextView numberView, Badge badge) {
        // A null badge is treated as type 0 and hides both views. INVISIBLE, unlike GONE, keeps
        // each view's space, so the tab layout does not shift.
        int showType;
        String showText;
        if (badge != null) {
            showType = badge.getShowType();
            showText = badge.getShowText();
        } else {
            showText = null;
            showType = 0;
        }
        if (showType != 1) {
            if (showType != 2) {
                pointView.setVisibility(View.INVISIBLE);
                numberView.setVisibility(View.INVISIBLE);
            } else {
                pointView.setVisibility(View.INVISIBLE);
                numberView.setVisibility(View.VISIBLE);
                numberView.setText(showText);
            }
        } else {
            pointView.setVisibility(View.VISIBLE);
            numberView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Relies on the adapter set by setupRecyclerAdapter.
     */
    private void notifyRecyclerChanged() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves to the tab named by the current intent's jump extra, without animation, and leaves the
     * page unchanged when no tab matches.
     */
    private void jumpToIntentTab() {
        int tabIndex = findTabIndexFromIntent();
        if (tabIndex >= 0) {
            viewPager.setCurrentItem(tabIndex, false);
        }
    }

    /**
     * Parses the tab list from the static ExportationResult.tabInfos JSON with Gson and converts
     * its items with TabConverter. The pager adapter is notified before the tabs are rebuilt, so
     * its getItemPosition check runs against the new list. A null or empty item list leaves
     * serviceItems and the tabs as they were.
     */
    private void loadTabInfo() {
        String tabInfoJson;
        tabInfoJson = ExportationResult.tabInfos;

        Gson gson = new Gson();
        ExportationResult result = gson.fromJson(tabInfoJson, ExportationResult.class);
        List<ExportationResult.DataBean.ItemsBean> infos = result.getData().getItems();
        if (infos != null && infos.size() > 0) {
            serviceItems = TabConverter.convert(infos);
            if (pagerAdapter != null && viewPager != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            buildBottomTabs();
        }
        // the drawer lists the services of the server's tab list
        MainTabCache.getInstance().refreshTabs(new MainTabCache.TabListener() {
            @Override
            public void onSuccess(ArrayList<ServiceItemInfo> tabs) {
                myServiceItems = tabs;
                notifyRecyclerChanged();
            }

            // A failed refresh keeps the drawer's current list.
            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    /**
     * Changes visibility only when it differs, and does nothing before the view has been found.
     */
    private void hideNoDataView() {
        if (noDataView != null && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void showNoDataView() {
        if (noDataView != null && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * While AppPrefs reports the first-config flag, every onCreate uploads the device info.
     * onDestroy clears the flag, so later launches skip the upload.
     */
    private void initSdkIfPermitted() {
        boolean configFirst = AppPrefs.isConfigFirst(this);
        if (configFirst) {
            // 上传设备信息
            UploadFileManager uploadFileManager = UploadFileManager.getInstance(this.getApplicationContext());
            uploadFileManager.uploadFile(DeviceInfoUtils.getDeviceInfo(this.getApplicationContext()));
        }
    }


    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // Only the wasDestroy flag is written. A non-null bundle on recreation also skips the
        // delayed badge refresh in onCreate.
        outState.putBoolean("wasDestroy", true);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request answers with empty arrays: a cancel, not a denial.
        if (requestCode == 1111 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show("现在您拥有了权限");
            } else {
                ToastUtils.show("您拒绝授权,会导致应用无法正常使用，可以在系统设置中重新开启权限");
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 22);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears SplashActivity.firstLaunch once the main screen is in front, and reports the
        // resume to ForegroundTracker.
        SplashActivity.firstLaunch = false;
        ForegroundTracker.getInstance(this).onResumed();
    }

    @Override
    public void onStop() {
        Log.e("mo", "Main-onStop");
        // Marks the first start as over as soon as this screen stops.
        AppPrefs.setFirstStart(false);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The current fragment may consume the press first. Otherwise the first press shows an
        // exit hint and a second press within 1000 ms exits. Presses at 0 and 800 ms exit; presses
        // at 0 and 1500 ms show the hint again. The time is recorded after either branch.
        if (pagerAdapter.currentFragment != null && pagerAdapter.currentFragment.handleBackPressed()) {
            return;
        }
        if (System.currentTimeMillis() - lastBackPressTime > 1000) {
            Toast.makeText(this, "再次点击退出应用", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of NewGuideActivity, which showNewGuideIfNeeded starts with request
        // 12.
        if (resultCode == RESULT_OK && requestCode == 12) {

            EventBus.getDefault().post(new DialogShowEvent(3));
            // DialogShowEvent 2 is posted only if the guide was not yet finished, so this check
            // must run before the flag is set below.
            if (!AppPrefs.isFinishNewGuide()) {
                EventBus.getDefault().post(new DialogShowEvent(2));
            }

            AppPrefs.setFinishNewGuide(true);

            if (data != null) {
                if (data.getBooleanExtra("is_finish_new_guide", false)) {
                    int amount = data.getIntExtra("result_amount", 0);
                    // result_amount is divided by 10000 before formatting, so 3000 becomes 0.3.
                    String rmb = AmountFormatter.format((double) amount / 10000);
                    Context applicationContext = getApplicationContext();
                    // A long toast with a custom layout at the top centre; the custom view
                    // replaces the empty text.
                    Toast toast = Toast.makeText(applicationContext, "", Toast.LENGTH_LONG);
                    LayoutInflater toastInflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View toastView = toastInflater.inflate(R.layout.toast_newguide_finish_tip, null, false);
                    TextView toInstallView = toastView.findViewById(R.id.tv_to_install);
                    TextView secondTitleView = toastView.findViewById(R.id.tv_second_title);
                    secondTitleView.setText("可在<我的-余额>中查看");
                    toInstallView.setText(rmb + "元现金已到账！");
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.setView(toastView);
                    toast.show();

                } else {
                    // When the guide is not finished, a different layout is used, with gameTitle
                    // formatted into the toas_new_guide string.
                    Context applicationContext = getApplicationContext();
                    Toast toast = Toast.makeText(applicationContext, "", Toast.LENGTH_LONG);
                    LayoutInflater toastInflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View toastView = toastInflater.inflate(R.layout.toast_newguide_no_finish_tip, null, false);
                    TextView toInstallView = toastView.findViewById(R.id.tv_to_install);
                    String gameTitle = "成语王者";
                    toInstallView.setText(getResources().getString(R.string.toas_new_guide, gameTitle));
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 1);
                    toast.setView(toastView);
                    toast.show();
                }
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass of the content root, so the bar follows the keyboard as it
        // opens and closes.
        boolean isKeyboardShowing = isKeyboardShowing(getContentRoot());
        tabsLayout.setVisibility(isKeyboardShowing ? View.GONE : View.VISIBLE);
    }


    private View getContentRoot() {
        // Returns the android.R.id.content view, the parent of the layout set by setContentView.
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * js 和原生交互
     */
    @Override
    public void onWebEvent(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent, String shareImage, WebView webView) {
        // Forwarded only when the current page is a ServiceLaunchFragment; otherwise the event is
        // dropped.
        if (pagerAdapter.currentFragment != null) {
            pagerAdapter.currentFragment.onPageLoaded(type, shareUrl, shareDesc, shareTitle, shareContent, shareImage, webView);
        }
    }

    @Override
    public void onWebEvent(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent, String shareImage, com.tencent.smtt.sdk.WebView webView) {
        // The same forwarding, for the other WebView type that the pages can host.
        if (pagerAdapter.currentFragment != null) {
            pagerAdapter.currentFragment.onPageLoaded(type, shareUrl, shareDesc, shareTitle, shareContent, shareImage, webView);
        }
    }

    /**
     * Gives the list view holders access to defaultOptions.
     */
    public static DisplayImageOptions getDefaultOptions(MainActivity mainActivity) {
        return mainActivity.defaultOptions;
    }

    @Override
    public void onClick(View v) {
        // Header clicks: the avatar does nothing, the name runs refreshAccountState, and the login
        // text starts the account bind check.
        switch (v.getId()) {
            case R.id.avatar:
                break;
            case R.id.name:
                refreshAccountState();
                break;
            case R.id.tv_login:
                AccountBinder.getInstance().checkBind(this);
                break;
        }
    }

    /**
     * Reads the user info without using it and drops any pending OnAccountAttachListener, such as
     * one left by a list click that is waiting for login.
     */
    private void refreshAccountState() {
        AccountManager.getInstance().getUserInfo();
        AccountManager.getInstance().clearAttachListener();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // previousPage keeps the page being left, for switchToPreviousTab.
        previousPage = currentPage;
        currentPage = position;
        Log.i("Don", "onPageSelected: " + position);
        // Marks only the tab whose index equals the new page as selected.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            child.setSelected(position == i);
        }

        if (serviceItems != null) {
            // The position indexes serviceItems directly; the pager's page count is that list's
            // size. A view event is logged with the index and the tab name.
            String name = serviceItems.get(position).getName();
            CashLogReporter.getInstance().logEvent("view", "maintab",
                    "view_tab_icon", String.valueOf(position),
                    null, null, null, null, null, name);
        }
        // tabView is visible only on page 0 and only while tabViewVisible is set; every other page
        // hides it.
        if (tabViewVisible && position == 0) {
            if (tabView != null) {
                tabView.setVisibility(View.VISIBLE);
            }
        } else {
            if (tabView != null) {
                tabView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(MessageInfoHolder messageHolder) {
        // Push messages posted on EventBus arrive here on the main thread and are shown as a
        // dialog; null holders are ignored.
        if (messageHolder != null) {
            MessageInfo messageInfo = messageHolder.getMessage();
            showPushMessage(messageInfo);
        }
    }

    private void showPushMessage(final MessageInfo message) {
        // Builds a dialog from the message's title, content, image and source. The negative button
        // only dismisses it. The positive button hands the message to PushClickHandler, reports
        // the click to PushStats and dismisses.
        PushDialog.PushDialogBuilder builder = new PushDialog.PushDialogBuilder(this);

        builder.title(message.getTitle())
                .content(message.getContent())
                .image(message.getImageUrl())
                .source(message.getSourceTag());

        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPushDialog(MainActivity.this).dismiss();
            }
        });

        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PushClickHandler.handleClick(MainActivity.this, message);
                PushStats.getInstance().reportClick(message.getJumpUrl(), message.getPushType(), new PushStats.PushStatsCallback() {
                    @Override
                    public void onError(String msg) {
                        Log.v("lee", "Push Click  统计出错");

                    }

                    @Override
                    public void onSuccess() {
                        Log.v("lee", "Push Click  统计");
                    }
                });
                getPushDialog(MainActivity.this).dismiss();
            }
        });
        // pushDialog is replaced for each message, and the buttons read it when clicked.
        pushDialog = builder.build();
        pushDialog.show();
        // The show is reported right after show(). Both report callbacks only log their outcome.
        PushStats.getInstance().reportShow(message.getJumpUrl(), message.getPushType(), new PushStats.PushStatsCallback() {
            @Override
            public void onError(String msg) {
                Log.v("lee", "Push Show  统计出错");

            }

            @Override
            public void onSuccess() {
                Log.v("lee", "Push Show  统计");
            }
        });
    }

    /**
     * Static forwarders to instance members; the anonymous classes in this file call several of
     * them with MainActivity.this.
     */
    public static void refreshBadgesForPage(MainActivity mainActivity, int page) {
        mainActivity.refreshPageBadges(page);
    }

    public static PushDialog getPushDialog(MainActivity mainActivity) {
        return mainActivity.pushDialog;
    }

    public static void onUpdateBadgeAction(MainActivity mainActivity) {
        mainActivity.refreshAllBadges();
    }

    public static void setTabBadge(MainActivity mainActivity, ViewGroup tabView, Badge badge) {
        mainActivity.bindBadge(tabView, badge);
    }

    public static DrawerLayout getDrawerLayout(MainActivity mainActivity) {
        return mainActivity.drawerLayout;
    }

    /**
     * Returns the raw list, so callers cast its items to ServiceItemInfo.
     */
    public static ArrayList getMyServiceItems(MainActivity mainActivity) {
        return mainActivity.myServiceItems;
    }

    public static void onLoginStateChanged(MainActivity mainActivity) {
        mainActivity.refreshUserInfo();
    }

    public static ViewPager getViewPager(MainActivity mainActivity) {
        return mainActivity.viewPager;
    }

    public static ArrayList getServiceItems(MainActivity mainActivity) {
        return mainActivity.serviceItems;
    }

    /**
     * Returns the value it stores, so the call can be used as an expression.
     */
    public static boolean setGuideStarted(MainActivity mainActivity, boolean started) {
        mainActivity.guideStarted = started;
        return started;
    }

    private void refreshPageBadges(int currentPage) {
        // Does nothing until the tabs, the tab list and the pager exist, so the delayed call from
        // onCreate has no effect if loading has not finished.
        if (tabsContainer == null || serviceItems == null || viewPager == null) {
            return;
        }
        refreshTabBadges(currentPage);
    }

    /**
     * Acts only when the pager's current item equals currentPage. Then every tab whose badge is
     * shown has it refreshed through BadgeManager and rebound. For the call from onCreate, page 0
     * must still be selected after 1100 ms.
     */
    private void refreshTabBadges(int currentPage) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View view = tabsContainer.getChildAt(i);
            int position = viewPager.getCurrentItem();
            if (position == currentPage) {
                ServiceItemInfo item = serviceItems.get(i);
                BadgeManager badgeManager = BadgeManager.getInstance();
                Badge badge = badgeManager.getBadge(BadgeManager.BadgeType.MAIN_TAB, item.getAction(), item.getCode());
                if (badge != null && badge.isShown()) {
                    badge = badgeManager.refreshBadge(BadgeManager.BadgeType.MAIN_TAB, badge);
                    bindBadge((ViewGroup) view, badge);
                }
            }
        }
    }

    /**
     * Creates one fragment per service item and records the primary one in currentFragment, which
     * back handling and web events use.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public ServiceLaunchFragment currentFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            Log.e("SectionsPagerAdapter", "destroyItem");
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            ServiceItemInfo item = (ServiceItemInfo) getServiceItems(MainActivity.this).get(position);
            // The fragment type comes from launchParams.tab. BEAR_STEP, the two SECOND_LAUNCH
            // values and WEB_GAME each pick their own fragment. Any other value, including a
            // missing tab read as an empty string, gets X5WebViewFragment. A value whose launch is
            // not launch_main_tab, or which fails to parse, yields null.
            Fragment fragment = null;
            try {
                JSONObject jsonObject = new JSONObject(item.getValue());
                String value = jsonObject.optString("launch");
                if (value.equals("launch_main_tab")) {
                    JSONObject launchParams = jsonObject.optJSONObject("launchParams");
                    String tab = launchParams.optString("tab");
                    String htmlUrl = launchParams.optString("htmlUrl");
                    if (tab != null) {
                        switch (tab) {
                            case "BEAR_STEP":
                                fragment = BearStepFragment.newInstance(position);
                                break;
                            case "SECOND_LAUNCH_WEB":
                            case "SECOND_LAUNCH_SDK":
                                fragment = SecondLaunchFragment.newInstance(item, position);
                                break;
                            case "WEB_GAME":
                                fragment = WebGameFragment.newInstance(item, position);
                                break;
                            default:
                                fragment = X5WebViewFragment.newInstance(item, position);
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero pages until serviceItems is loaded.
            return (getServiceItems(MainActivity.this) != null) ? getServiceItems(MainActivity.this).size() : 0;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs whenever the pager changes its primary page. A page that is not a
            // ServiceLaunchFragment clears currentFragment, so back presses and web events skip
            // it.
            super.setPrimaryItem(container, position, object);
            if (object instanceof ServiceLaunchFragment) {
                currentFragment = (ServiceLaunchFragment) object;
            } else {
                currentFragment = null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same fixed title whatever its position.
            return "成语王者";
        }

        @Override
        public int getItemPosition(Object object) {
            // Runs for each live fragment after notifyDataSetChanged. A ServiceLaunchFragment that
            // accepts the item now at its position through applyServiceItem is kept. Any other
            // fragment gets POSITION_NONE, and the pager rebuilds that page with getItem.
            if (object instanceof ServiceLaunchFragment) {
                ServiceLaunchFragment fragment = (ServiceLaunchFragment) object;
                int position = fragment.getPosition();
                ServiceItemInfo item = (ServiceItemInfo) getServiceItems(MainActivity.this).get(position);

                if (fragment.applyServiceItem(item)) {
                    return POSITION_UNCHANGED;
                }
            }
            return POSITION_NONE;
        }
    }

    /**
     * A row of the drawer list showing one service's icon and summary; clicking it launches the
     * service.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;
        public ServiceItemInfo item;

        public ServiceViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        public void bindItem(ServiceItemInfo item) {
            this.item = item;
            // The click listener is set even for a null item. onClick ignores null items, and the
            // views keep their earlier content.
            itemView.setOnClickListener(this);
            if (item != null) {
                ImageLoader.getInstance().displayImage(item.getIcon(),
                        iconView,
                        getDefaultOptions(MainActivity.this));
                titleView.setText(item.getSummary());
            }
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                // Items that need login set AccountManager status 1. When the user is not logged
                // in, the launch waits for an attach listener, which reads the holder's item only
                // when the account attaches, so a holder rebound in the meantime launches its
                // newer item.
                if (item.getMustLogin()) {
                    AccountManager accountManager = AccountManager.getInstance();
                    accountManager.setStatus(1);
                    if (!accountManager.isLoggedIn()) {
                        accountManager.setAttachListener(new AccountManager.OnAccountAttachListener() {
                            @Override
                            public void onAccountAttach() {
                                ServiceLauncher.launch(itemOf(ServiceViewHolder.this), itemView.getContext());
                            }
                        });
                    } else {
                        ServiceLauncher.launch(item, itemView.getContext());
                    }
                } else {
                    ServiceLauncher.launch(item, itemView.getContext());
                }
                // The click is reported with the adapter position whichever branch ran.
                StatsReporter.reportEventWithIntPosition(MainActivity.this, "mine_list_click", getAdapterPosition());
            }
        }

        /**
         * Static access to the holder's item for the attach listener.
         */
        public static ServiceItemInfo itemOf(ServiceViewHolder serviceViewHolder) {
            return serviceViewHolder.item;
        }

    }

    private void showNewGuideIfNeeded() {
        // Runs only while the guide is not finished. It asks AdManager2 for the guide config. When
        // result.status is 1 and data.open is true, it starts NewGuideActivity with data.amount
        // under request 12, and onActivityResult handles the result. Failures are ignored.
        if (!AppPrefs.isFinishNewGuide()) {
            AdManager2.getInstance().requestNewGuideConfig(new AdManager2.AdRequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        JSONObject resultObj = jsonObject.optJSONObject("result");
                        // A missing result object counts as status 0, so nothing is shown.
                        int result = resultObj != null ? resultObj.optInt("status") : 0;
                        if (result == 1) {//status =1,表示请求成功
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (dataObj != null) {
                                boolean open = dataObj.optBoolean("open");
                                boolean isNative = dataObj.optBoolean("isNative");
                                int version = dataObj.optInt("version");
                                int amount = dataObj.optInt("amount");
                                String context = dataObj.optString("context");
                                // Posted to the UI thread because the callback may not arrive on
                                // the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (open) {
                                            Intent intent = new Intent(MainActivity.this, NewGuideActivity.class);
                                            intent.putExtra("amount", amount);
                                            startActivityForResult(intent, 12);
                                            setGuideStarted(MainActivity.this, false);
                                        }
                                    }
                                });
                            }
                        }
                    }

                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabViewEvent(BoolValueBox tabVisible) {
        // Stores the flag for onPageSelected, and applies it at once only if page 0 is current.
        this.tabViewVisible = tabVisible.flag;
        if (tabView != null && currentPage == 0) {
            tabView.setVisibility(tabViewVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGuideEvent(NewGuideEvent event) {
        // Any non-null NewGuideEvent runs the guide check.
        if (event != null) {
            showNewGuideIfNeeded();
        }

    }

    /**
     * Static entry point that reloads the tab list and the drawer services.
     */
    public static void reloadTabInfo(MainActivity mainActivity) {
        mainActivity.loadTabInfo();
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate's registrations: the general receiver, both local receivers, the layout
        // listener and EventBus. It also clears the first-config flag, so initSdkIfPermitted
        // uploads nothing more, and releases UploadFileManager.
        StarbabaApplication.getInstance().finishActivity(this);
        Log.e("mo", "Main-onDestroy");
        StarbabaApplication.inBackground = false;
        if(generalReceiver!=null) {
            unregisterReceiver(generalReceiver);
            generalReceiver = null;
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateBadgeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(slideMenuReceiver);
        // removeOnGlobalLayoutListener exists only from API 16 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getContentRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (AppPrefs.isConfigFirst(this)) {
            AppPrefs.setConfigFirst(this, false);
        }
        UploadFileManager.getInstance(this.getApplicationContext()).release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void checkAppUpdate() {
        // The date is taken once, when the check starts, and compared with the stored date in the
        // callback.
        final String nowDate = DateUtils.formatDate(System.currentTimeMillis());
        final SharedPreferences sp = getSharedPreferences("update_app_sp_name", Context.MODE_PRIVATE);
        // Before acting, the callback deletes an earlier download in AppConfig.downloadDir named
        // after the last path segment of downloadUrl, or a fixed apk name when no URL is given.
        // For example, a URL ending in /files/game.apk targets downloadDir plus /game.apk. A
        // forced update always opens the dialog as a strong update. A normal update opens it at
        // most once per formatted date.
        UpdateChecker.getInstance().checkUpdate(new UpdateChecker.UpdateCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                boolean needUpdate = jsonObject.optBoolean("needUpdate");
                boolean forceUpdate = jsonObject.optBoolean("forceUpdate");
                String content = jsonObject.optString("description");
                String downLink = jsonObject.optString("downloadUrl");

                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(downLink)) {
                    int lastSlash = downLink.lastIndexOf("/");
                    sb.append("/");
                    sb.append(downLink.substring(lastSlash + 1));
                } else {
                    sb.append("/chengyuwangzhe.apk");
                }

                File file = new File(AppConfig.downloadDir + sb);
                String filePath = file.getAbsolutePath();
                if (file.exists()) {
                    AppDownloader.deleteFile(filePath);
                }
                if (forceUpdate) {
                    Intent gameUpdateDialog = new Intent(MainActivity.this, GameUpdateDailogActivity.class);
                    gameUpdateDialog.putExtra("content", content);
                    gameUpdateDialog.putExtra("down_link", downLink);
                    gameUpdateDialog.putExtra("strong_update", true);
                    startActivity(gameUpdateDialog);
                } else if (needUpdate) {
                    // The date is stored under is_tody before the dialog starts, so a second check
                    // on the same date skips the dialog.
                    if (!nowDate.equals(sp.getString("is_tody", ""))) {
                        sp.edit().putString("is_tody", DateUtils.formatDate(System.currentTimeMillis())).apply();
                        Intent gameUpdateDialog = new Intent(MainActivity.this, GameUpdateDailogActivity.class);
                        gameUpdateDialog.putExtra("content", content);
                        gameUpdateDialog.putExtra("down_link", downLink);
                        gameUpdateDialog.putExtra("strong_update", false);
                        startActivity(gameUpdateDialog);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * Counts the keyboard as showing when the bottom of the visible frame is more than 100 dp
     * above the display height. With density 3 the threshold is 300 px, so heightPixels 2340 and
     * r.bottom 1500 give 840, which returns true.
     */
    private boolean isKeyboardShowing(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        return dm.heightPixels - r.bottom > 100 * dm.density;
    }

    public void switchToPreviousTab(int extra) {
        if (viewPager != null) {
            if (serviceItems != null) {
                // Goes back to previousPage, except that a previous tab of SECOND_LAUNCH_WEB or
                // SECOND_LAUNCH_SDK sends the pager to page 0. For example, previous page 2 with
                // SECOND_LAUNCH_SDK goes to 0. A JSON error keeps previousPage.
                ServiceItemInfo itemInfo = serviceItems.get(previousPage);
                try {
                    JSONObject jsonObject = new JSONObject(itemInfo.getValue());
                    JSONObject params = jsonObject.optJSONObject("launchParams");
                    String targetTab = params.optString("tab");
                    if(TextUtils.equals(targetTab,"SECOND_LAUNCH_WEB")||
                            TextUtils.equals(targetTab,"SECOND_LAUNCH_SDK")) {
                        previousPage = 0;
                    }
                } catch (JSONException e) {
                }
            }
            // Uses the pager's default animated scroll.
            viewPager.setCurrentItem(previousPage);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because findTabIndexFromIntent reads getIntent(). The new intent
        // then picks the tab and runs its notification route.
        setIntent(intent);
        jumpToIntentTab();
        handleNotifyAction(intent);
    }

    private void handleNotifyAction(Intent intent) {
        // A non-empty extra is opened through UrlRouter. The extra is then overwritten with an
        // empty string, so the same intent routes nothing if it is handled again.
        String actionString = intent.getStringExtra(EXTRA_NOTIFY_ACTION);
        boolean hasAction = (actionString != null && !TextUtils.isEmpty(actionString));
        if (hasAction) {
            UrlRouter.launch(this, actionString);
        }
        intent.putExtra(EXTRA_NOTIFY_ACTION,"");
    }

    public void registerGeneralReceiver(){
        // Registers GeneralReceiver on the activity context for notification, resident-button and
        // connectivity actions; onDestroy unregisters it and clears the field.
        generalReceiver = new GeneralReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BASE_STARTAPP_FROM_NOTY");
        filter.addAction("ACTION_RESIDENT_BUTTON0");
        filter.addAction("ACTION_RESIDENT_BUTTON1");
        filter.addAction("ACTION_RESIDENT_BUTTON2");
        filter.addAction("ACTION_RESIDENT_BUTTON3");
        filter.addAction("ACTION_RESIDENT_BUTTON4");
        filter.addAction("CONNECTIVITY_ACTION");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("ACTION_RESIDENT_NOTIFICATION");
        registerReceiver(generalReceiver, filter);
    }

}
