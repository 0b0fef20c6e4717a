/*
 * Builds account HTTP requests and adds them to a shared Volley queue: login by SMS code, logout,
 * sending a verification code, updating user info and ticket login. Each method takes a parameter
 * object from getBaseParams, adds its own fields, passes it through wrapParams and queues a
 * JsonObjectRequest whose outcome goes to the caller's listeners. The URL comes either from
 * buildUrl with a path or from getUrl with a number, both inherited from BaseCache.
 */
package account.manager;

import com.android.volley.Response;
import com.gardetor.bearsports.account.bean.UserInfo;

import app.util.AppContextHolder;
import account.json.AccountConverter;
import common.net.BaseCache;
import common.net.JsonObjectRequest;
import common.net.RequestQueues;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountNetController extends BaseCache {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built controller to
     * other threads.
     */
    public static volatile AccountNetController instance;

    public final boolean isDebug = false;
    public final String tag = "AccountNetControler";

    public AccountNetController() {
        super();
        // Both fields are inherited from BaseCache. Setting the queue here means it exists before
        // any request method runs.
        this.context = AppContextHolder.getInstance().getContext();
        this.requestQueue = RequestQueues.getRequestQueue(this.context);
    }

    public static AccountNetController getInstance() {
        if (instance == null) {
            synchronized (AccountNetController.class) {
                if (instance == null) {
                    instance = new AccountNetController();
                }
            }
        }
        return instance;
    }

    /**
     * Throws instead of catching, so a failed put reaches the caller before anything is queued;
     * AccountManager turns that into a failure message.
     */
    public void login(String mobile, String codeToken, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
            throws Exception {
        final String path = this.buildUrl("loan-user", "/login");
        final JSONObject data = this.getBaseParams();
        data.put("type", 1);
        data.put("username", mobile);
        data.put("code", codeToken);
        final JsonObjectRequest req =
                new JsonObjectRequest(path, this.wrapParams(data), listener, errorListener);
        this.requestQueue.add(req);
    }

    public void logout(String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
            throws Exception {
        final String path = this.buildUrl("loan-user", "/logout");
        final JSONObject data = this.getBaseParams();
        data.put("userid", token);
        final JsonObjectRequest req =
                new JsonObjectRequest(path, this.wrapParams(data), listener, errorListener);
        this.requestQueue.add(req);
    }

    @Override
    public JSONObject getBaseParams() {
        return super.getBaseParams();
    }


    public void sendVerificationCode(String mobile, int type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
            throws Exception {
        final String url = this.buildUrl("loan-user", "/verification-code");
        final JSONObject jsonObject = this.getBaseParams();
        jsonObject.put("phone", mobile);
        jsonObject.put("type", type);
        final JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(url, this.wrapParams(jsonObject), listener, errorListener);
        this.requestQueue.add(jsonObjectRequest);
    }

    /**
     * Unlike the other methods, this one catches JSONException itself, so a failed put means no
     * request is sent and neither listener is called.
     */
    public void updateUserInfo(UserInfo userInfo, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = this.getUrl(5);
        try {
            JSONObject params = this.getBaseParams();
            params.put("userid", userInfo.getUserId());
            // The whole user is nested as an object built by AccountConverter, next to the id at
            // the top level.
            params.put("userinfo", AccountConverter.userInfoToJson(userInfo));
            JsonObjectRequest request = new JsonObjectRequest(url, this.wrapParams(params), responseListener,
                    errorListener);
            this.requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loginWithTicket(String ticket, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
            throws Exception {
        // Uses the same numbered URL as updateUserInfo, and the ticket goes in the userid field.
        final String uri = this.getUrl(5);
        final JSONObject params = this.getBaseParams();
        params.put("userid", ticket);
        final JsonObjectRequest request =
                new JsonObjectRequest(uri, this.wrapParams(params), listener, errorListener);
        this.requestQueue.add(request);
    }

    @Override
    public String getUrl(int type) {
        return super.getUrl(type);
    }

    @Override
    public String getServiceName() {
        return "loan_user";
    }
}
