package app.adsdk.core;

/**
 * The ad SDK's debug switch that AdDownloader's debug logs follow.
 */
public class ToAdManager {
    public static boolean debugEnabled;
}
