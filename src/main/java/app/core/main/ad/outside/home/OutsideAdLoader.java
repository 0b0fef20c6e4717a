/*
 * Sends one request per load, made of the base params plus codeId, and turns the answer into
 * listener calls. A missing result or a status other than 1 gives ERROR_REQUEST with the server's
 * msg. A good answer with no usable ad gives ERROR_NO_AD. Otherwise the listener first gets a
 * SplashAd of the first ad and then the whole list.
 */
package app.core.main.ad.outside.home;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.main.ad.outside.AdRequest;
import app.core.main.ad.outside.core.AdLoader;
import app.core.main.ad.outside.core.HomeNativeAd;
import app.core.main.ad.outside.core.SplashAd;
import common.net.BaseCache;
import common.net.JsonObjectRequest;

/**
 * Loads the in-house ads of a code id from the app's server ("/ad/outside" {codeId} ->
 * {"result":{"status":1},"data":{"ads":[{adId, imageUrl, clickUrl, title, ecpm}]}}).
 * A refused answer or an empty list is an error; a request that times out is onTimeout.
 */
public class OutsideAdLoader extends BaseCache implements AdLoader {
    public static final int ERROR_NO_AD = 1;
    public static final int ERROR_REQUEST = 2;
    private final Context showContext;

    public OutsideAdLoader(Context context) {
        this.showContext = context;
    }

    @Override
    public String getServiceName() {
        return "loan-app";
    }

    @Override
    public void load(final AdRequest request, final AdLoadListener listener) {
        JSONObject data = getBaseParams();
        try {
            data.put("codeId", request.getCodeId());
        } catch (JSONException e) {
            // A failed put is only printed; the request still goes out without codeId.
            e.printStackTrace();
        }
        requestQueue.add(new JsonObjectRequest(getUrl("/ad/outside"), wrapParams(data), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                JSONObject body = response.optJSONObject("data");
                JSONArray array = body != null ? body.optJSONArray("ads") : null;
                if (result == null || result.optInt("status") != 1) {
                    listener.onError(ERROR_REQUEST, result != null ? result.optString("msg") : "no result");
                    return;
                }
                List<HomeNativeAd> ads = new ArrayList<>();
                // Null entries are skipped, so [null, {...}] yields one ad; a missing ads array
                // yields none.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        ads.add(new HomeNativeAd(item));
                    }
                }
                if (ads.isEmpty()) {
                    listener.onError(ERROR_NO_AD, "no ad for " + request.getCodeId());
                    return;
                }
                // The request's context wins; the loader's own context is the fallback for the
                // splash view.
                listener.onAdLoaded(new SplashAd(request.getContext() != null ? request.getContext() : showContext, ads.get(0)));
                listener.onAdLoaded(ads);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError) {
                    listener.onTimeout();
                } else {
                    // Any other error is passed on as its text, and the response listener is not
                    // called.
                    listener.onError(ERROR_REQUEST, String.valueOf(error));
                }
            }
        }));
    }
}
