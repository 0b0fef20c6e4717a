/*
 * Registers a single instance with the Application on first use. Each activity lifecycle event is
 * fanned out to the listed callbacks, skipping those whose isActivityAllowed rejects the activity.
 * Callbacks are called in registration order. The copy-on-write list lets a callback unregister
 * itself mid-dispatch without breaking the loop.
 */
package app.ad.core.media.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.adsdk.core.service.lifecycle.ActivityCallback;
import app.util.AppContextHolder;

/**
 * Listens to the application's activities once and hands each event to the registered callbacks
 * that accept the activity.
 */
public class ActivityLifecycleHub implements Application.ActivityLifecycleCallbacks {

    private static ActivityLifecycleHub instance;

    public final List<ActivityCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Creation and registration happen under the class lock, so the hub is registered with the
     * Application only once. The holder's context must be the Application itself, or the cast
     * throws ClassCastException.
     */
    public static synchronized ActivityLifecycleHub getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleHub();
            ((Application) AppContextHolder.getInstance().getContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void register(ActivityCallback callback) {
        // Null and already listed callbacks are ignored, so one callback never gets the same event
        // twice.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(ActivityCallback callback) {
        // Removing a callback that is not in the list does nothing.
        callbacks.remove(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityCallback callback : callbacks) {
            // isActivityAllowed is asked again on every event, so each callback gets events only
            // for the activities it accepts at that moment.
            if (callback.isActivityAllowed(activity)) callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            if (callback.isActivityAllowed(activity)) callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            if (callback.isActivityAllowed(activity)) callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            if (callback.isActivityAllowed(activity)) callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            if (callback.isActivityAllowed(activity)) callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityCallback callback : callbacks) {
            if (callback.isActivityAllowed(activity)) callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            if (callback.isActivityAllowed(activity)) callback.onActivityDestroyed(activity);
        }
    }
}
