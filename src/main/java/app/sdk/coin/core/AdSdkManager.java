package app.sdk.coin.core;

/**
 * The coin ad SDK's loader session; AdLoader keeps one for the process.
 */
public class AdSdkManager {
}
