/*
 * Supplies the Sonic SDK runtime: it wraps cached data as platform WebResourceResponse objects,
 * reads cookies from the platform CookieManager, and keeps its cache in a "sonic" folder on
 * external storage. Most other hooks return fixed values or do nothing, so no URL is filtered out,
 * cookies are never written, and toasts, errors and logs are dropped.
 */
package app.webview.sonic;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding,
                                            InputStream data, Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(mimeType,encoding, data);
        // setResponseHeaders exists only from API 21, so on older devices the headers are not
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            response.setResponseHeaders(headers);

        return response;
    }

    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        // 任务不会被执行
    }

    @Override
    public boolean isSonicUrl(String url) {
        // Every URL is treated as eligible for Sonic.
        return true;
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // Reports failure for every call, so Sonic never stores cookies through this runtime.
        return false;
    }

    @Override
    public String getUserAgent() {
        System.getProperty("http.agent");
        return "";
    }

    @Override
    public String getCurrentUserAccount() {
        return "chengyu";
    }

    @Override
    public void showToast(CharSequence text, int duration) {

    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {

    }

    @Override
    public boolean isNetworkValid() {
        return true;
    }

    @Override
    public void log(String tag, int level, String message) {
    }

    @Override
    public File getSonicCacheDir() {
        // Resolves to "<external storage>/sonic/"; mkdir creates only that last folder, and its
        // result is ignored, so the returned File may not exist.
        String cacheDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "sonic/";
        File cacheDirFile = new File(cacheDir.trim());
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdir();
        }
        return cacheDirFile;
    }

}
