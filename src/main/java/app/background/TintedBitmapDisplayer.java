/*
 * Sets the loaded bitmap on the target. When the target wraps an ImageView, it is tinted white
 * with SRC_IN, which keeps the bitmap's alpha shape and replaces its colours. Other views get the
 * bitmap untinted.
 */
package app.background;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded icon tinted white, for menus over a coloured title bar.
 */
public class TintedBitmapDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
        View view = imageAware.getWrappedView();
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }
}
