/*
 * Keeps ads that have meta info and whose package is not installed, up to limit, and falls back to
 * the first input ad when none qualify.
 */
package ad.loader.filter;

import app.util.AppContextHolder;
import app.adsdk.common.util.PackageUtils;
import ad.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppFilter extends CountLimitFilter {
    public InstalledAppFilter(int countLimit) {
        super(countLimit);
    }

    @Override
    public List<AdItem> filter(List<AdItem> list) {
        List<AdItem> newList = new ArrayList<>();
        for (AdItem adItem : list) {
            if (adItem.getMetaInfo() != null && !PackageUtils.isAppInstalled(AppContextHolder.getInstance().getContext(), adItem.getMetaInfo().getPackageName())) {
                newList.add(adItem);
                // The size is checked after adding, so a limit of 0 or less still keeps one ad.
                if (newList.size() >= limit) {
                    break;
                }
            }
        }
        // The result is never empty for non-empty input; an empty input list makes get(0) throw.
        if (newList.size() == 0) {
            newList.add(list.get(0));
        }
        return newList;
    }
}
