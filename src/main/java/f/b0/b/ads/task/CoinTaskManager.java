/*
 * Keeps a list of coin tasks fetched from a remote task API and submits entries of a chosen type
 * back to it. fetchTasks loads the list on a background thread and replaces tasks only on a
 * successful, non-empty reply. isTaskAvailable checks that list on the caller's thread, and
 * submitTask sends matching entries on another thread and then fetches again. Until a fetch has
 * succeeded, availability checks return false and start a fetch, and submissions stop before any
 * request.
 */
package f.b0.b.ads.task;

import app.coin.remote.proto.ApiFactory;
import app.coin.remote.proto.CoinTask;
import app.coin.remote.proto.CoinTaskType;
import app.coin.remote.proto.ScoreHolder;
import app.coin.remote.proto.TaskApi;
import app.coin.remote.proto.TaskRequest;
import app.coin.remote.proto.TaskResult;
import app.sdk.base.stat.StatReporter;
import app.sdk.common.util.AdLogger;
import app.adsdk.common.util.PackageUtils;
import app.util.AppContextHolder;
import ad.stat.AdStatCollector;

import java.util.ArrayList;

public class CoinTaskManager {
    public TaskApi taskApi = ApiFactory.create(TaskApi.class);
    /**
     * Null until the first successful fetch; within this class it is only ever replaced by a
     * non-empty list.
     */
    public ArrayList<CoinTaskType> tasks;

    /**
     * The holder's static field is created when the holder class is first used, giving both
     * getInstance methods one shared manager.
     */
    public static final class InstanceHolder {
        public static final CoinTaskManager instance = new CoinTaskManager();

        public static CoinTaskManager getInstance() {
            return instance;
        }
    }

    public static CoinTaskManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void fetchTasks() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CoinTaskType> retTasks = new ArrayList<>();
                ScoreHolder retScore = new ScoreHolder();
                // A return code of 0 means success; retTasks is read back afterwards as the
                // result.
                int ret = taskApi.getTasks(createRequest(), null, retScore, retTasks);
                // A failure or an empty reply keeps the previous list, so earlier tasks stay
                // usable.
                if (ret == 0 && retTasks.size() > 0) {
                    tasks = retTasks;
                    AdLogger.info("ToSdkAd", "积分任务 mRetTasks.size()", tasks.size());
                    //遍历所有任务项
                    for (CoinTaskType coinTaskType : tasks) {
                        AdLogger.info("ToSdkAd", "coinTaskType.coinTasks.size()", coinTaskType.type, coinTaskType.coinTasks.size());
                        //遍历任务项中的每一个任务
                        for (CoinTask item : coinTaskType.coinTasks) {

                        }
                    }
                } else {
                    AdLogger.error("ToSdkAd", "积分任务拉取异常", ret);
                }
                // The GET_TASKS stat is reported with the return code on both success and failure.
                StatReporter.report(String.valueOf(0), "GET_TASKS", ret, "", null);
            }
        }).start();
    }

    public void refresh() {
        fetchTasks();
    }

    /**
     * 判定指定的任务类型是否能够上报
     *
     * @param type 类型
     * @return 任务条目是否存在
     */
    public boolean isTaskAvailable(int type) {
        // An entry counts as available when it sits under a group of the requested type, has
        // completed == 1 and carries that type itself. A matching group with no such entry logs a
        // limit warning, and no matching group logs a missing-config warning.
        if (tasks != null && tasks.size() > 0) {
            boolean found = false;
            for (CoinTaskType coinTaskType : tasks) {
                if (coinTaskType.type == type) {
                    for (CoinTask item : coinTaskType.coinTasks) {
                        if (item.completed == 1 && item.type == type) {
                            //任务未达上限
                            return true;
                        }
                    }
                    AdLogger.warn("ToSdkAd", "今天的任务已达上限", "任务类型", type);
                    found = true;
                }
            }

            if (!found) {
                AdLogger.warn("ToSdkAd", "没有配置对应任务类型", "任务类型", type);
            }
        } else {
            AdLogger.error("ToSdkAd", "没有任务列表", "任务类型", type);
            // With no list yet, the check answers false and starts a background fetch, so a later
            // call may succeed.
            fetchTasks();
        }

        return false;
    }

    public void submitTask(final int type, final int coin, final boolean big) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CoinTask> reportList = new ArrayList<>();
                // Nothing is submitted and no stat is reported when no list has been fetched.
                if (tasks == null || tasks.size() <= 0) {
                    AdLogger.info("ToSdkAd", "没有拉到积分任务:");
                    return;
                }
                // The break takes at most one matching entry per group, so two groups holding the
                // requested type contribute one entry each.
                for (CoinTaskType coinTaskType : tasks) {
                    for (CoinTask item : coinTaskType.coinTasks) {
                        if (item.completed == 1 && item.type == type) {
                            AdLogger.info("ToSdkAd", "添加 1条");
                            reportList.add(item);
                            break;
                        }
                    }
                }

                ArrayList<TaskResult> retResults = new ArrayList<>();
                ScoreHolder retScore = new ScoreHolder();
                // The request is sent even when reportList is empty.
                int ret = taskApi.submitTasks(createRequest(), reportList, retScore, retResults);
                AdLogger.info("ToSdkAd", "上报任务 结果码:", ret, "总分:", retScore.score);
                StatReporter.report(String.valueOf(0), "SUBMIT_TASKS", ret, "", null);
                // Only a zero return code passes coin and big to the stat collector.
                if (ret == 0) {
                    AdStatCollector.getInstance().onSubmitTask(coin, big);
                }
                // Reloads the list after every submission attempt, whatever the result.
                fetchTasks();
            }
        }).start();

    }

    public CoinTaskManager() {

    }

    /**
     * Each call builds a fresh request carrying the app's package name and the stat channel.
     */
    private TaskRequest createRequest() {
        TaskRequest taskRequest = new TaskRequest();
        taskRequest.packageName = PackageUtils.getPackageName(AppContextHolder.getInstance().getContext());
        taskRequest.channel = StatReporter.channel;

        return taskRequest;
    }
}
