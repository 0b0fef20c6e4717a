/*
 * Eager singleton holding an ordered list of ad items. Every method is synchronized on the
 * instance, so adds and removes from different threads do not interleave.
 */
package lib.core.ad.util.download;

import java.util.ArrayList;
import java.util.List;

import ad.model.AdItem;

/**
 * The app ads whose download is running, in the order they were started.
 */
public class DownloadQueue {
    private static final DownloadQueue INSTANCE = new DownloadQueue();

    private final List<AdItem> items = new ArrayList<>();

    public static DownloadQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void add(AdItem item) {
        // contains compares with equals, so an item equal to one already in the list is not added
        // a second time.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public synchronized void remove(AdItem item) {
        // Removing an item that is not in the list does nothing.
        items.remove(item);
    }

    public synchronized void clear() {
        items.clear();
    }
}
