/*
 * Attaches a download-progress listener to an ad so that each download stage is forwarded to an
 * optional DownloadCallback and reported through CashLogReporter with the slot's fields. A
 * listener is attached only when the ad is a TTNativeAd or TTNativeExpressAd. setDownloadListener
 * tags its reports with a timestamp and shows toasts on failure and finish.
 * setDownloadListenerWithWindow takes the caller's tag and task id, clears the shared
 * downloadedList, and when AppPrefs.isUserDefinition() is true queues the app in
 * AppDownloadManager and starts WindowShowService. downloadedList records the app names whose
 * install prompt has already been handled.
 */
package ads.banner;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdPointSlot;
import com.gardetor.bearsports.ad.chuanshanjia.floatingwindow.WindowShowService;

import app.util.AppContextHolder;
import app.util.AppPrefs;
import app.base.common.util.WindowUtils;
import app.ui.dialog2.DialogQueue;
import app.ui.dialog2.InstallReporter;
import ads.banner.download.AppDownloadManager;
import app.analytics.CashLogReporter;

import java.util.ArrayList;
import java.util.List;

public class AdDownloadHelper {

    /**
     * Static and shared by every listener that setDownloadListenerWithWindow creates; each call to
     * that method empties it, and onDownloadFinished adds an app name once its install prompt has
     * been handled.
     */
    public static List<String> downloadedList = new ArrayList<>();

    /**
     * Returns the live list itself with a raw type, so the contains and add calls made on the
     * result act directly on downloadedList.
     */
    public static List getDownloadedPackages() {
        return downloadedList;
    }

    /**
     * Each event is forwarded to downloadCallback when it is not null, then the to_download,
     * finish_download and finish_install stages are logged. slot must be non-null because every
     * logging branch reads from it.
     */
    public static void setDownloadListener(AdPointSlot slot,
                                            Object ad,
                                            DownloadCallback downloadCallback) {
        // One tag per call: every report from this listener carries the millisecond timestamp
        // taken here, so all stages logged for this ad share the same value.
        String reportTag = String.valueOf(System.currentTimeMillis());

        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // False until the first onDownloadActive has logged to_download; later progress ticks
            // are still forwarded to the callback but are not reported again.
            boolean showed;

            @Override
            public void onIdle() {
                if (downloadCallback != null) {
                    downloadCallback.onIdle();
                }
            }

            @Override
            public void onDownloadActive(long total, long current, String fileName, String appName) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadActive(total, current, fileName, appName);
                }

                if (showed) {
                    return;
                }

