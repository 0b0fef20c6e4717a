/*
 * Bridges the Tencent X5 WebView file-chooser callbacks to a ChooserListener supplied at
 * construction. onShowFileChooser hands the multi-file callback to onFileChooser, while the
 * overridden openFileChooser and both openFile forms end in onOpenFile.
 */
package app.webview;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * A WebChromeClient for file chooser.
 */
public class TencentChooserClient extends WebChromeClient {
    public ChooserListener listener;

    public TencentChooserClient(ChooserListener listener) {
        this.listener = listener;
    }

    public void openFile(ValueCallback<Uri> uploadMsg, String acceptType) {
        listener.onOpenFile(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true means the listener takes ownership of filePathCallback and is expected to
        // deliver a result to it.
        listener.onFileChooser(filePathCallback);
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                String capture) {
        openFile(uploadMsg, acceptType);
    }

    public void openFile(ValueCallback<Uri> uploadMsg) {
        // An empty accept type is passed when the page gives none.
        openFile(uploadMsg, "");
    }


    public interface ChooserListener {
        void onFileChooser(ValueCallback<Uri[]> filePathCallback);
        void onOpenFile(ValueCallback<Uri> uploadMsg, String acceptType);
    }
}
