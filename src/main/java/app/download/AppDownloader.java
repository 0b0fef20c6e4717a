/*
 * Downloads APK files through the system DownloadManager and starts installing each one when its
 * download finishes. A single shared instance, created by getInstance, registers two receivers at
 * construction: one for finished downloads and one for newly added packages. Each request is
 * tracked by name in idToName, in pendingNames and, if asked, in autoInstallNames. Finished
 * downloads and matching installs take names out, and once both lists are empty the receivers are
 * unregistered and the instance is dropped, so the next getInstance builds a fresh one. Progress
 * can be polled with queryProgress or queryCurrentProgress.
 */
package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import app.tools.InstallHelper;
import app.config.AppConfig;
import logging.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载 APK + 下载完成后自动安装
 */
public class AppDownloader {
    public static AppDownloader instance;

    public BroadcastReceiver installReceiver;
    public BroadcastReceiver downloadReceiver;
    public DownloadManager downloadManager;
    /**
     * The id of the latest enqueued request. Each new request overwrites it, and
     * queryCurrentProgress reads it.
     */
    public long downloadId;
    /**
     * Holds only the latest request's name, and the install path on newer systems passes this name
     * on, whichever download finished.
     */
    public String apkName;
    public Context context;

    public List<String> pendingNames;
    public List<String> autoInstallNames;
    /**
     * Maps each download id to the name the caller gave, so a completion broadcast can find which
     * name to remove from pendingNames.
     */
    public ConcurrentHashMap<Long, String> idToName;

    /**
     * Registers both receivers immediately, so every instance is listening from the moment it is
     * created.
     */
    public AppDownloader(Context context) {
        this.context = context;
        this.pendingNames = Collections.synchronizedList(new ArrayList<String>());
        this.autoInstallNames = Collections.synchronizedList(new ArrayList<String>());
        this.idToName = new ConcurrentHashMap<Long, String>();
        registerReceivers();
    }

    /**
     * Lazily creates the single instance under a class lock. The context passed with the first
     * call is the one kept; later contexts are ignored.
     */
    public static AppDownloader getInstance(Context context) {
        if (null == instance) {
            synchronized (AppDownloader.class) {
                if (null == instance) {
                    instance = new AppDownloader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the thread started by startDownloadAsync. The file name is appName or, if that is
     * null, the URL text after the last slash, with .apk added when missing. For example, a URL
     * ending in /game with no appName saves game.apk, while apkName stays game.
     */
    @SuppressWarnings("deprecation")
    private void enqueueDownload(final String appName, String url, String name, boolean install) {
        this.apkName = appName;
        if (null == downloadManager) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            String nameAndSuffix;
            if (appName != null) {
                nameAndSuffix = appName;
            } else {
                //以防万一 appName传递进来就是null的情况  会报错错误 此时就用url截取最后字段
                String suffix = url.substring(url.lastIndexOf("/") + 1);
                nameAndSuffix = apkName = suffix;
            }
            if (!nameAndSuffix.endsWith(".apk")) {
                nameAndSuffix += ".apk";
            }
            request.setDestinationInExternalPublicDir(AppConfig.DOWNLOAD_DIR, nameAndSuffix);
            request.setDescription(appName + "新版本下载");
            // 通知栏显示下载进度
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            downloadId = downloadManager.enqueue(request);
            DebugLog.log("下载ID" + downloadId);
            // The three collections are filled only after enqueue succeeds, so a failed request
            // leaves no bookkeeping behind.
            idToName.put(downloadId, name);
            pendingNames.add(name);
            if (install) {
                autoInstallNames.add(name);
            }
        } catch (Exception e) {
            // The failure toast is posted to the main looper because this method runs on a worker
            // thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, appName + "下载出错", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    private void releaseIfIdle() {
        // Idle means no download is still running and no install is still awaited; only then are
        // the receivers removed and the instance cleared.
        if (pendingNames.isEmpty() && autoInstallNames.isEmpty()) {
            unregisterReceivers();
        }
    }

    /**
     * Afterwards instance is null, so a second call does nothing and the next getInstance
     * registers new receivers.
     */
    public static void releaseInstance() {
        if (null != instance) {
            instance.unregisterReceivers();
        }
    }

    private void registerReceivers() {
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // The package data URI carries the package name as its scheme-specific part.
                    // The name given to startDownloadAsync must therefore be the package name for
                    // this match to work.
                    String packageName = intent.getData().getSchemeSpecificPart();
                    if (autoInstallNames.contains(packageName)) {
                        InstallHelper.cleanupInstalled(context, packageName);
                        autoInstallNames.remove(packageName);
                        releaseIfIdle();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(installReceiver, intentFilter);

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    Log.i("TAG_DEBUG_UPDATE_APP", "下载完，准备安装..");
                    String path = null;
                    // 下载ID
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // 小于7.0
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor cursor = null;
                        try {
                            cursor = downloadManager.query(query);
                            if (cursor.moveToFirst()) {
                                //下载文件的本地路径
                                path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // No install is attempted when the query found no row or failed.
                        if (path != null) {
                            InstallHelper.installApk(path, AppDownloader.this.context);
                        }

                    } else {
                        //7.0及以上
                        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                        // On newer systems the file is handed on as a content URI rather than a
                        // file path.
                        InstallHelper.installApkUri(apkName, uri, AppDownloader.this.context);
                    }
                    // An id that was not started here maps to null, and removing null from
                    // pendingNames removes nothing.
                    String name = idToName.get(downloadId);
                    pendingNames.remove(name);
                    releaseIfIdle();
                }
            }
        };
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void unregisterReceivers() {
        context.unregisterReceiver(installReceiver);
        context.unregisterReceiver(downloadReceiver);
        pendingNames.clear();
        autoInstallNames.clear();
        idToName.clear();
        // Clearing the static instance forces getInstance to build a new object, since this
        // object's receivers are gone.
        instance = null;
    }

    /**
     * @param install  是否加入安装完成的监听列表
     */
    public void startDownloadAsync(final String appName, final String url, final String name, final boolean install) {
        // Each request gets a new thread, which keeps the DownloadManager work off the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                enqueueDownload(appName, url, name, install);
            }
        }).start();
    }


    /**
     * Returns {bytes downloaded, total bytes, status}, all read as int. It stays {-1, -1, 0} when
     * no row matches the id.
     */
    public int[] queryProgress(long id) {
        if (null == downloadManager) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // 已经下载的字节数
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // 总需下载的字节数
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // 下载状态
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    public static void deleteFile(String path) {
        if (path == null) return;
        File file = new File(path);
        if (file.exists()) {
            // The result of delete is ignored, so a failed delete is silent.
            file.delete();
        }
    }

    public void resetDownloadId() {
        // Afterwards, queryCurrentProgress queries id 0 and returns the defaults unless a row has
        // that id.
        downloadId = 0;
    }

    /**
     * Works like queryProgress, but for the most recent id held in downloadId.
     */
    public int[] queryCurrentProgress() {
        if (null == downloadManager) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DebugLog.log("下载ID2" + downloadId);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // 已经下载的字节数
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // 总需下载的字节数
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // 下载状态
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }
}
