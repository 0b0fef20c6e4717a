/*
 * Builds a view intent for a local path. The MIME type comes from the file extension, and the data
 * is a content uri from uriFor.
 */
package app.core.files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a local file with the app that handles its type; an APK opens the system installer.
 */
public class FileOpener {

    public static void open(String path, Context context) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = "apk".equalsIgnoreCase(extension) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriFor(context, path), type == null ? "*/*" : type);
        // NEW_TASK lets a non-activity context start it, and the read grant lets the receiving app
        // open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** A content uri of the app's file provider (declared in the manifest), or null if no file. */
    public static Uri uriFor(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
