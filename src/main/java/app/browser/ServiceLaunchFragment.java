/*
 * Base fragment for pages launched from a service entry. onCreate takes the entry and its position
 * from the arguments. parseLaunchParams reads the entry's JSON value and, when that value asks for
 * a main tab, copies tab, htmlUrl, title and titleUrl into fields. applyServiceItem lets the same
 * page accept a new entry for its own tab instead of being recreated. The page-loaded hooks and
 * handleBackPressed do nothing here unless a subclass overrides them.
 */
package app.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLaunchFragment extends Fragment {

    public static final String EXTRA_SERVICE = "extra_service";
    public static final String EXTRA_POSITION = "extra_position";
    public ServiceItemInfo serviceItem;
    public int position;

    public String tab;
    public String htmlUrl;
    public String title;
    public String titleUrl;


    /**
     * Returns true when there is nothing to change (a null or equal item). It also returns true
     * when the new item's JSON has launch set to launch_main_tab and a launchParams tab equal to
     * this page's tab; in that case it stores the item and re-reads the fields. For example, a
     * value of {"launch":"launch_main_tab","launchParams":{"tab":"a"}} is accepted only while tab
     * is "a". Any other launch, a mismatched tab or unparsable JSON returns false. While tab is
     * null nothing matches, since optString never returns null.
     */
    public boolean applyServiceItem(ServiceItemInfo item) {
        // 切换的是本页面的tab，不需要重新创建
        if (item != null && !item.equals(serviceItem)) {
            String value = item.getValue();
            try {
                JSONObject jo = new JSONObject(value);
                String launch = jo.optString("launch");
                if (launch.equals("launch_main_tab")) {
                    JSONObject launchParams = jo.optJSONObject("launchParams");
                    // 新切换的tab是本页面，更新成功
                    if (launchParams != null && TextUtils.equals(tab, launchParams.optString("tab"))) {
                        this.serviceItem = item;
                        parseLaunchParams();
                        return true;
                    } else {
                        // 不是本页面的tab，不能更新
                        return false;
                    }
                } else {
                    // 不是本主页的item，不能更新
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // 解析失败，不能更新
                return false;
            }
        } else {
            // 为空或跟原来是一样的，不需要更新
            return true;
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Fields change only when launch is launch_main_tab and launchParams exists. Keys missing from
     * launchParams become empty strings, and on a parse error every field keeps its old value.
     */
    public void parseLaunchParams() {
        if (serviceItem != null) {
            try {
                JSONObject jo = new JSONObject(serviceItem.getValue());
                String launch = jo.optString("launch");
                JSONObject launchParams = jo.optJSONObject("launchParams");
                if (launch.equals("launch_main_tab") && launchParams != null) {
                    tab = launchParams.optString("tab");
                    htmlUrl = launchParams.optString("htmlUrl");
                    title = launchParams.optString("title");
                    titleUrl = launchParams.optString("titleUrl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            serviceItem = (ServiceItemInfo) bundle.getSerializable(EXTRA_SERVICE);
            position = bundle.getInt(EXTRA_POSITION);
        }
    }

    /**
     * Two hooks with the same shape: one takes the platform WebView and the other takes the
     * WebView class of a separate SDK package.
     */
    public void onPageLoaded(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent, String shareImage, WebView webView) {
    }

    public void onPageLoaded(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent, String shareImage, com.tencent.smtt.sdk.WebView webView) {
    }

    public boolean handleBackPressed() {
        return false;
    }
}
