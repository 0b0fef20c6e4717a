package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {
    @Test
    public void actionsOpenTheirScreens() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String tab = "{\"launch\":\"launch_main_tab\",\"launchParams\":{\"code\":\"BEAR\"}}";
        assertTrue(UrlRouter.launch(activity, tab));
        Intent main = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlRouter.MAIN_ACTIVITY, main.getComponent().getClassName());
        assertEquals(tab, main.getStringExtra("extra_jump_string"));

        assertTrue(UrlRouter.launch(activity, "{\"launch\":\"launch_vc_webView\",\"launchParams\":"
                + "{\"htmlUrl\":\"http://127.0.0.1/p\",\"title\":\"T\",\"isTitleBarImmerse\":false}}"));
        Intent web = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlRouter.WEB_ACTIVITY, web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p", web.getStringExtra("key_url"));
        assertFalse(web.getBooleanExtra("key_immerse_mode", true));
    }

    @Test
    public void unknownOrBrokenActionOpensNothing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertFalse(UrlRouter.launch(activity, "{\"launch\":\"launch_nowhere\"}"));
        assertFalse(UrlRouter.launch(activity, "not json"));
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
