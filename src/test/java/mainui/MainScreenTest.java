/*
 * Checks MainActivity for a logged-out user: its tabs and drawer, the optional update prompt and
 * its once-a-day limit, a service that needs a login, and push dialogs with the events they log.
 * start clears AccountManager.instance and then builds a fresh activity for each test. started
 * collects the intents the activity launches, and logged reads the events the test server
 * recorded. Asynchronous results are awaited with idleUntil, which keeps idling the main looper
 * until its condition holds.
 */
package mainui;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gardetor.bearsports.MainActivity;
import com.gardetor.bearsports.R;
import com.gardetor.bearsports.ad.chuanshanjia.gamecoco.NewGuideActivity;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.gardetor.bearsports.download.GameUpdateDailogActivity;
import com.gardetor.bearsports.push.data.MessageInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.manager.AccountManager;
import app.holder.MessageInfoHolder;
import app.browser.X5WebViewFragment;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();
    private MainActivity main;

    @Before
    public void start() {
        AccountManager.instance = null; // no one logged in
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waits until the activity has started an activity of the given class and returns the last
     * such intent. A one-element array carries the hit out of the lambda, because a lambda can
     * only capture effectively final locals. If nothing matches before idleUntil gives up, it
     * returns null.
     */
    private Intent started(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                // Intents without a component are skipped, so getClassName is never called on
                // null.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private boolean logged(String module) {
        // True when any event posted to the test server has its ck_module field equal to module.
        return server.get().events().stream().anyMatch(e -> module.equals(e.optString("ck_module")));
    }

    @Test
    public void anInterruptedPermissionRequestIsTakenAsACancel() {
        // the system answers an interrupted request with empty arrays
        main.onRequestPermissionsResult(1111, new String[0], new int[0]);
    }

    @Test
    public void tabsDrawerAndTheOptionalUpdateOncePerDay() throws Exception {
        assertEquals(1, main.viewPager.getAdapter().getCount());
        assertEquals(1, main.tabsContainer.getChildCount());
        Intent update = started(GameUpdateDailogActivity.class);
        assertNotNull(update);
        // The default of true makes this fail when the extra is missing, so the prompt must be
        // explicitly marked as not strong.
        assertFalse(update.getBooleanExtra("strong_update", true));
        idleUntil(() -> MainActivity.getMyServiceItems(main) != null);
        assertEquals(3, main.recyclerView.getAdapter().getItemCount());
        // With no one logged in, the drawer shows the login prompt text.
        assertEquals("点我登录", ((android.widget.TextView) main.findViewById(R.id.tv_login)).getText().toString());

        // A second MainActivity in the same run must not open the update prompt again, because the
        // optional prompt appears once per day.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> MainActivity.getMyServiceItems(again) != null);
        // The sleep followed by an idle gives a late update check time to post its start before
        // the drain below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(again).getNextStartedActivity()) != null) {
            assertFalse(GameUpdateDailogActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void aMustLoginServiceWaitsForTheUser() {
        ServiceItemInfo item = new ServiceItemInfo();
        item.setMustLogin(true);
        item.setValue("{\"launch\":\"launch_vc_webView\",\"launchParams\":{\"htmlUrl\":\"" + server.get().getUrl() + "/s\"}}");
        // ServiceViewHolder is an inner class, so it is created through the main instance. The
        // layout is inflated with no parent.
        MainActivity.ServiceViewHolder holder = main.new ServiceViewHolder(main.getLayoutInflater().inflate(R.layout.item_my_list, null));
        holder.bindItem(item);
        // Clears the intents from setup, so that the null check below sees only what the click
        // started.
        shadowOf(main).clearNextStartedActivities();
        holder.itemView.performClick();
        // With no one logged in, the click starts nothing and instead leaves an attach listener on
        // the AccountManager.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(AccountManager.getInstance().attachListener);
    }

    @Test
    public void pushDialogsShowAndClickAreCountedAndTheGuideEventOpensTheGuide() throws Exception {
        MessageInfo message = new MessageInfo();
        message.title = "新消息";
        message.setJumpUrl("{\"launch\":\"launch_main_tab\",\"launchParams\":{\"code\":\"SECOND_LAUNCH_WEB\"}}");
        MessageInfoHolder holder = new MessageInfoHolder();
        holder.setMessage(message);
        // Posting the holder on the default EventBus makes the activity show its push dialog.
        // Clicking OK must then be logged as click_push, alongside the earlier show_push.
        EventBus.getDefault().post(holder);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_push_ok).performClick();
        idleUntil(() -> logged("click_push"));
        assertTrue(logged("show_push") && logged("click_push"));

        // Only X5WebViewFragment tabs carry the page bridge, so the guide request goes through
        // each one found.
        for (androidx.fragment.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof X5WebViewFragment) {
                ((X5WebViewFragment) tab).appInterface.showNewGuide(); // the page asks for the guide
            }
        }
        Intent guide = started(NewGuideActivity.class);
        // The main screen passes 3000 as the guide's amount.
        assertEquals(3000, guide.getIntExtra("amount", 0));
    }
}
