/*
 * Holds the logged-in account for the app process: the access token and the user's profile, each
 * cached in a field and saved in the private "account_data" preferences. Login by SMS code or by
 * ticket sends a request through AccountNetController. The Volley callbacks store the returned
 * token and user info, then report progress as Message objects that ResourceManager dispatches to
 * handlers registered under a type number. Type 1 carries code login, type 11 ticket login and
 * type 9 every token or user change. Token and user have separate locks, and each getter reloads
 * from preferences when its cached value is missing.
 */
package account.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardetor.bearsports.account.bean.UserInfo;
import com.shuixin.cywz.R;

import logging.DebugLog;
import app.util.AppContextHolder;
import account.json.AccountConverter;
import account.manager.AccountConstants.MessageCodes;
import app.webview.util.ResourceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    /**
     * Cached copy of the stored token, guarded by tokenLock. A null or empty value makes getToken
     * reload it from preferences.
     */
    public String token;
    /**
     * Cached user, guarded by the UserInfo class lock. A null value makes getUserInfo reload it
     * from preferences.
     */
    public UserInfo userInfo;

    /**
     * Runs on the main thread after a code login that returned user info, and it is not cleared
     * after it fires.
     */
    public OnAccountAttachListener attachListener;

    public ResourceManager messenger;
    public Object tokenLock = new Object();
    public Context context;
    public static AccountManager instance;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_OTHER = 2;
    public int status = 1;
    public Handler mainHandler;

    private void saveToken(String token) {
        final SharedPreferences prefs = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("account_token", token).commit();
    }

    private void saveUserInfoJson(String json) {
        final SharedPreferences prefs = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("account_userino", json).commit();
    }

    private String loadToken() {
        final SharedPreferences prefs = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        // An empty string stands for no stored token, so getToken asks preferences again on every
        // call until a token is saved.
        return prefs.getString("account_token", "");
    }

    private UserInfo loadUserInfo() {
        final SharedPreferences prefs = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        final String stringJson = prefs.getString("account_userino", "");
        // An empty or missing entry gives null. A stored string that fails to parse is logged and
        // also gives null.
        if (!stringJson.isEmpty()) {
            try {
                return AccountConverter.jsonToUserInfo(new JSONObject(stringJson));
            } catch (JSONException x) {
                x.printStackTrace();
            }
        }
        return null;
    }

    public AccountManager() {
        super();
        this.context = AppContextHolder.getInstance().getContext();
        this.messenger = new ResourceManager();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the instance lazily with double-checked locking on the class. The first call must
     * come after AppContextHolder holds a context, because the constructor reads it.
     */
    public static AccountManager getInstance() {
        if (AccountManager.instance == null) {
            synchronized (AccountManager.class) {
                if (AccountManager.instance == null) {
                    AccountManager.instance = new AccountManager();
                }
            }
        }
        return AccountManager.instance;
    }

    private void postAttachListener() {
        if (this.mainHandler != null) {
            // The listener field is read when the task runs, not when it is posted, so a listener
            // replaced or cleared in between decides what runs.
            this.mainHandler.post(new Runnable()
            {
                @Override
                public void run() {
                    if (AccountManager.this.attachListener != null) {
                        final OnAccountAttachListener attachListener = AccountManager.this.attachListener;
                        if (attachListener != null) {
                            attachListener.onAccountAttach();
                        }
                    }
                }
            });
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        // The field, the preferences and the type 9 notice all change under one lock. A null user
        // is saved as a null string, so a later getUserInfo finds nothing to load and returns
        // null.
        synchronized (UserInfo.class) {
            this.userInfo = userInfo;
            this.saveUserInfoJson(AccountConverter.userInfoToString(userInfo));
            this.sendWhat(9, MessageCodes.MSG_11024);
        }
    }

    public UserInfo getUserInfo() {
        synchronized (UserInfo.class) {
            if (this.userInfo == null) {
                this.userInfo = this.loadUserInfo();
            }
        }
        return this.userInfo;
    }

    public void clearAttachListener() {
        // This goes through the one-argument overload, so clearing the listener also shows the
        // login-first toast.
        this.setAttachListener(null);
    }

    public boolean isLoggedIn() {
        return this.getToken() != null && !this.getToken().isEmpty();
    }

    public String getToken() {
        synchronized (this.tokenLock) {
            // An empty in-memory token is treated like null, so a token saved after an earlier
            // empty read is still picked up.
            if (this.token == null || this.token.isEmpty()) {
                this.token = this.loadToken();
            }
        }
        return this.token;
    }

    public void setToken(String token) {
        this.setTokenAndNotify(token, false);
    }

    public void setTokenAndNotify(String newToken, boolean hasOldContent) {
        synchronized (this.tokenLock) {
            // Compares only with the in-memory token. Setting the same value again does nothing,
            // but a token that is stored yet not loaded into the field is written and announced
            // again.
            if ((this.token == null && newToken == null) || (this.token != null && this.token.equals(newToken))) {
                return;
            }
            String oldToken = this.token;
            this.token = newToken;
            // Saving null writes a null string, and loadToken then finds no entry and returns "".
            this.saveToken(newToken);
            final Message m = new Message();
            m.what = MessageCodes.MSG_11025;
            // the previous token goes along only when asked for
            if (hasOldContent) {
                m.obj = oldToken;
            }
            // Handlers on type 9 receive MSG_11025, with obj either null or the replaced token.
            this.sendMessage(9, m);
        }
    }

    public void setAttachListener(OnAccountAttachListener attachListener) {
        this.setAttachListener(attachListener, true);
    }

    /**
     * When toast is true, the login-first tip is shown each time a listener is set.
     */
    public void setAttachListener(OnAccountAttachListener attachListener, boolean toast) {
        this.attachListener = attachListener;
        if (toast) {
            Toast.makeText(this.context, R.string.account_login_first_tips, Toast.LENGTH_SHORT).show();
        }
    }

    public void loginWithCode(String mobile, String smsCode) {
        // MSG_11000 goes out on type 1 before the request is built, so handlers hear of the start
        // even when building fails and MSG_11002 follows at once.
        this.sendWhat(1, MessageCodes.MSG_11000);
        try {
            AccountNetController
                    .getInstance()
                    .login(mobile, smsCode, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            DebugLog.log(response);
                            int loginState = response.optInt("login_state");
                            // Only login_state 0 counts as success, and a missing key also reads
                            // as 0. Any other value falls through to MSG_11002 without obj.
                            if (loginState == 0) {
                                int isFirst = 0;
                                String token = response.optString("access_token", null);
                                // With no access_token the success message is still sent, but
                                // nothing is stored and arg2 stays 0.
                                if (token != null) {
                                    setToken(token);
                                    JSONObject userInfoJson = response.optJSONObject("userinfo");
                                    if (userInfoJson != null) {
                                        UserInfo userInfo = AccountConverter.jsonToUserInfo(userInfoJson);
                                        setUserInfo(userInfo);
                                        // The attach listener fires only when user info arrived
                                        // along with the token.
                                        postAttachListener();
                                    }
                                    isFirst = response.optInt("isfirst", 0);
                                }
                                final Message m = new Message();
                                m.what = MessageCodes.MSG_11001;
                                // arg1 is always 0 here, because only state 0 reaches this branch.
                                // arg2 carries isfirst, and obj carries the action string, which
                                // is empty when the key is missing.
                                m.arg1 = loginState;
                                m.arg2 = isFirst;
                                m.obj = response.optString("action");
                                sendMessage(1, m);
                                return;
                            }
                            final Message m = new Message();
                            m.what = MessageCodes.MSG_11002;
                            sendMessage(1, m);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DebugLog.log(error);
                            final Message m = new Message();
                            // As for a rejection, but obj carries the VolleyError, which lets
                            // handlers tell a network failure from a rejected login, since a
                            // rejection has no obj.
                            m.what = MessageCodes.MSG_11002;
                            m.obj = error;
                            sendMessage(1, m);
                        }
                    });
            return;
        } catch (Exception x) {
            x.printStackTrace();
            this.sendWhat(1, MessageCodes.MSG_11002);
        }
    }

    public void loginWithTicket(String ticket) {
        // Ticket login reports on type 11: MSG_11028 at the start, then either MSG_11029 with the
        // user or MSG_11030.
        this.sendWhat(11, MessageCodes.MSG_11028);
        final AccountNetController instance = AccountNetController.getInstance();
        try {
            instance.loginWithTicket(ticket, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DebugLog.log(response);
                    UserInfo userInfo = null;
                    String token = response.optString("access_token", null);
                    if (token != null) {
                        setToken(token);
                        JSONObject userInfoJson = response.optJSONObject("userinfo");
                        if (userInfoJson != null) {
                            userInfo = AccountConverter.jsonToUserInfo(userInfoJson);
                            setUserInfo(userInfo);
                        }
                    }
                    // Success needs both a token and user info. A token alone is stored but still
                    // reported as MSG_11030.
                    if (userInfo != null) {
                        final Message m = new Message();
                        m.what = MessageCodes.MSG_11029;
                        m.obj = userInfo;
                        sendMessage(11, m);
                        return;
                    }
                    sendWhat(11, MessageCodes.MSG_11030);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    DebugLog.log(volleyError);
                    final Message m = new Message();
                    m.what = MessageCodes.MSG_11030;
                    // Unlike the MSG_11030 sent when the response lacks a token or user, this one
                    // carries the VolleyError in obj.
                    m.obj = volleyError;
                    sendMessage(11, m);
                }
            });
            return;
        } catch (Exception x) {
            x.printStackTrace();
            this.sendWhat(11, MessageCodes.MSG_11030);
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void addHandler(Handler handler) {
        if (handler != null && this.messenger != null) {
            this.messenger.register(handler);
        }
    }

    public void addHandler(int type, Handler handler) {
        if (handler != null && this.messenger != null) {
            this.messenger.register(type, handler);
        }
    }

    /**
     * Builds a bare message with only what set and dispatches it to handlers of the given type. If
     * messenger is null, the message is dropped without notice.
     */
    public void sendWhat(int type, int msgId) {
        if (this.messenger == null) {
            return;
        }
        final Message m = new Message();
        m.what = msgId;
        this.messenger.dispatchMessage(type, m);
    }

    public void sendMessage(int type, Message m) {
        if (m != null && this.messenger != null) {
            this.messenger.dispatchMessage(type, m);
        }
    }

    public void removeHandler(Handler handler) {
        if (handler != null && this.messenger != null) {
            this.messenger.unregister(handler);
        }
    }

    /**
     * Tells the server that the token is given up, then forgets token and user here; both changes
     * go out on type 9 like any other token or user change.
     */
    public void logout() {
        try {
            AccountNetController.getInstance().logout(this.getToken(), new Response.Listener<JSONObject>() {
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
        } catch (Exception x) {
            x.printStackTrace();
        }
        // Local state is cleared whatever happens on the server: the request is only queued, and a
        // failure to build it is just logged.
        this.setToken(null);
        this.setUserInfo(null);
    }

    public interface OnAccountAttachListener {
        void onAccountAttach();
    }
}
