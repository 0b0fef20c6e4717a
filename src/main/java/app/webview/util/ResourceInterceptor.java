package app.webview.util;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.gardetor.bearsports.StarbabaApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * 将 h5 的图片和 cocos2d js 请求替换为 assets 中的本地文件
 */
public class ResourceInterceptor {

    /**
     * Returns the text after the last slash, empty when there is none. Any query string stays
     * attached.
     */
    public static String fileNameOf(String url) {
        int index = url.lastIndexOf("/");
        if (index != -1) {
            return url.substring(index + 1);
        } else {
            return "";
        }
    }

    /**
     * Picks by the suffix of the last segment: anything unrecognised becomes text/html. Null is
     * returned when the URL has no slash.
     */
    public static String mimeTypeOf(String url) {
        int lastIndex = url.lastIndexOf("/");
        String fileName = null;
        String mineType = null;
        if (lastIndex != -1) {
            fileName = url.substring(lastIndex + 1);
            if (fileName.endsWith(".js")) {
                mineType = "application/x-javascript";
            } else if (fileName.endsWith(".css")) {
                mineType = "text/css";
            } else if (fileName.endsWith(".webp") || fileName.endsWith(".png")) {
                mineType = "image/*";
            } else {
                mineType = "text/html";
            }
        }

        return mineType;
    }

    /**
     * URLs containing "/images/" are served from assets/images by file name, and URLs containing
     * "cocos2d-js-min" from one bundled script. The images check runs first, so it wins when both
     * match. Null means no replacement, also when the asset is missing.
     */
    public static WebResourceResponse interceptRequest(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("/images/")) {
            InputStream is = null;
            try {
                AssetManager assetManager = StarbabaApplication.getAppContext().getAssets();
                is = assetManager.open("images/" + fileNameOf(url));
            } catch (IOException e) {
                // not bundled: the page loads it from the network
                return null;
            }
            return new WebResourceResponse(mimeTypeOf(url), "utf-8", is);
        } else if (!TextUtils.isEmpty(url) && url.contains("cocos2d-js-min")) {
            InputStream is = null;
            try {
                // 替换js文件
                AssetManager assetManager = StarbabaApplication.getAppContext().getAssets();
                is = assetManager.open("js/cocos2d-js-min.7864e.js");
            } catch (IOException e) {
                // not bundled: the page loads it from the network
                return null;
            }
            return new WebResourceResponse(mimeTypeOf(url), "utf-8", is);
        }

        return null;
    }

    /**
     * Same rules as interceptRequest, but returns the com.tencent.smtt response type.
     */
    public static com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptX5Request(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("/images/")) {
            InputStream is = null;
            try {
                AssetManager assetManager = StarbabaApplication.getAppContext().getAssets();
                is = assetManager.open("images/" + fileNameOf(url));
            } catch (IOException e) {
                // not bundled: the page loads it from the network
                return null;
            }
            return new com.tencent.smtt.export.external.interfaces.WebResourceResponse(mimeTypeOf(url), "utf-8", is);
        } else if (!TextUtils.isEmpty(url) && url.contains("cocos2d-js-min")) {
            InputStream is = null;
            try {
                // 替换js文件
                AssetManager assetManager = StarbabaApplication.getAppContext().getAssets();
                is = assetManager.open("js/cocos2d-js-min.7864e.js");
            } catch (IOException e) {
                // not bundled: the page loads it from the network
                return null;
            }
            return new com.tencent.smtt.export.external.interfaces.WebResourceResponse(mimeTypeOf(url), "utf-8", is);
        }

        return null;
    }

}
