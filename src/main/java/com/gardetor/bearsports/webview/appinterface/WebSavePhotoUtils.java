/*
 * Offers to save the image under a long press on a WebView. setWebPhoto installs a long-click
 * listener that checks what lies under the finger and shows a one-item dialog for a network image.
 * Choosing that item hands the address to DownloadManager. Nothing happens until setWebPhoto is
 * called, and calling it replaces any long-click listener the web view already had.
 */
package com.gardetor.bearsports.webview.appinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

/**
 * A long press on an image of the page offers to save it to the pictures folder.
 */
public class WebSavePhotoUtils {

    private final Activity activity;
    private final WebView webView;

    public WebSavePhotoUtils(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setWebPhoto() {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                // Only plain images and images inside links qualify. Returning false lets the web
                // view's own long-press handling go ahead.
                if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                        && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    return false;
                }
                final String imageUrl = result.getExtra();
                // Only http or https addresses are offered, so data: or file: images get no
                // dialog.
                if (!URLUtil.isNetworkUrl(imageUrl)) {
                    return false;
                }
                new AlertDialog.Builder(activity)
                        .setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                savePhoto(imageUrl);
                            }
                        }).show();
                // Returning true consumes the long press, so nothing else reacts to it.
                return true;
            }
        });
    }

    private void savePhoto(String imageUrl) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
        // Saved in the shared Pictures folder, under a name URLUtil guesses from the address.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,
                URLUtil.guessFileName(imageUrl, null, "image/*"));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The returned id is not kept, so the system notification is the only feedback.
        manager.enqueue(request);
    }
}
