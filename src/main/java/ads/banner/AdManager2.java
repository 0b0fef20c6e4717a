/*
 * Sends each server request as a JSON POST through BaseCache's shared Volley queue and hands the
 * parsed answer to the caller's callback. Every request starts from getBaseParams. params and put
 * then add the request's own fields, and post wraps and queues the result. Only requestRewardInfo
 * checks the answer's status itself and passes on just the data object. Every other method hands
 * the whole answer on, so its caller must check result.status.
 */
package ads.banner;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import common.net.BaseCache;
import common.net.JsonObjectRequest;

/**
 * The app's own server API for ads, rewards, the new-user guide, binding, main tabs and configs.
 * Each answer has the form {"result":{"status":1,"msg":...},"data":{...}} and reaches the
 * callback on the main thread; a request that gets no answer ends in onFailure.
 */
public class AdManager2 extends BaseCache {
    public static AdManager2 instance;

    public interface AdRequestCallback {
        void onSuccess(JSONObject response);

        void onFailure(String error);
    }

    /** Gets the reward's data object as JSON text. */
    public interface RewardInfoCallback {
        void onSuccess(String result);

        void onFailure(String error);
    }

    /**
     * The instance is created on first use under the class lock, so concurrent first calls share
     * one instance.
     */
    public static synchronized AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    @Override
    public String getServiceName() {
        return "loan-app";
    }

    /** The ad list of an ad space: data.adInfo. */
    public void requestAdInfo(String spaceId, AdRequestCallback callback) {
        post("/ad/info", params("spaceId", spaceId), callback);
    }

    /** Whether the new-user guide opens, and its amount: data.open, data.amount. */
    public void requestNewGuideConfig(AdRequestCallback callback) {
        post("/guide/config", getBaseParams(), callback);
    }

    /** Claims the new-user reward: data.bonusResponse, data.convertedRmb, data.nextCountDownTime. */
    public void requestNewGuideReward(AdRequestCallback callback) {
        post("/guide/reward", getBaseParams(), callback);
    }

    public void giveUpNewGuideReward(AdRequestCallback callback) {
        post("/guide/give-up", getBaseParams(), callback);
    }

    /** The reward behind an ad, which the server gives the user: its RewardBean (data) as text. */
    public void requestRewardInfo(String uuid, String slot, final RewardInfoCallback callback) {
        // The reward request carries uuid and slot on top of the base params.
        JSONObject data = params("uuid", uuid);
        put(data, "slot", slot);
        post("/reward/info", data, new AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                JSONObject rewardData = response.optJSONObject("data");
                // Success needs all three: a result object, status 1 and a data object. For
                // example, {"result":{"status":0,"msg":"expired"}} goes to onFailure with
                // "expired". An answer with no result object passes its whole text instead.
                if (result != null && result.optInt("status") == 1 && rewardData != null) {
                    callback.onSuccess(rewardData.toString());
                } else {
                    callback.onFailure(result != null ? result.optString("msg") : response.toString());
                }
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(error);
            }
        });
    }

    /** A watched reward video (the double): the server adds the reward's multiple to the user's coins. */
    public void reportRewardComplete(String slot, String taskCode, String uuid, AdRequestCallback callback) {
        JSONObject data = params("slot", slot);
        put(data, "taskCode", taskCode);
        put(data, "uuid", uuid);
        post("/reward/complete", data, callback);
    }

    /** data.hasBind: whether the user has bound a WeChat account. */
    public void queryBindStatus(AdRequestCallback callback) {
        post("/bind/status", getBaseParams(), callback);
    }

    public void requestMainTabs(AdRequestCallback callback) {
        post("/icon/tabs", getBaseParams(), callback);
    }

    public void requestTestMainTabs(AdRequestCallback callback) {
        post("/icon/tabs/test", getBaseParams(), callback);
    }

    /** A named config of the server, e.g. "my_icon": data.items. */
    public void loadConfig(String key, AdRequestCallback callback) {
        post("/config", params("key", key), callback);
    }

    /**
     * Returns the base params with one extra field. If the put fails, the field is left out and
     * the request still goes.
     */
    private JSONObject params(String key, Object value) {
        JSONObject data = getBaseParams();
        put(data, key, value);
        return data;
    }

    private static void put(JSONObject data, String key, Object value) {
        try {
            // JSONObject.put throws JSONException for a null key or a non-finite number. The error
            // is only logged and the field is skipped.
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void post(String path, JSONObject data, final AdRequestCallback callback) {
        // A null callback is allowed, and the answer or error is then dropped. HTTP errors and
        // timeouts reach onFailure as the VolleyError's text.
        requestQueue.add(new JsonObjectRequest(getUrl(path), wrapParams(data), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure(String.valueOf(error));
                }
            }
        }));
    }
}
