/*
 * installApk turns a file path into a uri through FileOpener, and installApkUri starts the
 * installer for that uri with the APK MIME type. cleanupInstalled walks the successful entries of
 * DownloadManager, reads the package name stored in each downloaded archive, and removes the
 * entries that match the package just installed.
 */
package app.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import app.core.files.FileOpener;

/**
 * Opens the system installer for a downloaded APK and removes the APKs of installed packages.
 */
public class InstallHelper {

    public static final String APK_MIME = "application/vnd.android.package-archive";

    public static void installApk(String path, Context context) {
        installApkUri(path, FileOpener.uriFor(context, path), context);
    }

    /** apkName only names the file in the log; uri is a content or file uri of the APK. */
    public static void installApkUri(String apkName, Uri uri, Context context) {
        if (uri == null) {
            android.util.Log.w("InstallHelper", "no file for " + apkName);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        // NEW_TASK lets the installer start from a context that is not an activity. The read grant
        // lets the installer open a content uri it has no other access to.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** Removes the finished downloads whose APK holds the package just installed. */
    public static void cleanupInstalled(Context context, String packageName) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only finished downloads are scanned; pending or failed ones are never removed here.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String local = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String path = local == null ? null : Uri.parse(local).getPath();
                // getPackageArchiveInfo gives null for files that are not readable APKs, so those
                // entries are skipped instead of compared.
                PackageInfo info = path == null ? null : context.getPackageManager().getPackageArchiveInfo(path, 0);
                if (info != null && packageName.equals(info.packageName)) {
                    // DownloadManager.remove drops the entry and deletes its downloaded file.
                    downloadManager.remove(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                }
            }
        } finally {
            // Closed in finally so that an exception while reading rows does not leak the cursor.
            cursor.close();
        }
    }
}
