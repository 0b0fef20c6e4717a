/*
 * Wraps an AdConfig so that isValid can check it before AdRequestFactory parses it. Valid means a
 * non-null config, a positive sceneId and a placementId of digits only, so "1024" passes and "12a"
 * fails.
 */
package app.sdk.coin.core;

import android.text.TextUtils;

import com.tmsdk.module.coin.AdConfig;

/**
 * Checks a coin ad request before it is sent: a task scene and a numeric ad position.
 */
public class AdConfigValidator {

    public final AdConfig adConfig;

    public AdConfigValidator(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public static boolean isValid(AdConfigValidator validator) {
        AdConfig config = validator.adConfig;
        return config != null && config.sceneId > 0
                && !TextUtils.isEmpty(config.placementId) && TextUtils.isDigitsOnly(config.placementId);
    }
}
