/*
 * Whole-file UTF-8 read and write helpers that report failure through their return value instead
 * of throwing.
 */
package app.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Small text files by path. */
public class FileUtils {
    /** The file's text, or "" when it cannot be read (a marker not written yet). */
    public static String readText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1 at the end of the file.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing file, a read error and an empty file all give "", so callers cannot tell
            // them apart.
            return "";
        }
    }

    public static boolean delete(String path) {
        // Returns false if the file is missing or cannot be deleted.
        return new File(path).delete();
    }

    /** Writes text as the whole file, making its folder when needed. */
    public static boolean write(String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // stream fails and write returns false.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the old content is replaced, not
        // appended to.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
