/*
 * Immutable value holding the splash ad code id, fixed at construction and returned unchanged,
 * null included.
 */
package lib.core.base.model;

/**
 * The SDK's ad settings given by its host.
 */
public class AdConfig {
    private final String splashAdCodeId;

    public AdConfig(String splashAdCodeId) {
        this.splashAdCodeId = splashAdCodeId;
    }

    public String getSplashAdCodeId() {
        return splashAdCodeId;
    }
}
