/*
 * onCreate sets the static instance, fills AppContextHolder, starts the image loader and registers
 * lifecycle callbacks that count started activities. The activity list is separate from those
 * callbacks: only addActivity fills it, and finishActivity removes from it. The static getters
 * work only after onCreate has run.
 */
package com.gardetor.bearsports;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContextHolder;

/**
 * The app's Application: keeps the open activities, the shared WebView and whether the app is in the
 * background (no activity started), and starts the image loader.
 */
public class StarbabaApplication extends Application {
    /**
     * Null before onCreate, so getAppContext and getContext throw if called earlier.
     */
    private static StarbabaApplication instance;
    /**
     * Static and written only by the lifecycle callbacks, which run on the main thread.
     */
    public static boolean inBackground;
    public WebView webView;
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Activities started and not yet stopped.
     */
    private int startedCount;

    public static StarbabaApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.getInstance().setContext(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) {
                // Any start means the app is in the foreground again.
                startedCount++;
                inBackground = false;
            }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) {
                // When moving from A to B, B starts before A stops, so the count goes 1, 2, 1 and
                // the flag stays false. Only the last stop brings it to 0 and true. <= keeps a
                // count below zero from reading as foreground.
                inBackground = --startedCount <= 0;
            }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        // Removed from the list first. finish is skipped for an activity that is already
        // finishing, so it is not requested twice.
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public boolean hasActivity(Class<? extends Activity> cls) {
        for (Activity activity : activities) {
            // Compares exact classes, so a subclass of cls does not match.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    public Activity getCurrentActivity() {
        // The most recently added activity, or null when none has been added.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
