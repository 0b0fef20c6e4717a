/*
 * Declares the callback for web page events, each carrying share fields, with one overload for the
 * platform WebView and one for the Tencent X5 WebView, and event codes 0 through 4.
 */
package app.webview;

import android.webkit.WebView;

/**
 * web事件接口
 */

public interface WebEventListener {

    int EVENT_CODE_0 = 0;
    int EVENT_CODE_1 = 1;
    int EVENT_CODE_2 = 2;
    int EVENT_CODE_3 = 3;
    int EVENT_CODE_4 = 4;

    void onWebEvent(int eventCode, String shareUrl,
                    String shareDesc, String shareTitle, String shareContent, String shareImage, WebView webView);

    void onWebEvent(int eventCode, String shareUrl,
                    String shareDesc, String shareTitle, String shareContent, String shareImage, final com.tencent.smtt.sdk.WebView webView);


}
