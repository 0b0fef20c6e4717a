/*
 * Asks AdManager2 for the account's bind status. When the answer has result.status 1 and
 * data.hasBind false, it shows a RankingLoginDialog whose success starts a WeChat authorization
 * request. A failure, a null answer or a missing result or data object leads to nothing.
 */
package app.splash;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;

import ads.banner.AdManager2;
import app.ui.dialog.RankingLoginDialog;

public class AccountBinder {
    /**
     * Created lazily by getInstance; the public field and constructor also allow other instances
     * to be made directly.
     */
    public static AccountBinder instance;

    public AccountBinder() {
    }

    public static synchronized AccountBinder getInstance() {
        if (instance == null) {
            instance = new AccountBinder();
        }
        return instance;
    }

    /**
     * context must be an AppCompatActivity, because showBindDialog casts it to reach the fragment
     * manager; it is held until the answer arrives.
     */
    public void checkBind(Context context) {
        AdManager2.getInstance().queryBindStatus(new AdManager2.AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject respon) {
                if (respon == null) {
                    return;
                }

                JSONObject resultObj = respon.optJSONObject("result");
                if (resultObj == null) {
                    return;
                }
                // status is read from result, while hasBind is read from the top-level data
                // object. A missing status reads as 0 and skips everything, but a missing hasBind
                // reads as false and shows the dialog.
                int result = resultObj.optInt("status");
                if (result == 1) {
                    JSONObject dataObj = respon.optJSONObject("data");
                    if (dataObj == null) {
                        return;
                    }

                    boolean hasBind = dataObj.optBoolean("hasBind");
                    if (!hasBind) {
                        //显示绑定弹窗
                        showBindDialog(context);
                    }
                }
            }

            @Override
            public void onFailure(String desc) {

            }
        });
    }

    private void showBindDialog(Context context) {
        FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
        // The answer can come after the activity saved its state or was destroyed: no dialog then.
        if (manager.isStateSaved() || manager.isDestroyed()) {
            return;
        }
        RankingLoginDialog dialog = new RankingLoginDialog();
        dialog.show(manager, "");
        // A new WeChatAuth, and with it a fresh SDK registration, is created on each login
        // success.
        dialog.setListener(new RankingLoginDialog.LoginListener() {
            @Override
            public void onSuccess() {
                new WeChatAuth().sendAuthRequest();
            }
        });
    }
}
