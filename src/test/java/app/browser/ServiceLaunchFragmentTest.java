/*
 * Checks how ServiceLaunchFragment keeps its service item. applyServiceItem refuses an item for
 * another tab or one without launch params, and leaves the current item in place.
 * parseLaunchParams, run on an item without params, keeps the tab that was parsed before.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLaunchFragmentTest {

    /**
     * Wraps a launch JSON string as a ServiceItemInfo value.
     */
    private static ServiceItemInfo item(String value) {
        ServiceItemInfo item = new ServiceItemInfo();
        item.setValue(value);
        return item;
    }

    @Test
    public void tabKeepsItsItemWhenAnotherTabsItemOrOneWithoutParamsComes() {
        ServiceLaunchFragment fragment = new ServiceLaunchFragment();
        ServiceItemInfo own = item("{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":\"mine\",\"htmlUrl\":\"https://a.example/\"}}");
        fragment.serviceItem = own;
        fragment.parseLaunchParams();

        assertFalse(fragment.applyServiceItem(item("{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":\"game\"}}")));
        ServiceItemInfo withoutParams = item("{\"launch\":\"launch_main_tab\"}");
        assertFalse(fragment.applyServiceItem(withoutParams));
        assertSame(own, fragment.serviceItem);

        // The item without params is set directly and parsed, and the tab mine from the first item
        // stays.
        fragment.serviceItem = withoutParams;
        fragment.parseLaunchParams();
        assertEquals("mine", fragment.tab);
    }
}
