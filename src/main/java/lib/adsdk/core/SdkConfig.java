/*
 * Public and not final, so the host can replace the name at run time.
 */
package lib.adsdk.core;

/**
 * Names the host gives its coin; shown in the SDK's texts.
 */
public class SdkConfig {
    public static String coinName = "金币";
}
