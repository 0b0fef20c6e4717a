/*
 * A non-restorable native ad that follows its download. The loader callback keeps the latest
 * NativeUnifiedADData, passes it to the install tracker, and reports clicks and impressions.
 * Status changes go to the tracker together with the stored data.
 */
package app.ad.nativead;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import app.ad.core.event.stat.AdEventReporter;
import ad.install.AdInstallTracker;
import ad.loader.source.NativeAdLoader;
import app.ad.core.media.report.AdInstallReporter;
import app.ad.core.status.AdStatus;

public class UnifiedNativeAd extends AbstractNativeAd {
    public NativeUnifiedADData adData;

    public UnifiedNativeAd(ADDownLoad downloader,
                           AdMetaInfo metaInfo,
                           AdStatus status) {
        super(downloader, metaInfo, status);
    }

    @Override
    public boolean isRestorable() {
        return false;
    }

    @Override
    public AdMetaInfo getMetaInfo() {
        return metaInfo;
    }

    @Override
    public String getSlotId() {
        return metaInfo == null ? "unknown" : metaInfo.title;
    }

    @Override
    public NativeAdLoader.NativeAdCallback getListener() {
        return listener;
    }

    public NativeAdLoader.NativeAdCallback listener = new NativeAdLoader.NativeAdCallback() {
        @Override
        public void onAdDataReady(NativeUnifiedADData data) {

            // Null data still counts as a click for both reporters, but leaves adData and the
            // tracker untouched.
            if (data != null) {
                adData = data;
                AdInstallTracker.getInstance().onAdClicked(data,UnifiedNativeAd.this);
            }
            AdEventReporter.reportClick(UnifiedNativeAd.this);
            AdInstallReporter.reportClick(UnifiedNativeAd.this);
        }

        @Override
        public void onAdShow() {
            // Status type 6 suppresses both impression reports.
            if (getStatus().getType() != 6) {
                AdEventReporter.reportShow(UnifiedNativeAd.this);
                AdInstallReporter.reportShow(UnifiedNativeAd.this);
            }
        }

        @Override
        public void onEventStatusChanged(int state) {
            // adData is only set by onAdDataReady, so until non-null data arrives the tracker
            // receives null here.
            AdInstallTracker.getInstance().onAdStatusChanged(UnifiedNativeAd.this, adData, state);

        }
    };
}
