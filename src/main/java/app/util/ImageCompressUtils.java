/*
 * Decodes in two passes: the first reads only the size, the second decodes with a power-of-two
 * sample size. The result is compressed as JPEG at quality 80.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Scales an image file down to fit a size and gives it as JPEG bytes.
 */
public class ImageCompressUtils {

    public static byte[] compressToBytes(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more would still leave a side at or above its
        // limit. For 4000x3000 with a limit of 1000x1000, the sample becomes 4 and the decoded
        // image is 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An undecodable file gives a null bitmap and the method returns an empty byte array.
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
