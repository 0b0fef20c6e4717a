/*
 * Singleton that posts JSON requests to the loan-app service through the Volley queue it inherits
 * from BaseCache. Both requests start from getBaseParams and go through the private post helper.
 * The helper hands the caller's AdRequestCallback either the raw response or the error as text.
 * init resets the inherited context and request queue, and post depends on that queue.
 */
package lib.app.core.ad.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppContextHolder;
import common.net.BaseCache;
import common.net.JsonObjectRequest;
import common.net.RequestQueues;

/**
 * The server calls of the splash screen: the splash ad list and the ad config a new device asks
 * for (its activation). Answers reach the callback on the main thread.
 */
public class AdNetController extends BaseCache {
    /** The ad space of the splash screen. */
    public static final String SPLASH_SPACE_ID = "101";
    public static AdNetController instance;

    public interface AdRequestCallback {
        void onSuccess(JSONObject response);

        void onError(String errorMsg);
    }

    /**
     * Creates the instance lazily; synchronized so that two threads making the first call at once
     * cannot create two instances.
     */
    public static synchronized AdNetController getInstance() {
        if (instance == null) {
            instance = new AdNetController();
        }
        return instance;
    }

    /**
     * Takes the application context again, for an instance made before the Application filled
     * it in.
     */
    public void init() {
        this.context = AppContextHolder.getInstance().getContext();
        this.requestQueue = RequestQueues.getRequestQueue(this.context);
    }

    @Override
    public String getServiceName() {
        // UpdateChecker returns the same name.
        return "loan-app";
    }

    /** The splash ad list: data.adInfo. */
    public void requestAdInfo(AdRequestCallback callback) {
        JSONObject data = getBaseParams();
        try {
            // A failed put is only printed, and the request is still sent without spaceId.
            data.put("spaceId", SPLASH_SPACE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole response reaches onSuccess and no result status is checked, so a refusal from
        // the server still arrives as a success.
        post("/ad/info", data, callback);
    }

    /** Activates this device with the server and gets its ad config. */
    public void loadAdConfig(AdRequestCallback callback) {
        post("/activation", getBaseParams(), callback);
    }

    private void post(String path, JSONObject data, final AdRequestCallback callback) {
        // The body goes through wrapParams before it is sent, and the URL is built from the path
        // by getUrl.
        requestQueue.add(new JsonObjectRequest(getUrl(path), wrapParams(data), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns the error into text, and a null error becomes the word null
                // instead of an exception.
                callback.onError(String.valueOf(error));
            }
        }));
    }
}
