/*
 * Follows ads that install apps from a download through to install and activation, updating each
 * AdItem's state and reporting every step. SDK status callbacks move the state through
 * downloading, downloaded and installed. Clicks record the ad in pendingInstall and report
 * activation or download completion. Package-added or package-replaced broadcasts complete the
 * install for that pending ad. The SDK path and the broadcast path both go through finishInstall,
 * which reports an ad's install once, clears pendingInstall and closes the tracked ad page. The
 * constructor, run once through the singleton holder, registers the activity tracker and the
 * package receiver.
 */
package ad.install;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.to.tosdk.sg_ad.AdState;

import app.util.AppContextHolder;
import f.b0.b.ads.AdHelper;
import ad.model.AdItem;
import f.b0.b.ads.task.CoinTaskManager;
import app.adsdk.core.service.lifecycle.ActivityCallback;
import app.ad.core.media.lifecycle.ActivityLifecycleHub;
import app.ad.core.media.report.AdInstallReporter;
import app.ad.core.event.stat.AdEventReporter;
import app.config.AppConfig;
import app.sdk.common.util.AdLogger;
import app.adsdk.common.util.PackageUtils;

import java.lang.ref.WeakReference;

/**
 * 监听安装完成事件
 */
public class AdInstallTracker {

    /**
     * Only one pending install is held at a time, so a later click on another ad replaces it.
     */
    public static class PendingInstall {
        public String packageName; // 暂存包名，用于安装完成广播时验证
        public AdItem ad;

        public PendingInstall(String packageName, AdItem ad) {
            this.packageName = packageName;
            this.ad = ad;
        }
    }

    /**
     * Written by onAdClicked, read by packageReceiver and cleared by finishInstall. While it is
     * null, install broadcasts are ignored.
     */
    public PendingInstall pendingInstall;

    /**
     * 生命周期回调器，用于在安装完成后关闭广点通广告页
     * */
    public ActivityTracker activityTracker = new ActivityTracker();

    /**
     * Keeps a weak reference to the most recently created activity that isActivityAllowed accepts,
     * so the page is not kept alive by this tracker.
     */
    public class ActivityTracker implements ActivityCallback {

