/*
 * The constants are declared in the order an app ad moves through, so each later state has a
 * higher ordinal.
 */
package com.to.tosdk.sg_ad;

/**
 * Download state of an app ad. The order matters: callers compare ordinals
 * (a state below DOWNLOADED still needs its file).
 */
public enum AdState {
    AD_STATE_NORMAL,
    AD_STATE_DOWNLOADING,
    AD_STATE_DOWNLOADED,
    AD_STATE_INSTALLED,
    AD_STATE_ACTIVATED
}
