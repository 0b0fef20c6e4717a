/*
 * Request ids and a connectivity check.
 */
package base.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class NetworkUtils {

    /**
     * A new id for each request, so that the server can tell two equal requests apart.
     */
    public static String createRequestId() {
        // A random UUID with its four hyphens removed: 32 hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null context, a missing service or no active network all give false. true only when
        // the active network reports connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
