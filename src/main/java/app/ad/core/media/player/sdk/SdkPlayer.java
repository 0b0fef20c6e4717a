/*
 * Accepts only activities whose class name starts with com.qq.e., so the app's own activities
 * never reach this player.
 */
package app.ad.core.media.player.sdk;

import android.app.Activity;

import app.ad.core.media.player.AdPlayer;

/**
 * Player of a reward video that the GDT SDK shows in its own activities.
 */
public class SdkPlayer extends AdPlayer {

    @Override
    public boolean isActivityAllowed(Activity activity) {
        return activity.getClass().getName().startsWith("com.qq.e.");
    }
}
