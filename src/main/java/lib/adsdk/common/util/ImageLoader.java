/*
 * load() hands the URL and view to the library's shared loader and listens only for failure;
 * success and cancel keep the library's default handling.
 */
package lib.adsdk.common.util;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows an image from a URL in an ImageView through Universal Image Loader and tells of a failure.
 */
public class ImageLoader {

    public interface ImageLoadListener {
        void onLoadFailed();
    }

    public void load(ImageView view, String url, final ImageLoadListener listener) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A null listener is allowed; the failure is reported without its FailReason.
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }
}
