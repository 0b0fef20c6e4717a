/*
 * Checks AccountBinder.checkBind, which asks the server whether the user has a bound WeChat
 * account and, if not, shows a RankingLoginDialog on the given activity. One test follows the
 * dialog's login button. The other leaves the activity before the answer arrives and expects no
 * dialog.
 */
package net;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.gardetor.bearsports.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ads.banner.AdManager2;
import app.splash.AccountBinder;
import app.ui.dialog.RankingLoginDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountBinderTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();

    @Test
    public void unboundUserIsAskedToLogInWithWeChatWhichIsNotInstalledHere() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AccountBinder.getInstance().checkBind(activity);
        // the stand-in server answers hasBind false for a user without a bound WeChat account
        idleUntil(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        RankingLoginDialog dialog = (RankingLoginDialog) activity.getSupportFragmentManager().getFragments().get(0);

        dialog.requireView().findViewById(R.id.btn_login).performClick();
        // WeChat is not installed under Robolectric, so the login click shows this toast instead.
        assertEquals("你未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerAfterTheUserLeftShowsNoDialog() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        boolean[] answered = {false};
        // The listener on AdManager2's request queue fires when any request there finishes,
        // whatever its result. The test reads the end of the bind request from it.
        AdManager2.getInstance().requestQueue.addRequestFinishedListener(request -> answered[0] = true);
        AccountBinder.getInstance().checkBind(controller.get());
        // the user leaves before the server answers
        controller.pause().stop();
        assertTrue(idleUntil(() -> answered[0]));
        // Because the activity was stopped, the answer must not put the dialog on it.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
