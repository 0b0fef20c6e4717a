/*
 * Sets the analytics agent's debug mode from EnvConfig.isTestEnv(): on in the test environment,
 * off otherwise.
 */
package app.core.main.work.init;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import app.config.EnvConfig;

/** Starts the analytics SDK, with its debug log in the test environment. */
public class StatsInitializer {
    public static void init(Context context) {
        MobclickAgent.setDebugMode(EnvConfig.isTestEnv());
    }
}
