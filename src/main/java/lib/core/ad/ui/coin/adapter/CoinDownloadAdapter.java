/*
 * RecyclerView adapter over a list of native ads. Each row shows the app's name and icon, a coin
 * text built from the page's activation coin count and the SDK's coin name, and an action button
 * labelled by the ad's state. Tapping a row starts AdDownloader for any state except activated.
 * Labels change only when a row is bound again, since nothing here listens for state changes.
 */
package lib.core.ad.ui.coin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.tosdk2.R;
import com.to.tosdk.sg_ad.AdState;
import com.to.tosdk.widget.ProgressButton;

import java.util.List;

import ad.download.AdDownloader;
import app.ad.nativead.NativeAd;
import lib.adsdk.common.util.ImageLoader;
import lib.adsdk.core.SdkConfig;

/**
 * Rows of the download-for-coins page: the app, the coins its activation gives, and one button
 * that downloads, installs or opens it as its state says.
 */
public class CoinDownloadAdapter extends RecyclerView.Adapter<CoinDownloadAdapter.Holder> {
    private final List<NativeAd> items;
    private final Activity activity;
    private final int activeCoinCount;

    /**
     * The list is used as given, and activeCoinCount is the same for every row.
     */
    public CoinDownloadAdapter(List<NativeAd> items, Activity activity, int activeCoinCount) {
        this.items = items;
        this.activity = activity;
        this.activeCoinCount = activeCoinCount;
    }

    public NativeAd getItem(int position) {
        return items.get(position);
    }

    /**
     * indexOf compares with equals and returns -1 when the ad is not in the list.
     */
    public int getPosition(NativeAd item) {
        return items.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.to_item_coin_download_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final NativeAd item = items.get(position);
        // Falls back to the description when the ad has no meta info.
        holder.name.setText(item.getMetaInfo() != null ? item.getMetaInfo().title : item.getDescription());
        holder.coin.setText(activity.getString(R.string.to_coin_download_coin, activeCoinCount, SdkConfig.coinName));
        new ImageLoader().load(holder.icon, item.getIconUrl(), null);
        holder.action.setText(actionText(item.getStatus().getState()));
        // The listener reads the state at click time, not at bind time, so an ad that has been
        // activated since the row was bound is still skipped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every other state, downloading included, calls startAdDownload again.
                if (item.getStatus().getState() != AdState.AD_STATE_ACTIVATED) {
                    AdDownloader.getInstance().startAdDownload(item);
                }
            }
        });
    }

    /**
     * Maps a state to a label: downloading, downloaded becomes install, installed becomes open,
     * activated becomes done, and any other state shows download.
     */
    private int actionText(AdState state) {
        switch (state) {
            case AD_STATE_DOWNLOADING:
                return R.string.to_coin_download_action_downloading;
            case AD_STATE_DOWNLOADED:
                return R.string.to_coin_download_action_install;
            case AD_STATE_INSTALLED:
                return R.string.to_coin_download_action_open;
            case AD_STATE_ACTIVATED:
                return R.string.to_coin_download_action_done;
            default:
                return R.string.to_coin_download_action_download;
        }
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView coin;
        final ProgressButton action;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
            coin = view.findViewById(R.id.tv_app_coin);
            action = view.findViewById(R.id.pb_app_action);
        }
    }
}
