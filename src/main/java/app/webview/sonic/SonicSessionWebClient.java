/*
 * Adapts a Tencent X5 WebView to Sonic's session client so Sonic can push cached data or URL loads
 * into it. bind must be called first, because the load methods use webView without a null check.
 * The headers given to bind go with every loadUrl call.
 */
package app.webview.sonic;

import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class SonicSessionWebClient extends SonicSessionClient {

    public WebView webView;
    public HashMap<String, String> headers = new HashMap<String, String>();

    public SonicSessionWebClient() {
    }

    public void bind(WebView webView,HashMap<String, String> headers) {
        this.webView = webView;
        this.headers=headers;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The view is set to null after destroy, so repeat calls do nothing.
     */
    public void destroyWebView() {

        if(webView!=null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        // Delegates without the headers argument; the headers are not applied to data loads.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        // extraData is not used; the bound headers are sent instead.
        webView.loadUrl(url, headers);
    }
}
