/*
 * Static helpers that start the system album picker or the camera for a result under the caller's
 * request code, so the outcome arrives in that activity's onActivityResult. Both return false
 * instead of throwing when no app handles the intent, so the caller can fall back.
 */
package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system album or camera for a page's file input.
 */
public class ImagePicker {

    /**
     * @return false when no album app is there
     */
    public static boolean openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The camera writes the photo to path (a path the app's file provider serves).
     *
     * @return false when no camera app is there
     */
    public static boolean openCamera(Activity activity, int requestCode, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Creates missing parent folders so the camera app has a place to write the file.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a content URI from the provider whose authority is the package name plus
        // .fileprovider. getUriForFile throws IllegalArgumentException when path lies outside that
        // provider's configured paths.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The name is IMG_, then the current milliseconds, then .jpg; two calls in the same
     * millisecond give the same name.
     */
    public static String createImageName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }
}
