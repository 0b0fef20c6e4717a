/*
 * Maps three server shapes to ServiceItemInfo and Badge: typed item beans, test item beans and raw
 * JSON arrays of the cached form. Each service entry keeps the whole action as JSON text in value
 * and takes launchParams.code out of it as code. The JSON path shares actionJson and codeOf, which
 * never throw and give null when no code can be read.
 */
package app.core.main.util.tab;

import com.gardetor.bearsports.bean.ExportationResult;
import com.gardetor.bearsports.bean.ExportationResultTest;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lib.app.core.service.badge.Badge;

/**
 * Turns the server's tab lists into service entries and badges. Two shapes come in: the item list
 * (title, openType, action object, badge, before/after click images) and the JSON array of the
 * cache (name, action as open type, value as action JSON text, imgurl, af_icon, must_login, badge).
 */
public class TabConverter {

    /**
     * Name and summary both take the title. With no action, value and code are null and mustLogin
     * is false.
     */
    public static ArrayList<ServiceItemInfo> convert(List<ExportationResult.DataBean.ItemsBean> items) {
        ArrayList<ServiceItemInfo> result = new ArrayList<>();
        Gson gson = new Gson();
        for (ExportationResult.DataBean.ItemsBean item : items) {
            ExportationResult.DataBean.ItemsBean.ActionBean action = item.getAction();
            ExportationResult.DataBean.ItemsBean.ActionBean.LaunchParamsBean params = action != null ? action.getLaunchParams() : null;
            ServiceItemInfo info = new ServiceItemInfo();
            info.setName(item.getTitle());
            info.setSummary(item.getTitle());
            info.setIcon(item.getBefore_click_img_url());
            info.setAf_icon(item.getAfter_click_img_url());
            info.setAction(item.getOpenType());
            // value is the action bean serialised by Gson, not the raw server text.
            info.setValue(action != null ? gson.toJson(action) : null);
            info.setCode(params != null ? params.getCode() : null);
            info.setMustLogin(params != null && params.isMustLogin());
            result.add(info);
        }
        return result;
    }

    /**
     * Test items are read through fields, and must_login comes from the item rather than from the
     * launch params.
     */
    public static ArrayList<ServiceItemInfo> serviceItemsFromTestList(List<ExportationResultTest.DataBean.ItemsBean> items) {
        ArrayList<ServiceItemInfo> result = new ArrayList<>();
        Gson gson = new Gson();
        for (ExportationResultTest.DataBean.ItemsBean item : items) {
            ExportationResultTest.DataBean.ItemsBean.ActionBean action = item.action;
            ServiceItemInfo info = new ServiceItemInfo();
            info.setName(item.title);
            info.setSummary(item.title);
            info.setIcon(item.before_click_img_url);
            info.setAction(item.openType);
            info.setValue(action != null ? gson.toJson(action) : null);
            info.setCode(action != null && action.launchParams != null ? action.launchParams.code : null);
            info.setMustLogin(item.must_login);
            result.add(info);
        }
        return result;
    }

    /**
     * Items without a badge are skipped, so the result can be shorter than items; the last Badge
     * argument is always false here.
     */
    public static List<Badge> badgeItemsFromList(List<ExportationResult.DataBean.ItemsBean> items) {
        List<Badge> result = new ArrayList<>();
        for (ExportationResult.DataBean.ItemsBean item : items) {
            ExportationResult.DataBean.ItemsBean.BadgeBean badge = item.getBadge();
            if (badge == null) {
                continue;
            }
            ExportationResult.DataBean.ItemsBean.ActionBean action = item.getAction();
            String code = action != null && action.getLaunchParams() != null ? action.getLaunchParams().getCode() : null;
            result.add(new Badge(item.getOpenType(), code, badge.getState(), badge.getText(), badge.getTimestamp(), false));
        }
        return result;
    }

    /**
     * Null array entries are skipped; missing strings become empty and a missing action becomes 0.
     */
    public static ArrayList<ServiceItemInfo> serviceItemsFromJson(JSONArray array) {
        ArrayList<ServiceItemInfo> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ServiceItemInfo info = new ServiceItemInfo();
            info.setName(item.optString("name"));
            info.setSummary(item.optString("name"));
            info.setIcon(item.optString("imgurl"));
            info.setAf_icon(item.optString("af_icon"));
            // When action is an object, optInt gives 0 and the object itself becomes value.
            info.setAction(item.optInt("action"));
            String value = actionJson(item);
            info.setValue(value);
            info.setCode(codeOf(value));
            // Accepts both shapes of the flag: 1 or true give true, while 0, false or an absent
            // key give false.
            info.setMustLogin(item.optInt("must_login") == 1 || item.optBoolean("must_login"));
            result.add(info);
        }
        return result;
    }

    public static List<Badge> badgeItemsFromJson(JSONArray array) {
        List<Badge> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            JSONObject badge = item != null ? item.optJSONObject("badge") : null;
            if (badge == null) {
                continue;
            }
            // resident is true only for the value 1; a missing timestamp becomes 0.
            result.add(new Badge(item.optInt("action"), codeOf(actionJson(item)), badge.optInt("state"),
                    badge.optString("text"), badge.optLong("timestamp"), badge.optInt("resident") == 1));
        }
        return result;
    }

    /** The action JSON of a cached entry: its "value" text, or its "action" when that is the object. */
    private static String actionJson(JSONObject item) {
        JSONObject action = item.optJSONObject("action");
        // For {"action":{"launchParams":{}}} the object text is used; for
        // {"action":3,"value":"{...}"} the value string is used.
        return action != null ? action.toString() : item.optString("value");
    }

    private static String codeOf(String value) {
        try {
            JSONObject params = new JSONObject(value).optJSONObject("launchParams");
            // Example: {"launchParams":{"code":"abc"}} gives "abc"; a missing code gives null.
            return params != null ? params.optString("code", null) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
