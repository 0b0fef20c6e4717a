/*
 * Keeps one shared list of downloads keyed by app name, and a single registered listener that
 * shows the floating window. enqueue adds an entry or resets it to downloading, and always asks
 * for a show. updateState changes an entry in place, and clearPending keeps only the finished
 * ones. The list methods lock the instance, while register and unregister just swap the fields. A
 * show request therefore reaches whichever listener is set at that moment.
 */
package ads.banner.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads of advertised apps that the download floating window shows. The window's service
 * registers as the ShowListener; a new download, or the full-view dialog closing, asks it to show.
 */
public class AppDownloadManager {

    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISHED = 3;

    public static class DownloadInfo {
        public String appName;
        public String fileName;
        public int state;

        public DownloadInfo(String appName, String fileName, int state) {
            this.appName = appName;
            this.fileName = fileName;
            this.state = state;
        }
    }

    public interface ShowListener {
        void onShowRequest();
    }

    private static final AppDownloadManager INSTANCE = new AppDownloadManager();

    public final List<DownloadInfo> downloads = new ArrayList<>();
    public Context context;
    public ShowListener showListener;

    public static AppDownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void enqueue(String appName, String fileName) {
        // An app name already in the list is reused, so enqueuing the same app twice keeps one
        // entry with the newer file name.
        DownloadInfo info = find(appName);
        if (info == null) {
            downloads.add(new DownloadInfo(appName, fileName, STATE_DOWNLOADING));
        } else {
            info.fileName = fileName;
            info.state = STATE_DOWNLOADING;
        }
        requestShow();
    }

    public synchronized void updateState(int state, String appName) {
        DownloadInfo info = find(appName);
        // An unknown app name is ignored.
        if (info != null) {
            info.state = state;
        }
    }

    /** Drops the downloads that have not finished. */
    public synchronized void clearPending() {
        // Walks from the end so that remove(i) shifts only entries already checked. For example,
        // states [1,3,1] end as [3].
        for (int i = downloads.size() - 1; i >= 0; i--) {
            if (downloads.get(i).state != STATE_FINISHED) {
                downloads.remove(i);
            }
        }
    }

    public void register(Context context, ShowListener listener) {
        this.context = context;
        this.showListener = listener;
    }

    public void unregister() {
        this.context = null;
        this.showListener = null;
    }

    public boolean isRegistered() {
        return showListener != null;
    }

    public void onDialogDismissed() {
        // With no downloads left, the window is not asked back.
        if (!downloads.isEmpty()) {
            requestShow();
        }
    }

    private void requestShow() {
        if (showListener != null) {
            showListener.onShowRequest();
        }
    }

    private DownloadInfo find(String appName) {
        for (DownloadInfo info : downloads) {
            // Entries with a null app name never match, and a null appName argument finds nothing.
            if (info.appName != null && info.appName.equals(appName)) {
                return info;
            }
        }
        return null;
    }
}
