/*
 * Continues a download once the storage permission request started by the web view's download
 * listener is answered. If permission is granted, it starts the download through the fragment's
 * app interface and shows a long toast. If it is denied, it only shows toasts.
 */
package app.browser;

import android.widget.Toast;

import permission.PermissionCallback;

import app.util.AppContextHolder;

import java.util.List;

public class DownloadPermissionCallback2 implements PermissionCallback {
    public final X5WebViewFragment fragment;
    public final String            downloadUrl;

    public DownloadPermissionCallback2(X5WebViewFragment frag, String url) {
        this.fragment = frag;
        this.downloadUrl = url;
    }

    @Override
    public void hasPermission(List<String> granted, boolean all) {
        // The file name is the current time in milliseconds with ".apk", written as a
        // root-relative path, and the URL is the one captured in the constructor.
        fragment.appInterface.downloadFile("/" + System.currentTimeMillis() + ".apk", downloadUrl, "");
        Toast.makeText(AppContextHolder.getInstance().getContext(), "已开始下载应用，后台可查看进度", Toast.LENGTH_LONG).show();
    }

    @Override
    public void noPermission(List<String> denied, boolean never) {
        Toast.makeText(AppContextHolder.getInstance().getContext(), "您拒绝了储存权限，请往权限设置页手动打开",
                Toast.LENGTH_LONG).show();
        Toast.makeText(AppContextHolder.getInstance().getContext(), "已开始下载应用，后台可查看进度", Toast.LENGTH_LONG).show();
    }
}
