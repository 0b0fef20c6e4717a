/*
 * Accepts only activities whose class name starts with com.tencent.ep., leaving every other
 * activity, the app's own included, to other callbacks.
 */
package app.ad.core.media.player.template;

import android.app.Activity;

import app.ad.core.media.player.AdPlayer;

/**
 * Player of a reward video that the shanhu SDK renders from its template in its own activities.
 */
public class TemplatePlayer extends AdPlayer {

    @Override
    public boolean isActivityAllowed(Activity activity) {
        return activity.getClass().getName().startsWith("com.tencent.ep.");
    }
}
