/*
 * Drives app-install ads from download to launch. startAdDownload either opens an already
 * installed app, installs an APK already on disk, or enqueues a system DownloadManager job.
 * Tracked ads live in pendingAds, at most one per package name, and each moves forward through the
 * AdState steps downloading, downloaded, installed and activated. The download-complete receiver
 * matches finished jobs by download id and may start the install. The package-added receiver
 * matches by package name, may launch the app, and then removes the download job. Both receivers
 * are registered once, against the application context, when the singleton is built.
 */
package ad.download;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.to.tosdk.sg_ad.AdState;

import app.util.AppContextHolder;
import app.sdk.common.util.AdLogger;
import app.adsdk.common.util.Logger;
import app.adsdk.common.util.PackageUtils;
import lib.adsdk.core.AdManager2;
import f.b0.b.ads.AdHelper;
import ad.model.AdItem;
import app.ad.nativead.DirectNativeAd;
import app.ad.nativead.NativeAd;
import f.b0.b.ads.task.CoinTaskManager;
import app.ad.core.media.lifecycle.ActivityLifecycleHub;
import app.adsdk.core.service.monitor.AdMonitor;
import app.ad.core.media.report.AdInstallReporter;
import app.ad.core.event.stat.AdEventReporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AdDownloader {

    /**
     * Obtained in registerReceivers and used to enqueue, query and remove download jobs.
     */
    public DownloadManager downloadManager;
    /**
     * Ads followed through download and install, which both receivers search. This class only
     * removes an entry when another ad with the same package name replaces it.
     */
    public List<AdItem> pendingAds = new ArrayList<>();
    /**
     * Registered for activity callbacks in the constructor so it knows a live activity from which
     * to ask for storage permission.
     */
    public StoragePermissionHelper permissionHelper = new StoragePermissionHelper();

    /**
     * Holder idiom: the instance, and with it the receiver registration, is created on the first
     * getInstance call, guarded by class initialization.
     */
    public static final class SingletonHolder{
        public static final AdDownloader instance = new AdDownloader();

        public static AdDownloader getInstance() {
            return instance;
        }
    }

    public static AdDownloader getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Requires AppContextHolder to already hold an Application context; with any other context
     * type the cast throws and no instance is created.
     */
    public AdDownloader() {
        // 注册activity生命周期监听
        ActivityLifecycleHub.getInstance().register(permissionHelper);
        registerReceivers((Application) AppContextHolder.getInstance().getContext());

    }

    /**
     * Called once, from the constructor. Registration failures are printed and swallowed;
     * downloads can still be enqueued afterwards, but no completion or install callback will
     * arrive.
     */
    public void registerReceivers(Application application) {
        downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            application.registerReceiver(downloadReceiver, intentFilter);
            intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry their package name as package-scheme data, so without this
            // scheme the filter would match none of them.
            intentFilter.addDataScheme("package");
            application.registerReceiver(installReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-tracks ads that report isRestorable, replacing any tracked ad with the same package name,
     * so a later completion or install broadcast can find them.
     */
    public void restoreAds(List<NativeAd> ads) {
        for (AdItem ad : ads) {
            if (ad.isRestorable()) {
                removePendingAd(ad);
                pendingAds.add(ad);
            }
        }
    }

    /**
     * Looks for a tracked DirectNativeAd whose display model is the very same object (reference
     * equality) as the updated meta info's. If several match, the last one in list order wins.
     * That ad is then run through the download flow and its activation is reported.
     */
    public void onAdMetaInfoUpdated(AdMetaInfo metaInfo) {
        if (metaInfo.getAdDisplayModel() == null) {
            return;
        }
        DirectNativeAd directNativeAd = null;
        for (AdItem tempAd : pendingAds) {
            if (tempAd.getMetaInfo().getAdDisplayModel() == metaInfo.getAdDisplayModel()) {
                if (tempAd instanceof DirectNativeAd) {
                    directNativeAd = (DirectNativeAd) tempAd;
                }
            }
        }
        if (directNativeAd != null) {
            startAdDownload(directNativeAd);
            AdEventReporter.reportActivated(directNativeAd);
            AdInstallReporter.onActivated(directNativeAd);
        }
    }

    /**
     * Only ads with a download URL and no jump URL are handled; all others are ignored without any
     * report. The ad is tracked before branching, so the open and install paths also leave it in
     * pendingAds for the receivers.
     */
    public void startAdDownload(final AdItem ad) {
        AdDisplayModel adDisplayModel = AdHelper.extractAdModel(ad);
        // 目前只处理不含跳转地址，但是含有下载地址的广告
        if (adDisplayModel != null && TextUtils.isEmpty(adDisplayModel.jumpUrl) && !TextUtils.isEmpty(adDisplayModel.appDownloadUrl)) {
            removePendingAd(ad);
            pendingAds.add(ad);
            // The cheapest outcome is tried first: an installed app is opened, an APK under
            // today's file name is installed, and only otherwise does a new download start.
            if (PackageUtils.isAppInstalled(AppContextHolder.getInstance().getContext(), adDisplayModel.packageName)) {
                if (AdManager2.debug) Logger.log("已安装，打开 " + adDisplayModel.text2);
                launchApp(ad);
            } else if (new File(apkFilePath(ad)).exists()) {
                if (AdManager2.debug) Logger.log("已下载，安装 " + adDisplayModel.text2);
                // Only moves the state forward by enum order. An ad already at or past downloaded
                // keeps its state, and the result is not reported again.
                if (ad.getStatus().getState().ordinal() < AdState.AD_STATE_DOWNLOADED.ordinal()) {
                    ad.getStatus().setState(AdState.AD_STATE_DOWNLOADED);
                    AdEventReporter.reportDownloadResult(0, ad, apkFilePath(ad));
                }
                installApk(ad);
            } else {
                // When the permission is missing, the request is shown if an activity is known,
                // and this attempt stops. The ad must be triggered again after the user grants it.
                boolean permissionGranted = permissionHelper.requestStoragePermission(999);
                if (!permissionGranted) {
                    return;
                }
                // Stops a second job from being enqueued while this ad's first one is still
                // running.
                if (ad.getStatus().getState() == AdState.AD_STATE_DOWNLOADING) {
                    Logger.log("正在下载");
                    return;
                }
                String downloadUrl = adDisplayModel.appDownloadUrl;
                DownloadManager.Request request;
                // The request constructor throws for URLs that are not http or https; the error is
                // logged and the attempt ends.
                try {
                    request = new DownloadManager.Request(Uri.parse(downloadUrl));
                } catch (Throwable throwable) {
                    Log.e("ToSdkAd", "DownloadManager.Request (Throwable)", throwable);
                    return;
                }
                request.setTitle(adDisplayModel.text2);
                request.setDescription("应用下载");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The destination must match apkFilePath, so that the existence check and the
                // installer both look at the same file.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName(ad));
                // The returned id is stored so that downloadReceiver can map the completion
                // broadcast back to this ad through findDownloadingAd.
                long id = downloadManager.enqueue(request);
                ad.getStatus().setDownloadId(id);
                ad.getStatus().setFilePath(apkFilePath(ad));
                ad.getStatus().setState(AdState.AD_STATE_DOWNLOADING);

                AdInstallReporter.onDownloadStarted(ad);
                new AdMonitor(ad);
                AdEventReporter.reportDownloadStart(id, ad);
            }
        }
    }

    /**
     * Matches only ads still in the downloading state, so a repeated completion broadcast for the
     * same id is ignored once the first one has marked the ad downloaded.
     */
    private AdItem findDownloadingAd(long id) {
        for (AdItem ad : pendingAds) {
            if (ad.getStatus().getDownloadId() == id && ad.getStatus().getState() == AdState.AD_STATE_DOWNLOADING) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Requires the downloaded state, so a second add or replace broadcast for the same package is
     * ignored once the first has set the ad to installed.
     */
    private AdItem findDownloadedAdByPackage(String packageName) {
        for (AdItem ad : pendingAds) {
            AdDisplayModel adDisplayModel = AdHelper.extractAdModel(ad);
            if (adDisplayModel != null && packageName.equals(adDisplayModel.packageName) && ad.getStatus().getState() == AdState.AD_STATE_DOWNLOADED) {
                return ad;
            }
        }
        return null;
    }

    /**
     * A hash of the package name joined with today's date. The same package therefore gets a
     * different file name on each calendar day.
     */
    private String apkFileName(AdItem ad) {
        return PackageUtils.hash(AdHelper.extractAdModel(ad).packageName + todayDateString()) + ".apk";
    }

    /**
     * Absolute path in the public Downloads directory. It must stay in step with the destination
     * given to the download request.
     */
    private String apkFilePath(AdItem ad) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        stringBuilder.append(File.separator);
        stringBuilder.append(Environment.DIRECTORY_DOWNLOADS);
        stringBuilder.append(File.separator);
        stringBuilder.append(apkFileName(ad));
        return stringBuilder.toString();
    }

    /**
     * Uses the device's default time zone, so the file name changes at local midnight.
     */
    private String todayDateString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Starts the app's launch activity in a new task, which is needed when starting from a
     * non-activity context. Only the first successful open marks the ad activated and may submit a
     * coin task; later opens just report that the app was opened. Any failure, including a package
     * with no launch intent, is logged and not rethrown.
     */
    private void launchApp(AdItem ad) {
        try {
            PackageManager packageManager = AppContextHolder.getInstance().getContext().getPackageManager();
            AdDisplayModel adModel = AdHelper.extractAdModel(ad);
            Intent intent = packageManager.getLaunchIntentForPackage(adModel.packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AppContextHolder.getInstance().getContext().startActivity(intent);
            AdInstallReporter.reportAppOpened(ad);

            if (ad.getStatus().getState() != AdState.AD_STATE_ACTIVATED) {
                ad.getStatus().setState(AdState.AD_STATE_ACTIVATED);
                AdEventReporter.reportOpened(ad);
                if (ad.getBehavior().shouldReportActivation()) {
                    CoinTaskManager.getInstance().submitTask(ad.getStatus().getTaskType(), 0, ad.isRestorable());
                }
                AdLogger.info("ToSdkAd", new Object[]{"应用广告打开成功上报"});
            }
        } catch (Throwable throwable) {
            AdLogger.error("ToSdkAd", "应用广告打开失败", throwable);
        }
    }

    /**
     * Reports the install start and hands the APK path to PackageUtils together with the ad's
     * silent-install choice; the ad's state is not changed here.
     */
    private void installApk(AdItem ad) {
        AdInstallReporter.reportInstallStart(ad);
        PackageUtils.install(AppContextHolder.getInstance().getContext(), apkFilePath(ad), ad.getBehavior().isSilentInstall());
    }

    /**
     * True only when the row exists and its status column reads successful. The cursor is closed
     * on every path.
     */
    private boolean isDownloadSuccessful(long downloadId) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Reacts only to ids of jobs this class enqueued; an id that is untracked or no longer
     * downloading is ignored.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                // 查询广告根据id
                AdItem ad = findDownloadingAd(downloadId);
                // 失败或取消的下载也会发完成广播，只处理下载成功的（失败由 AdMonitor 上报）
                if (ad != null && isDownloadSuccessful(downloadId)) {
                    AdInstallReporter.onDownloaded(ad);
                    // installReceiver only matches downloaded ads. Its broadcast is delivered on
                    // the main thread after this handler returns, so setting the state after
                    // starting the install still takes effect first.
                    if (ad.getBehavior().shouldInstallOnComplete()) {
                        installApk(ad);
                    }
                    ad.getStatus().setState(AdState.AD_STATE_DOWNLOADED);
                    AdEventReporter.reportDownloadResult(downloadId, ad, ad.getStatus().getFilePath());
                }
            }
        }
    };

    /**
     * Fires for every package added or replaced on the device; only a package that matches a
     * downloaded, tracked ad is acted on.
     */
    public BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getData().getSchemeSpecificPart();
            AdItem ad = findDownloadedAdByPackage(packageName);
            if (ad != null) {
                ad.getStatus().setState(AdState.AD_STATE_INSTALLED);
                if (AdManager2.debug) Logger.log("安装完成");
                AdInstallReporter.onInstalled(ad);
                AdEventReporter.reportInstalled(ad);
                if (ad.getBehavior().shouldAutoOpen()) {
                    launchApp(ad);
                }
                // 移除下载任务
                downloadManager.remove(ad.getStatus().getDownloadId());

            }
        }
    };

    /**
     * Drops the first tracked ad whose meta info has the same package name. Because every add is
     * preceded by this call, the list holds at most one ad per package.
     */
    private void removePendingAd(AdItem baseAd) {
        AdItem target = null;
        for (AdItem temp : pendingAds) {
            if (temp.getMetaInfo().getPackageName().equals(baseAd.getMetaInfo().getPackageName())) {
                target = temp;
                break;
            }
        }
        if (target != null) {
            pendingAds.remove(target);
        }
    }

}
