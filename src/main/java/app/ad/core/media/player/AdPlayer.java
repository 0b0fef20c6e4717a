/*
 * Turns the lifecycle of an accepted player activity into start, pause and complete calls on its
 * listener. The playing flag makes start and pause fire once per change. Subclasses decide which
 * activities count through isActivityAllowed, and an instance gets events once registered as an
 * ActivityCallback, for example with ActivityLifecycleHub.
 */
package app.ad.core.media.player;

import android.app.Activity;
import android.os.Bundle;

import app.adsdk.core.service.lifecycle.ActivityCallback;

/**
 * Follows the activity that plays a reward video: resumed is playing, paused is a pause (a click
 * that leaves for the landing page pauses too), destroyed is the end of the video.
 */
public abstract class AdPlayer implements ActivityCallback {

    public PlayerEvents.Listener listener;
    public boolean playing;

    public void setListener(PlayerEvents.Listener listener) {
        this.listener = listener;
    }

    public void onAdClick() {
        // A click sets playing to false first, so the activity pause that follows sends no second
        // onPlayPause.
        pause();
    }

    private void pause() {
        if (playing) {
            playing = false;
            if (listener != null) listener.onPlayPause();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Coming back from the landing page resumes the activity again and sends a new
        // onPlayStart.
        if (!playing) {
            playing = true;
            if (listener != null) listener.onPlayStart();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pause();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Complete is sent on every destroy, whether or not the video was playing.
        playing = false;
        if (listener != null) listener.onPlayComplete();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
