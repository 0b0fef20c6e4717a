/*
 * Passes every argument straight to Volley's JsonObjectRequest and adds no behaviour, giving the
 * app's network code a type of its own.
 */
package common.net;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A request to the app's server: the JSON body is posted (a null body makes it a GET) and the
 * answer comes back as a JSONObject on the main thread.
 */
public class JsonObjectRequest extends com.android.volley.toolbox.JsonObjectRequest {

    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }
}
