/*
 * Ad item for native ads, typed by the native loader callback, adding description, icon and view
 * registration.
 */
package app.ad.nativead;

import android.view.ViewGroup;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import ad.loader.source.NativeAdLoader;
import ad.model.AdItem;

public interface NativeAd extends AdItem<NativeAdLoader.NativeAdCallback> {
    String getDescription();
    String getIconUrl();

    void registerView(NativeAdContainer container, ViewGroup clickable);

}
