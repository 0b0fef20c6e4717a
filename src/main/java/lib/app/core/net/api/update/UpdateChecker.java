/*
 * Singleton that adds the app's version code and name to getBaseParams and posts them to
 * /app/update on the loan-app service. The response listener checks the result object's status and
 * the presence of data before it calls onResult. Every other outcome, whether a refusal by the
 * server or a Volley failure, ends in onError with a message string.
 */
package lib.app.core.net.api.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import common.net.BaseCache;
import common.net.JsonObjectRequest;

/**
 * Asks the server whether this app version has an update. onResult gets the answer's data
 * {needUpdate, forceUpdate, description, downloadUrl}; a refused or failed request ends in onError.
 */
public class UpdateChecker extends BaseCache {
    public static UpdateChecker instance;

    public interface UpdateCallback {
        void onResult(JSONObject data);

        void onError(String errorMsg);
    }

    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    @Override
    public String getServiceName() {
        return "loan-app";
    }

    public void checkUpdate(final UpdateCallback callback) {
        JSONObject data = getBaseParams();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            data.put("versionCode", info.versionCode);
            data.put("versionName", info.versionName);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        requestQueue.add(new JsonObjectRequest(getUrl("/app/update"), wrapParams(data), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                JSONObject updateData = response.optJSONObject("data");
                // All three conditions must hold; for example, status 1 with no data object still
                // goes to onError.
                if (result != null && result.optInt("status") == 1 && updateData != null) {
                    callback.onResult(updateData);
                } else {
                    // optString gives an empty string when msg is absent, and without a result
                    // object the full response text becomes the message.
                    callback.onError(result != null ? result.optString("msg") : response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures arrive here as Volley's error text.
                callback.onError(String.valueOf(error));
            }
        }));
    }
}
