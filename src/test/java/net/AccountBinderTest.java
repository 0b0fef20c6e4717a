package net;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.gardetor.bearsports.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        assertEquals("你未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
