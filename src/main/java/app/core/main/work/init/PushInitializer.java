/*
 * Initializes the push SDK singleton with PushService, then registers PushIntentService to receive
 * its messages, both on the context it is given.
 */
package app.core.main.work.init;

import android.content.Context;

import com.gardetor.bearsports.push.PushIntentService;
import com.gardetor.bearsports.push.PushService;
import com.igexin.sdk.PushManager;

/** Starts the push SDK with the app's push service and the service that receives its messages. */
public class PushInitializer {
    public static void init(Context context) {
        PushManager.getInstance().initialize(context, PushService.class);
        PushManager.getInstance().registerPushIntentService(context, PushIntentService.class);
    }
}
