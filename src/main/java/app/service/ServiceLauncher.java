/*
 * Hands the entry's value to UrlRouter to open with the given context; a null entry does nothing.
 */
package app.service;

import android.content.Context;

import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;

import app.router.UrlRouter;

/** Opens a service entry through its action JSON. */
public class ServiceLauncher {
    public static void launch(ServiceItemInfo item, Context context) {
        if (item != null) {
            UrlRouter.launch(context, item.getValue());
        }
    }
}
