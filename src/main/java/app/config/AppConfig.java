/*
 * Static paths and page addresses, all fixed when the class is loaded. The directories sit under
 * external storage. The Html addresses read the server URL once, when the nested class is first
 * used, so a later change to the server property does not reach them.
 */
package app.config;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files, and the default addresses of its web pages.
 */
public class AppConfig {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "bearsports";
    public static final String dataDir = ROOT_DIR + File.separator + "data";
    public static final String imageDir = ROOT_DIR + File.separator + "image";
    /** Public directory type that downloads are saved under (DownloadManager.Request). */
    public static final String DOWNLOAD_DIR = Environment.DIRECTORY_DOWNLOADS;
    /** The same directory as a path. */
    public static final String downloadDir = Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIR).getPath();

    /** Whether the ad page is closed once its app is installed. */
    public static boolean isCloseAdPageEnabled() {
        // Constant true; no setting is read.
        return true;
    }

    /**
     * Default addresses of the server's pages, used until the server hands others.
     */
    public static class Html {
        public static final String bonusPopUrl = EnvConfig.getServerUrl() + "/html/bonus-pop";
        public static final String turntableTopUrl = EnvConfig.getServerUrl() + "/html/turntable-top";
        public static final String turntableFloorUrl = EnvConfig.getServerUrl() + "/html/turntable-floor";
        public static final String guessIdiomTopUrl = EnvConfig.getServerUrl() + "/html/guess-idiom-top";
        public static final String guessIdiomFloorUrl = EnvConfig.getServerUrl() + "/html/guess-idiom-floor";
    }
}
