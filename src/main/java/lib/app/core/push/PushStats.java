/*
 * Builds one event JSON for each push show or click and posts it to /log, using CashLogReporter's
 * request queue and URL builder instead of its own. reportShow and reportClick differ only in log
 * type and module name, and both go through report. Each outcome is passed to the caller's
 * callback: success only for result status 1, otherwise onError.
 */
package lib.app.core.push;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.CashLogReporter;
import base.util.net.NetworkUtils;
import common.net.JsonObjectRequest;

/**
 * Counts the push dialog's shows and clicks in the server's event log (page "push"; position the
 * push type, content_id the message's jump URL), through CashLogReporter's service.
 */
public class PushStats {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final PushStats instance = new PushStats();

    public interface PushStatsCallback {
        void onError(String msg);

        void onSuccess();
    }

    public static PushStats getInstance() {
        return instance;
    }

    public void reportShow(String jumpUrl, int pushType, PushStatsCallback callback) {
        report("view", "show_push", jumpUrl, pushType, callback);
    }

    public void reportClick(String jumpUrl, int pushType, PushStatsCallback callback) {
        report("click", "click_push", jumpUrl, pushType, callback);
    }

    private void report(String logType, String module, String jumpUrl, int pushType, final PushStatsCallback callback) {
        JSONObject event = new JSONObject();
        try {
            // Each event gets a fresh request id, so every show or click is logged as a separate
            // request.
            event.put("request_id", NetworkUtils.createRequestId());
            event.put("log_type", logType);
            event.put("page", "push");
            event.put("ck_module", module);
            // The push type is sent as text; for example, type 2 becomes "2".
            event.put("position", String.valueOf(pushType));
            // A null jump URL is sent as an empty string, so the field is always present.
            event.put("content_id", jumpUrl == null ? "" : jumpUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CashLogReporter log = CashLogReporter.getInstance();
        // Unlike AdNetController, this class does not pass the event through wrapParams; it is
        // sent exactly as built.
        log.requestQueue.add(new JsonObjectRequest(log.getUrl("/log"), event, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                // The callback is called without a null check, so every caller must pass one.
                if (result != null && result.optInt("status") == 1) {
                    callback.onSuccess();
                } else {
                    callback.onError(result != null ? result.optString("msg") : response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(String.valueOf(error));
            }
        }));
    }
}
