/*
 * Exercises the new-user guide screens NewGuideActivity and NewGuideNativeDialogFourPlusActivity,
 * and the consent screen UserPrivateActivity. Each guide is launched with an amount of 3000 and
 * answers with a result intent. Between start and stop the test is registered on the default
 * EventBus, so every IntValueHolder posted lands in posted, in order. Assertions compare the
 * string form of posted, so both the values and the number of posts matter.
 */
package mainui;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gardetor.bearsports.MainActivity;
import com.gardetor.bearsports.R;
import com.gardetor.bearsports.ad.chuanshanjia.activity.NewGuideNativeDialogFourPlusActivity;
import com.gardetor.bearsports.ad.chuanshanjia.activity.UserPrivateActivity;
import com.gardetor.bearsports.ad.chuanshanjia.gamecoco.NewGuideActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.holder.IntValueHolder;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class NewGuideTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();
    /**
     * Holds each posted value in order. JUnit makes a new test instance per test, so each test
     * starts with an empty list.
     */
    private final List<Integer> posted = new ArrayList<>();

    /**
     * EventBus finds this handler through the Subscribe annotation on a public method that takes
     * the event type.
     */
    @Subscribe
    public void onAmount(IntValueHolder holder) {
        posted.add(holder.value);
    }

    @Before
    public void start() {
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering stops the shared default bus from delivering events to an old test instance.
     */
    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the given guide activity and runs it through setup, with the amount extra set to
     * 3000, the value the main screen passes.
     */
    private static Activity guide(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, new Intent().putExtra("amount", 3000)).setup().get();
    }

    @Test
    public void claimReachesTheServerAndHandsTheAmountToTheMainScreen() throws Exception {
        Activity guide = guide(NewGuideActivity.class);
        // The extra of 3000 is displayed as 0.30, the same figure the main screen's toast reports
        // later.
        assertEquals("0.30", ((TextView) guide.findViewById(R.id.tv_amount)).getText().toString());
        guide.findViewById(R.id.iv_get_amount).performClick();
        // The click sends the claim to the server, and the guide finishes only after the answer
        // arrives.
        idleUntil(guide::isFinishing);
        Intent answer = shadowOf(guide).getResultIntent();
        assertTrue(answer.getBooleanExtra("is_finish_new_guide", false));
        assertEquals(3000, answer.getIntExtra("result_amount", 0));
        // The guide also posts the claimed amount on the bus, exactly once.
        assertEquals("[3000]", posted.toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Feeding the guide's answer back to MainActivity makes it show a toast with a custom
        // view, whose tv_to_install line reports the claimed amount.
        main.onActivityResult(12, Activity.RESULT_OK, answer);
        TextView line = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_to_install);
        assertEquals("0.30元现金已到账！", line.getText().toString());
    }

    @Test
    public void aSecondClaimThatTheServerRefusesAnswersNoAmount() throws Exception {
        // Makes two claims in a row against the same server. The first gets 3000; the second is
        // refused and still posts 0, so a refusal posts a zero rather than nothing.
        for (int i = 0; i < 2; i++) {
            Activity guide = guide(NewGuideActivity.class);
            guide.findViewById(R.id.iv_get_amount).performClick();
            idleUntil(guide::isFinishing);
        }
        assertEquals("[3000, 0]", posted.toString());
    }

    @Test
    public void claimWithTheServerDownAndCloseAnswerNothing() throws Exception {
        // With the server stopped, the claim fails but the guide still finishes. The default of
        // true forces the result to carry an explicit false.
        server.get().stop();
        Activity guide = guide(NewGuideActivity.class);
        guide.findViewById(R.id.iv_get_amount).performClick();
        idleUntil(guide::isFinishing);
        assertFalse(shadowOf(guide).getResultIntent().getBooleanExtra("is_finish_new_guide", true));

        // Closing without claiming finishes at once and also posts 0, which makes two zeros in
        // all.
        Activity closed = guide(NewGuideActivity.class);
        closed.findViewById(R.id.iv_close).performClick();
        assertTrue(closed.isFinishing());
        assertEquals("[0, 0]", posted.toString());
    }

    @Test
    public void givingUpTheFourPlusRewardAnswersNoAmount() {
        // Tapping reward and then both forgive buttons gives up the reward. The idle after the
        // first tap lets its posted work run before the next buttons are used.
        Activity plus = guide(NewGuideNativeDialogFourPlusActivity.class);
        plus.findViewById(R.id.tv_reward).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        plus.findViewById(R.id.tv_forgive).performClick();
        plus.findViewById(R.id.tv_third_forgive).performClick();
        assertTrue(plus.isFinishing());
        Intent answer = shadowOf(plus).getResultIntent();
        assertFalse(answer.getBooleanExtra("is_finish_new_guide", true));
        // A given-up reward leaves result_amount out of the answer entirely instead of setting it
        // to zero.
        assertFalse(answer.hasExtra("result_amount"));
    }

    @Test
    public void fourPlusClaimPlaysTheVideoThenTheServerGivesTheReward() throws Exception {
        Activity plus = guide(NewGuideNativeDialogFourPlusActivity.class);
        plus.findViewById(R.id.tv_reward).performClick();
        // Claiming plays a video first. Up to 40 rounds, each one simulated second plus a 50 ms
        // real sleep, let the video end and the server answer.
        for (int i = 0; i < 40 && !plus.isFinishing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertTrue(plus.isFinishing());
        Intent answer = shadowOf(plus).getResultIntent();
        assertTrue(answer.getBooleanExtra("is_finish_new_guide", false));
        assertEquals(3000, answer.getIntExtra("result_amount", 0));
    }

    @Test
    public void consentIsAnsweredAndItsLinksOpenTheWebScreen() {
        Activity consent = Robolectric.buildActivity(UserPrivateActivity.class).setup().get();
        consent.findViewById(R.id.tv_user_privacy).performClick();
        // The privacy link opens a web screen whose key_url ends in /html/privacy.
        assertTrue(shadowOf(consent).getNextStartedActivity().getStringExtra("key_url").endsWith("/html/privacy"));
        consent.findViewById(R.id.tv_agree).performClick();
        // Agreeing returns RESULT_OK and finishes the screen; the second screen below shows that
        // rejecting returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
        assertTrue(consent.isFinishing());

        Activity refused = Robolectric.buildActivity(UserPrivateActivity.class).setup().get();
        refused.findViewById(R.id.tv_reject).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
    }
}
