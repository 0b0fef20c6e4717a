/*
 * Subclasses name their service. getUrl(path) builds host + that name + path, while getUrl(funId)
 * targets one shared endpoint. wrapParams makes a request body by pairing a fresh phead from
 * getPhead with the caller's data. Every instance gets the app-wide context and the one shared
 * queue.
 */
package common.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.android.volley.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

import account.manager.AccountManager;
import app.config.EnvConfig;
import app.util.AppContextHolder;

/**
 * Base of the classes that talk to the app's server: the request queue, the URLs of its services
 * (host + service name + path) and the parameters every request carries ("phead": who asks, from
 * which app version and device, with which login token; "data": the request's own fields).
 */
public abstract class BaseCache {
    public Context context;
    public RequestQueue requestQueue;

    public BaseCache() {
        this.context = AppContextHolder.getInstance().getContext();
        this.requestQueue = RequestQueues.getRequestQueue(this.context);
    }

    /**
     * The server's base URL (EnvConfig), always ending with "/".
     */
    public static String getHostUrl() {
        String url = EnvConfig.getServerUrl();
        // Adds the slash only when it is missing, so "host" and "host/" both give "host/".
        return url.endsWith("/") ? url : url + "/";
    }

    public String buildUrl(String serviceName, String path) {
        // No separator goes between service and path, so path must begin with "/":
        // "cash-statistics" and "/log" give host/cash-statistics/log.
        return getHostUrl() + serviceName + path;
    }

    /**
     * A path of this class's own service.
     */
    public String getUrl(String path) {
        return buildUrl(getServiceName(), path);
    }

    /**
     * The common service of the server, by function id.
     */
    public String getUrl(int funId) {
        return getHostUrl() + "frontend_loan_service/common?appid=3&funid=" + funId + "&isapp=1&from=1";
    }

    public abstract String getServiceName();

    public JSONObject getBaseParams() {
        return new JSONObject();
    }

    public JSONObject wrapParams(JSONObject data) {
        JSONObject params = new JSONObject();
        try {
            params.put("phead", getPhead());
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Who is asking: product, app version, platform, device and the login token ("" when no one is
     * logged in).
     */
    public static JSONObject getPhead() {
        // The phead is rebuilt on every call, so the current login token is always the one sent.
        Context context = AppContextHolder.getInstance().getContext();
        JSONObject phead = new JSONObject();
        try {
            phead.put("prdid", "8000");
            phead.put("platform", "android");
            phead.put("sysversion", Build.VERSION.RELEASE);
            phead.put("pkgname", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                phead.put("version", info.versionName);
                phead.put("versioncode", info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            phead.put("deviceid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            // org.json's put removes the key when the value is null, so a null token leaves
            // access_token out.
            phead.put("access_token", AccountManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phead;
    }
}
