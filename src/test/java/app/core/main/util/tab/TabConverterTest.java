package app.core.main.util.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardetor.bearsports.bean.ExportationResult;
import com.gardetor.bearsports.carlife.badge.BadgeManager;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lib.app.core.service.badge.Badge;

@RunWith(RobolectricTestRunner.class)
public class TabConverterTest {
    @Test
    public void builtInTabListBecomesServiceItems() throws Exception {
        ExportationResult result = new Gson().fromJson(ExportationResult.tabInfos, ExportationResult.class);
        List<ServiceItemInfo> items = TabConverter.convert(result.getData().getItems());
        assertEquals(1, items.size());
        ServiceItemInfo item = items.get(0);
        assertEquals("成语英雄传", item.getSummary());
        assertEquals("SECOND_LAUNCH_WEB", item.getCode());
        assertEquals(4, item.getAction());
        JSONObject value = new JSONObject(item.getValue());
        assertEquals("launch_main_tab", value.getString("launch"));
        assertEquals("web", value.getJSONObject("launchParams").getString("tab"));
    }

    @Test
    public void openedBadgeStaysHiddenUntilANewerOne() throws Exception {
        String item = "{\"action\":4,\"name\":\"我的\",\"value\":\"{\\\"launch\\\":\\\"launch_main_tab\\\","
                + "\\\"launchParams\\\":{\\\"code\\\":\\\"MINE\\\"}}\",\"badge\":{\"state\":1,\"timestamp\":%d}}";
        BadgeManager manager = BadgeManager.getInstance();
        manager.refreshBadges(BadgeManager.BadgeType.MAIN_TAB,
                TabConverter.badgeItemsFromJson(new JSONArray("[" + String.format(item, 5) + "]")));
        Badge badge = manager.getBadge(BadgeManager.BadgeType.MAIN_TAB, 4, "MINE");
        assertTrue(badge.isShown());
        assertFalse(manager.refreshBadge(BadgeManager.BadgeType.MAIN_TAB, badge).isShown());
        assertFalse(manager.getBadge(BadgeManager.BadgeType.MAIN_TAB, 4, "MINE").isShown());

        manager.refreshBadges(BadgeManager.BadgeType.MAIN_TAB,
                TabConverter.badgeItemsFromJson(new JSONArray("[" + String.format(item, 6) + "]")));
        assertTrue(manager.getBadge(BadgeManager.BadgeType.MAIN_TAB, 4, "MINE").isShown());
    }
}
