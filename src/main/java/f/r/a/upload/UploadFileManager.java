/*
 * uploadFile builds one event object and posts it to the class's service at "/log"; replies and
 * errors are only logged. Every request carries the same tag, which release() cancels by.
 */
package f.r.a.upload;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import base.util.net.NetworkUtils;
import common.net.BaseCache;
import common.net.JsonObjectRequest;
import logging.DebugLog;

/**
 * Sends the device's information to the server's event log (page "device", the information as
 * content_id); release() drops an upload still on its way.
 */
public class UploadFileManager extends BaseCache {
    private static UploadFileManager instance;
    private final Object tag = new Object();

    private UploadFileManager() {
    }

    public static synchronized UploadFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadFileManager();
        }
        return instance;
    }

    @Override
    public String getServiceName() {
        return "cash-statistics";
    }

    public void uploadFile(String deviceInfo) {
        JSONObject event = new JSONObject();
        try {
            event.put("request_id", NetworkUtils.createRequestId());
            event.put("log_type", "state");
            event.put("page", "device");
            event.put("ck_module", "device_info");
            event.put("content_id", deviceInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is the whole body: it is not wrapped by wrapParams, so no phead is sent.
        JsonObjectRequest request = new JsonObjectRequest(getUrl("/log"), event, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.log(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.logError(error);
            }
        });
        // There is one tag per instance, so release() cancels every upload still queued or
        // running, and Volley calls neither listener for a cancelled request.
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void release() {
        requestQueue.cancelAll(tag);
    }
}
