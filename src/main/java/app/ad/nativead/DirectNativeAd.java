/*
 * A restorable native ad that reports only impressions. Its data-ready and status-change callbacks
 * do nothing, so clicks and download state are not tracked here. The slot id falls back to
 * "unknown" when there is no metadata.
 */
package app.ad.nativead;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import app.ad.core.event.stat.AdEventReporter;
import ad.loader.source.NativeAdLoader;
import app.ad.core.media.report.AdInstallReporter;
import app.ad.core.status.AdStatus;

public class DirectNativeAd extends AbstractNativeAd {

    public DirectNativeAd(ADDownLoad downloader,
                          AdMetaInfo metaInfo,
                          AdStatus status) {
        super(downloader, metaInfo, status);
    }

    @Override
    public boolean isRestorable() {
        return true;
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

    /**
     * Created as a field, so it exists before any getListener call. onAdShow skips both impression
     * reports when the status type is 6, and otherwise sends the event and the install report.
     */
    public NativeAdLoader.NativeAdCallback listener = new NativeAdLoader.NativeAdCallback() {
        @Override
        public void onAdDataReady(NativeUnifiedADData data) {

        }

        @Override
        public void onAdShow() {
            if (getStatus().getType() != 6) {
                AdEventReporter.reportShow(DirectNativeAd.this);
                AdInstallReporter.reportShow(DirectNativeAd.this);
            }
        }

        @Override
        public void onEventStatusChanged(int state) {

        }
    };
}
