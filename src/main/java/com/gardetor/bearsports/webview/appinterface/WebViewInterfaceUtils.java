/*
 * Static helpers used the same way by both the platform WebView and the X5 WebView. They cover
 * settings, link routing, file-chooser answers, form posts and teardown. Most come in pairs, one
 * per web view type, with shared steps in private helpers such as detach and formBody. Link
 * routing compares sites by scheme, host and port through isSameSite, with the app's server from
 * EnvConfig as one allowed site and the opened page's site as the other.
 */
package com.gardetor.bearsports.webview.appinterface;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

import app.config.EnvConfig;
import lib.common.core.util.uri.UriUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Settings, links, posts and teardown shared by the app's web views.
 */
public class WebViewInterfaceUtils {

    /** Scripts, storage, files, zoom to fit and mixed content for a page of the app. */
    @SuppressWarnings("SetJavaScriptEnabled")
    public static void setFullFunctionForWebView(Context context, WebView webView) {
        // The two overloads turn on the same features, except that mixed-content mode is set only
        // in this one; context is not used by either.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setGeolocationEnabled(true);
    }

    public static void setFullFunctionForWebView(Context context, com.tencent.smtt.sdk.WebView webView) {
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
    }

    /**
     * A link that is not http(s) (tel:, mailto:, intent:, an app's scheme) goes to the app that
     * takes it, and so does an http(s) link off both the app's server and the site of openedUrl,
     * the page that the app opened in that web view (the browser): the Platform bridge stays with
     * the app's own pages.
     *
     * @return true when the page must not load url itself
     */
    public static boolean handleUrlIntent(Context context, String url, String openedUrl) {
        if (TextUtils.isEmpty(url) || isAppPage(url) || isSameSite(url, openedUrl)
                || url.startsWith("javascript:") || url.startsWith("about:")) {
            return false;
        }
        try {
            // intent: addresses are parsed into the Intent they describe; anything else is opened
            // as a view of the address.
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a context that is not an Activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | URISyntaxException e) {
            // no app takes it: the page shows nothing rather than an error page
        }
        // Returned whether or not an app took the link, so the web view never tries to load it.
        return true;
    }

    /** Whether url is an http(s) page of the app's server (EnvConfig). */
    public static boolean isAppPage(String url) {
        // A null server address matches nothing, since isSameSite turns a null site into an empty
        // one.
        return isSameSite(url, EnvConfig.getServerUrl());
    }

    /** Whether url is an http(s) page with site's scheme, host and port; false for no site. */
    public static boolean isSameSite(String url, String site) {
        Uri page = Uri.parse(url);
        Uri siteUri = Uri.parse(site == null ? "" : site);
        // The scheme test comes first, so a url that is not http(s) is never the same site,
        // whatever site is.
        return ("http".equals(page.getScheme()) || "https".equals(page.getScheme()))
                && TextUtils.equals(page.getScheme(), siteUri.getScheme())
                && TextUtils.equals(page.getHost(), siteUri.getHost()) && page.getPort() == siteUri.getPort();
    }

    /**
     * The file that the album (request 3) or the camera (request 2, at cameraPath) gave back for a
     * page's file input, or null when none came.
     */
    public static Uri pickedFile(Context context, int requestCode, int resultCode, Intent data, String cameraPath) {
        // Only request 3 with data reads the chosen item's path. Every other case, including an
        // album answer without data, falls back to cameraPath.
        String path = requestCode == 3 && data != null && data.getData() != null
                ? UriUtils.getPath(context, data.getData()) : cameraPath;
        // A result other than RESULT_OK, an empty path or a file not on disk all give null. A
        // cancelled camera shot gives null even when a file exists at cameraPath.
        return resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(path) && new File(path).exists()
                ? Uri.fromFile(new File(path)) : null;
    }

    /** Answers a page's file input with file (or null), through whichever callback it gave. */
    public static void answerFileChooser(ValueCallback<Uri> callback, ValueCallback<Uri[]> callbacks, Uri file) {
        // Either form may be null, and both are answered when both are set.
        if (callback != null) {
            callback.onReceiveValue(file);
        }
        if (callbacks != null) {
            // A null file is sent as a null array rather than an empty one, which tells the web
            // view that the choice was cancelled.
            callbacks.onReceiveValue(file == null ? null : new Uri[]{file});
        }
    }

    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            // Loading is stopped and the view is taken out of its layout before destroy, which
            // expects a web view no longer attached.
            webView.stopLoading();
            detach(webView);
            webView.destroy();
        }
    }

    public static void destroyWebView(com.tencent.smtt.sdk.WebView webView) {
        if (webView != null) {
            webView.stopLoading();
            detach(webView);
            webView.destroy();
        }
    }

    /**
     * Takes either web view type, since both are ViewGroups. A view without a ViewGroup parent is
     * only emptied.
     */
    private static void detach(ViewGroup webView) {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
    }

    /** Loads url with a POST of data's fields, form encoded. */
    public static void postUrlData(WebView webView, String url, JSONObject data) {
        webView.postUrl(url, formBody(data));
    }

    public static void postUrlData(com.tencent.smtt.sdk.WebView webView, String url, JSONObject data) {
        webView.postUrl(url, formBody(data));
    }

    /**
     * Builds key=value pairs joined by "&", each side URL-encoded as UTF-8, so {a:1,b:"x y"} gives
     * "a=1&b=x+y" and null data gives an empty body. Values go through String.valueOf, so a nested
     * object is posted as its JSON text.
     */
    private static byte[] formBody(JSONObject data) {
        StringBuilder body = new StringBuilder();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (body.length() > 0) {
                    body.append('&');
                }
                try {
                    body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(data.opt(key)), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Java guarantees UTF-8 support, so this is not expected to run.
                    throw new IllegalStateException(e);
                }
            }
        }
        // The platform charset is harmless here, because the encoded text holds only ASCII.
        return body.toString().getBytes();
    }
}
