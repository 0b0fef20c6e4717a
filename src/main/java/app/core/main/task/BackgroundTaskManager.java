/*
 * Runs the tab refresh on the main looper, gated by two flags. started is set once by start().
 * refreshNeeded is set by a token change and cleared when a refresh begins. schedule() starts a
 * loop that checks every INTERVAL, and setRefreshNeeded adds an immediate check after start; a
 * check with nothing pending does nothing.
 */
package app.core.main.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;

import java.util.ArrayList;

import app.core.MainTabCache;

/**
 * The app's work in the background while it runs: when the account changes (a new token, a login),
 * the server's tab list and badges are fetched again and the main screen is told
 * ("update_badge_action"); the check runs at once on a change and then every ten minutes.
 */
public class BackgroundTaskManager {
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    public static final long INTERVAL = 10 * 60 * 1000L;
    public static final String ACTION_UPDATE_BADGE = "update_badge_action";
    private static BackgroundTaskManager instance;
    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean refreshNeeded;
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            runTasks();
            handler.postDelayed(this, INTERVAL);
        }
    };

    private BackgroundTaskManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BackgroundTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundTaskManager(context);
        }
        // Each call replaces the stored context with the caller's application context.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public synchronized void start() {
        started = true;
    }

    /** Runs the tasks now and then every INTERVAL; once only. */
    public synchronized void schedule() {
        // Removing first keeps repeated calls from running two loops side by side.
        handler.removeCallbacks(task);
        handler.post(task);
    }

    /** The account's token changed (content: the previous token, or ""). */
    public void updateMessage(String content) {
        // The content is not read; any change just marks a refresh.
        setRefreshNeeded(true);
    }

    public synchronized void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
        // Before start() only the flag is kept, and a later scheduled round picks it up.
        if (refreshNeeded && started) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runTasks();
                }
            });
        }
    }

    private void runTasks() {
        synchronized (this) {
            if (!started || !refreshNeeded) {
                return;
            }
            // Cleared before the request, so a change arriving during it marks a fresh refresh.
            refreshNeeded = false;
        }
        MainTabCache.getInstance().refreshTabs(new MainTabCache.TabListener() {
            @Override
            public void onSuccess(ArrayList<ServiceItemInfo> tabs) {
                // The broadcast stays local to this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE_BADGE));
            }

            @Override
            public void onError(String errorMsg) {
                // tried again on the next round
                synchronized (BackgroundTaskManager.this) {
                    refreshNeeded = true;
                }
            }
        });
    }
}