                // The last argument is null here; in setDownloadListenerWithWindow that position
                // carries the task id.
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "to_download",
                        "chuanshanjia",
                        slot.getTaskCode(),
                        slot.getUuId(),
                        slot.getSpaceId(),
                        slot.getAdId(),
                        slot.getShowType(),
                        null,
                        null,
                        reportTag,
                        fileName,
                        appName,
                        null
                );
                showed = true;
            }

            @Override
            public void onDownloadPaused(long total, long current, String fileName, String appName) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadPaused(total, current, fileName, appName);
                }
            }

            @Override
            public void onDownloadFailed(long total, long current, String fileName,
                                         String appName) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadFailed(total, current, fileName, appName);
                }

                // The eleventh argument marks the outcome: "0" here on failure, "1" in
                // onDownloadFinished and onInstalled, and null in the to_download report. Failure
                // and finish share the finish_download stage name and differ only by this flag.
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "finish_download",
                        "chuanshanjia",
                        slot.getTaskCode(),
                        slot.getUuId(),
                        slot.getSpaceId(),
                        slot.getAdId(),
                        slot.getShowType(),
                        null,
                        "0",
                        reportTag,
                        fileName,
                        appName,
                        null
                );

                // Shown even when downloadCallback is null, using the context held by
                // AppContextHolder rather than any activity.
                Toast.makeText(AppContextHolder.getInstance().getContext(),
                        appName + "下载失败 请留意手机权限设置！",
                        Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadFinished(totalBytes, fileName, appName);
                }

                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "finish_download",
                        "chuanshanjia",
                        slot.getTaskCode(),
                        slot.getUuId(),
                        slot.getSpaceId(),
                        slot.getAdId(),
                        slot.getShowType(),
                        null,
                        "1",
                        reportTag,
                        fileName,
                        appName,
                        null
                );

                // The finish toast tells the user to open the app; this variant queues no install
                // prompt and touches neither downloadedList nor AppDownloadManager.
                Toast.makeText(AppContextHolder.getInstance().getContext(),
                        appName + "已下载完成 记得打开哦！",
                        Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (downloadCallback != null) {
                    downloadCallback.onInstalled(fileName, appName);
                }

                // finish_install reuses the "1" outcome flag; nothing is shown to the user on
                // install.
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "finish_install",
                        "chuanshanjia",
                        slot.getTaskCode(),
                        slot.getUuId(),
                        slot.getSpaceId(),
                        slot.getAdId(),
                        slot.getShowType(),
                        null,
                        "1",
                        reportTag,
                        fileName,
                        appName,
                        null
                );
            }
        };

        // An ad of any other type, or null, matches neither branch and gets no listener, so none
        // of the reports above will happen.
        if (ad instanceof TTNativeAd) {
            ((TTNativeAd) ad).setDownloadListener(downloadListener);
        } else if (ad instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) ad).setDownloadListener(downloadListener);
        }
    }

    /**
     * Task-bound variant: appends the task id to every log. When AppPrefs.isUserDefinition(), it
     * drives a floating window. activity must be able to start services.
     */
    public static void setDownloadListenerWithWindow(Context activity,
                                                     String reportTag,
                                                     long taskId,
                                                     AdPointSlot slot,
                                                     Object ad,
                                                     DownloadCallback downloadCallback) {
        // The task id as text, passed as the last argument of every report from this listener; for
        // example, taskId 42 becomes "42".
        String taskIdStr = taskId + "";
        // Because the list is static, clearing it here also resets the once-per-app prompt guard
        // for listeners from earlier calls that are still attached.
        downloadedList.clear();
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Same once-only reporting flag as in setDownloadListener, scoped to this listener.
            boolean showed;

            @Override
            public void onIdle() {
                if (downloadCallback != null) {
                    downloadCallback.onIdle();
                }
            }

            @Override
            public void onDownloadActive(long total, long current, String fileName, String appName) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadActive(total, current, fileName, appName);
                }

                if (showed) {
                    return;
                }

                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "to_download",
                        "chuanshanjia",
                        slot.getTaskCode(),
                        slot.getUuId(),
                        slot.getSpaceId(),
                        slot.getAdId(),
                        slot.getShowType(),
                        null,
                        null,
                        reportTag,
                        fileName,
                        appName,
                        taskIdStr
                );
                showed = true;

                // This runs only once per listener, after the first progress event has been
                // logged: the app is queued with AppDownloadManager and WindowShowService is
                // started from activity.
                if (AppPrefs.isUserDefinition()) {
                    AppDownloadManager.getInstance().enqueue(appName, fileName);
                    activity.startService(new Intent(activity, WindowShowService.class));
                }
            }

            @Override
            public void onDownloadPaused(long total, long current, String fileName, String appName) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadPaused(total, current, fileName, appName);
                }
            }

            @Override
            public void onDownloadFailed(long total, long current, String fileName,
                                         String appName) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadFailed(total, current, fileName, appName);
                }

                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "finish_download",
                        "chuanshanjia",
                        slot.getTaskCode(),
                        slot.getUuId(),
                        slot.getSpaceId(),
                        slot.getAdId(),
                        slot.getShowType(),
                        null,
                        "0",
                        reportTag,
                        fileName,
                        appName,
                        taskIdStr
                );
                // In floating-window mode a failure calls clearPending on AppDownloadManager and
                // shows no toast; otherwise the user sees the same failure toast as in
                // setDownloadListener.
                if (AppPrefs.isUserDefinition()) {
                    AppDownloadManager.getInstance().clearPending();
                } else {
                    Toast.makeText(AppContextHolder.getInstance().getContext(),
                            appName + "下载失败 请留意手机权限设置！",
                            Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.e("WINDOW", "finish---0");
                if (downloadCallback != null) {
                    downloadCallback.onDownloadFinished(totalBytes, fileName, appName);
                }

                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "finish_download",
                        "chuanshanjia",
                        slot.getTaskCode(),
                        slot.getUuId(),
                        slot.getSpaceId(),
                        slot.getAdId(),
                        slot.getShowType(),
                        null,
                        "1",
                        reportTag,
                        fileName,
                        appName,
                        taskIdStr
                );

                // The finished state is set on every finish, before the once-per-app check below.
                AppDownloadManager.getInstance().updateState(AppDownloadManager.STATE_FINISHED, appName);

                // Queue the install prompt only once per app
                if (!getDownloadedPackages().contains(appName)) {
                    // In floating-window mode the prompt is skipped while WindowUtils reports a
                    // window showing for activity. The name is still added below, so a later
                    // finish for that app queues nothing until the list is cleared.
                    if (AppPrefs.isUserDefinition()) {
                        if (!WindowUtils.isWindowShowing(activity)) {
                            DialogQueue.pushDialog(new InstallReporter.Builder(activity).setTitle(appName)
                                    .setFilePath(fileName)
                                    .create());
                        }
                    } else {
                        // Outside that mode the install prompt is queued through DialogQueue every
                        // time, titled with appName and pointing at fileName.
                        DialogQueue.pushDialog(new InstallReporter.Builder(activity).setTitle(appName)
                                .setFilePath(fileName)
                                .create());
                    }

                    // Added after both branches. For example, if app "X" finishes twice, the first
                    // finish queues a prompt and records "X", and the second finds "X" in the list
                    // and skips.
                    getDownloadedPackages().add(appName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (downloadCallback != null) {
                    downloadCallback.onInstalled(fileName, appName);
                }

                // Install triggers only the callback and the finish_install report; the window,
                // the queue and downloadedList are left unchanged.
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "finish_install",
                        "chuanshanjia",
                        slot.getTaskCode(),
                        slot.getUuId(),
                        slot.getSpaceId(),
                        slot.getAdId(),
                        slot.getShowType(),
                        null,
                        "1",
                        reportTag,
                        fileName,
                        appName,
                        taskIdStr
                );
            }
        };

        // downloadedList has already been cleared by this point, even if ad matches neither type
        // and no listener is attached.
        if (ad instanceof TTNativeAd) {
            ((TTNativeAd) ad).setDownloadListener(downloadListener);
        } else if (ad instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) ad).setDownloadListener(downloadListener);
        }
    }

    /**
     * Receives the forwarded download events; onShow and onClick are declared here, but neither
     * listener in this class ever invokes them.
     */
    public interface DownloadCallback {
        void onShow();

        void onIdle();

        void onClick();

        /**
         * total and currentBytes are passed through unchanged from the TTAppDownloadListener
         * event.
         */
        void onDownloadActive(long total, long currentBytes, String fileName, String appName);

        void onDownloadPaused(long total, long currentBytes, String fileName, String appName);

        void onDownloadFailed(long total, long currentBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }
}
