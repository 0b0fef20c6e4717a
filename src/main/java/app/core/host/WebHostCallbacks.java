package app.core.host;

import android.view.View;

/**
 * What a page host (web tab, web screen, web dialog) offers to the "Platform" bridge. A host
 * overrides what it does; the rest is nothing.
 */
public interface WebHostCallbacks {

    /** The page adds a title-bar menu item. */
    default void addActionBarMenu(View menuView) {
    }

    /** The page registers a message name; the host answers it later with handleMessage. */
    default void addRegisterMessage(String message) {
    }

    default void reloadPage() {
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void refreshActionBar() {
    }

    default void showMenuContainer() {
    }

    /** Page and share info from the page. */
    default void onPageLoaded(int type, String title, String url, String shareTitle, String shareDesc,
                              String shareImage, android.webkit.WebView webView) {
    }

    default void onPageLoaded(int type, String title, String url, String shareTitle, String shareDesc,
                              String shareImage, com.tencent.smtt.sdk.WebView webView) {
    }

    /** Pull to refresh ended. */
    default void onRefresh() {
    }

    default void onPageStarted() {
    }

    default void onPageFinished() {
    }

    default void onLoadFinished() {
    }

    default void onPageError() {
    }

    default void onSetup() {
    }

    default void onSubmit() {
    }

    default void onCancel() {
    }

    default void closePage() {
    }

    default void onBackPressed() {
    }

    default void onAdDataReady() {
    }

    default void onHidden() {
    }

    default void clearProgress() {
    }

    /** The page's ad config for the host's ad slot. */
    default void applyAdConfig(String config) {
    }

    /** The page's title-bar config. */
    default void applyBarConfig(String config) {
    }
}