        public WeakReference<Activity> activityRef;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only the newest activity is kept, so the old reference is dropped before it is
            // replaced.
            if (activityRef != null){
                activityRef.clear();
                activityRef = null;
            }
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityRef != null && activityRef.get() != null){
                // The reference is cleared only when the tracked activity itself is destroyed.
                // Destroying another allowed activity leaves it in place.
                if (activity.hashCode() == activityRef.get().hashCode()){
                    activityRef.clear();
                    activityRef = null;
                }
            }
        }

        @Override
        public boolean isActivityAllowed(Activity activity) {
            // An exact class comparison, so subclasses of ADActivity are not accepted.
            return activity.getClass() == ADActivity.class;
        }

        public void finishAndClear(){
            // 按配置决定是否关闭广告页
            if (activityRef != null && activityRef.get() != null) {
                // The reference is cleared whether or not the page is finished. With the setting
                // off, the page stays open but is no longer tracked.
                if (AppConfig.isCloseAdPageEnabled()) {
                    activityRef.get().finish();
                }
                activityRef.clear();
                activityRef = null;
            }
        }
    }

    /**
     * 静态内部类，单例
     */
    public static class SingletonHolder {
        /**
         * The instance is created on the first getInstance call, and that is when the constructor
         * registers the receiver and the tracker.
         */
        public final static AdInstallTracker INSTANCE = new AdInstallTracker();

        public static AdInstallTracker getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    /**
     * 获取监听器实例
     */
    public static AdInstallTracker getInstance() {
        return AdInstallTracker.SingletonHolder.getInstance();
    }

    /**
     * 监听广点通广告回调
     */
    public void onAdStatusChanged(final AdItem ad, final NativeUnifiedADData data, int status) {
        AdLogger.debug("test_native_ad", "广点通回调", status);
        // Status codes other than 16, 4, 8 and 1 are ignored.
        switch (status) {
            // 下载失败
            case 16: {
                AdEventReporter.reportDownloadFailed(0L, ad);
                break;
            }
            // 下载中
            case 4: {
                // Download start is reported only on the first status 4 while the state is NORMAL.
                // The state then becomes DOWNLOADING, so the next check also reports progress in
                // the same call.
                if (ad.getStatus().getState() == AdState.AD_STATE_NORMAL) {
                    AdEventReporter.reportDownloadStart(0L, ad);
                    AdInstallReporter.onDownloadStarted(ad);
                    ad.getStatus().setState(AdState.AD_STATE_DOWNLOADING);
                }
                // In any other state, such as DOWNLOADED, a status 4 reports nothing.
                if (ad.getStatus().getState() == AdState.AD_STATE_DOWNLOADING){
                    float progress = 0;
                    if (data != null){
                        // The SDK progress is divided by 100, so 45 is reported as 0.45. Without
                        // data the reported progress is 0.
                        progress = data.getProgress() / 100.0f;
                    }
                    AdEventReporter.reportDownloadProgress(0L,progress,ad);
                }
                break;
            }
            // 下载完成
            case 8: {
                // Unlike the click path, this sets DOWNLOADED and reports the result every time
                // status 8 arrives.
                ad.getStatus().setState(AdState.AD_STATE_DOWNLOADED);
                AdEventReporter.reportDownloadResult(0L, ad,"");
                AdInstallReporter.onDownloaded(ad);
                break;
            }
            // 已安装
            case 1: {
                // SDK status 1 takes the same path as a verified install broadcast.
                finishInstall(ad);
                break;
            }
        }
    }

    /**
     * Synchronized because both SDK callbacks and the package receiver reach it. The check and the
     * state change together keep the install reported only once per ad, and pendingInstall is
     * cleared whichever ad finished.
     */
    private synchronized void finishInstall(AdItem ad){
        if (ad.getStatus().getState() != AdState.AD_STATE_INSTALLED){
            ad.getStatus().setState(AdState.AD_STATE_INSTALLED);
            AdEventReporter.reportInstalled(ad);
            AdInstallReporter.onInstalled(ad);
            // 如果当前有停留在adactivity，干掉他
            activityTracker.finishAndClear();
            pendingInstall = null;
        }else {
            AdLogger.warn("test_native_ad", "已经更新安装完成状态，不重复更新");
        }
    }

    /**
     * 广告点击事件处理
     */
    public void onAdClicked(final NativeUnifiedADData data, final AdItem ad) {
        if (data == null || ad == null){
            return;
        }
        AdLogger.debug("test_native_ad", "广点通点击回调", "状态", data.getAppStatus());
        String packageName = AdHelper.getAppPackageName(data);
        AdLogger.debug("test_native_ad", "广点通广告包名", packageName);

        // 记录等待安装完成的广告
        if (ad.getStatus().getState().ordinal() <= AdState.AD_STATE_DOWNLOADED.ordinal()){
            pendingInstall = new PendingInstall(packageName, ad);
        }

        // The SDK status is replaced by 1 when the ad's own state is installed or activated, or
        // when the package is found on the device. For example, an SDK status of 8 with the
        // package already installed takes the activation branch.
        int status = data.getAppStatus();

        if (ad.getStatus().getState() == AdState.AD_STATE_INSTALLED
                || ad.getStatus().getState() == AdState.AD_STATE_ACTIVATED
                || (!TextUtils.isEmpty(packageName) && PackageUtils.isAppInstalled(AppContextHolder.getInstance().getContext(), packageName))){
            status = 1;
        }

        switch (status){
            // 已安装，设置为激活状态
            case 1:
                // Activation is reported, and its coin task submitted, once per ad.
                if (ad.getStatus().getState() != AdState.AD_STATE_ACTIVATED) {
                ad.getStatus().setState(AdState.AD_STATE_ACTIVATED);
                AdEventReporter.reportActivated(ad);
                AdInstallReporter.onActivated(ad);
                CoinTaskManager.getInstance().submitTask(ad.getStatus().getTaskType(), 0, ad.isRestorable());
                }
                break;
            // 已下载，上报下载完成状态
            case 8: {
                // Repeat clicks report the download result only once, but onDownloadedAdClicked
                // runs on every click.
                if (ad.getStatus().getState() != AdState.AD_STATE_DOWNLOADED){
                    ad.getStatus().setState(AdState.AD_STATE_DOWNLOADED);
                    AdEventReporter.reportDownloadResult(0L, ad,"");
                }
                AdInstallReporter.onDownloadedAdClicked(ad);
                break;
            }
        }
    }

    /**
     * 包管理器安装广播监听
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 当且仅当存在等待安装完成的广告的时候处理
            if (pendingInstall != null && pendingInstall.ad.getStatus().getState() == AdState.AD_STATE_DOWNLOADED){
                // Package broadcasts carry a package: URI, so its scheme-specific part is the
                // installed package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                // 包名为空时不做验证
                if (TextUtils.isEmpty(pendingInstall.packageName)){
                    finishInstall(pendingInstall.ad);
                }else {
                    AdLogger.debug("test_native_ad", "安装完成广播，判断包名", pendingInstall.packageName);
                    // 当收到的安装完成广播包名正确，才设置状态
                    if (packageName.equals(pendingInstall.packageName)){
                        AdLogger.debug("test_native_ad", "包名验证成功");
                        finishInstall(pendingInstall.ad);
                    }
                }
            } else {
                // This branch only logs why the broadcast was ignored.
                if (pendingInstall == null) {
                    AdLogger.debug("test_native_ad", "点击广告记录为空，无法判定安装完成状态");
                } else {
                    if (pendingInstall.ad.getStatus().getState() != AdState.AD_STATE_DOWNLOADED) {
                        AdLogger.debug("test_native_ad", "点击广告状态不为已下载，无法判定安装完成状态");
                    }
                }
            }
        }
    };


    public AdInstallTracker(){
        // The tracker must be registered before any ad page opens, or finishAndClear has no
        // activity to close.
        ActivityLifecycleHub.getInstance().register(activityTracker);

        IntentFilter filter = new IntentFilter();
        // 监听程序安装和替换
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // These broadcasts carry package: data, and without a data scheme the filter would not
        // match them.
        filter.addDataScheme("package");
        AppContextHolder.getInstance().getContext().registerReceiver(packageReceiver,filter);
    }
}
