/*
 * Bridges the platform WebView file-chooser callbacks to a ChooserListener supplied at
 * construction: onShowFileChooser hands over the multi-file callback, and every openFile overload
 * funnels into onOpenFile, with the one-argument form passing an empty accept type and the
 * three-argument form dropping capture.
 */
package app.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebChromeClient for file chooser.
 */
public class ChooserChromeClient extends WebChromeClient {
    public ChooserListener listener;

    public ChooserChromeClient(ChooserListener listener) {
        this.listener = listener;
    }

    public void openFile(ValueCallback<Uri> uploadMsg, String acceptType) {
        listener.onOpenFile(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView the listener now owns filePathCallback and must
        // eventually call onReceiveValue on it, even with null, before another chooser can open.
        listener.onFileChooser(filePathCallback);
        return true;
    }

    public void openFile(ValueCallback<Uri> uploadMsg) {
        openFile(uploadMsg, "");
    }

    public void openFile(ValueCallback<Uri> uploadMsg, String acceptType,
                         String capture) {
        openFile(uploadMsg, acceptType);
    }


    public interface ChooserListener {
        void onFileChooser(ValueCallback<Uri[]> filePathCallback);
        void onOpenFile(ValueCallback<Uri> uploadMsg, String acceptType);
    }
}
