/*
 * Drives the reward dialogs that a task page opens through ContentWebViewActivity's page
 * interface. openAdDialog picks a dialog by showType and adds it to the page's fragment manager
 * under a tag. Videos are played out by advancing the main looper, and the user's coins are read
 * back from the server through AdManager2's reward info. Other tests close dialogs from their own
 * page interfaces and check the JavaScript the page gets back after a reward video. They also
 * check that an unknown show type, a stopped server or a blocked channel opens or plays nothing.
 */
package ads.banner;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.gardetor.bearsports.webview.ContentWebViewActivity;
import com.shuixin.cywz.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.ui.dialog2.RewardAdDialog;
import app.ui.dialog2.RewardDialogFragment;
import app.ui.dialog2.RewardVideoDialog;
import app.ui.dialog2.WebDialogFragment;
import app.util.AppPrefs;
import app.webview.util.JsCallFormatter;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RewardDialogUtilTest {

    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();
    private ContentWebViewActivity page;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentWebViewActivity.class)
                .putExtra(ContentWebViewActivity.URL_KEY, "https://pages.example/task.html");
        // setup() takes the activity through create, start and resume, so its web view and page
        // interface exist before any test uses them.
        page = Robolectric.buildActivity(ContentWebViewActivity.class, intent).setup().get();
    }

    /**
     * Null until a fragment with this tag has been added.
     */
    private Fragment dialog(String tag) {
        return page.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Builds the openAdDialog JSON with task code watch_video, then waits up to 5 s for a fragment
     * tagged with the showType itself. If none comes, it returns null.
     */
    private DialogFragment open(String showType, String id, String slot) throws InterruptedException {
        page.webAppInterface.openAdDialog("{\"id\":\"" + id + "\",\"showType\":\"" + showType + "\",\"slot\":\"" + slot
                + "\",\"taskCode\":\"watch_video\"}");
        idleUntil(() -> dialog(showType) != null, 5_000);
        return (DialogFragment) dialog(showType);
    }

    @Test
    public void videoRewardOpensWithTheServersRewardWhichIsTheUsersAndAFinishedVideoPaysTheMultiple() throws Exception {
        DialogFragment shown = open("VIDEO_AD", "uu-1", "default");
        TextView amount = shown.getView().findViewById(R.id.tv_reward_amount);
        assertEquals("+100豆豆", amount.getText().toString());
        // The dialog shows 100, and the balance read back is also 100.
        assertEquals(100, coins("uu-1", 100));

        // Twenty seconds of looper time play the video through, after which the balance reaches
        // 400, four times the 100 shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(400, coins("uu-1", 400));
    }

    @Test
    public void rewardDialogsCloseWhenTheirPageAsks() throws Exception {
        ((RewardAdDialog) open("DEFAULT", "uu-7", "default")).appInterface.close();
        ((RewardDialogFragment) open("DEFAULT2", "uu-8", "default")).webAppInterface.close();
        shadowOf(Looper.getMainLooper()).idle();
        // Each close takes effect on the main looper and removes its fragment from the manager.
        assertNull(dialog("DEFAULT"));
        assertNull(dialog("DEFAULT2"));
    }

    @Test
    public void aClosedRewardDialogHearsNoMoreOfItsPagesMessages() throws Exception {
        RewardDialogFragment shown = (RewardDialogFragment) open("DEFAULT2", "uu-11", "default");
        shown.addRegisterMessage("coinChanged"); // as the page's registerMessage does
        // The handler is kept before closing so that it can still be checked afterwards.
        Handler handler = shown.callbackHandler;
        shown.webAppInterface.close();
        shadowOf(Looper.getMainLooper()).idle();
        shown.webAppInterface.postMessage("coinChanged", "1");
        // Messages are keyed by JsCallFormatter.stringHash of their name, so none queued means the
        // closed dialog no longer takes the page's message.
        assertFalse(handler.hasMessages(JsCallFormatter.stringHash("coinChanged")));
    }

    @Test
    public void thePageOfARewardDialogPlaysTheDoubleRewardAndItIsPaid() throws Exception {
        ((RewardAdDialog) open("DEFAULT", "uu-8", "default")).appInterface.playMultipleAds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        ((RewardDialogFragment) open("DEFAULT4", "uu-9", "default")).webAppInterface.playMultipleAds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Only uu-9's balance is checked: after its DEFAULT4 dialog's double reward it reaches
        // 800.
        assertEquals(800, coins("uu-9", 800));
    }

    @Test
    public void videoRewardTwoPlaysTheSlotsVideoThenShowsItsResultAndCloses() throws Exception {
        DialogFragment shown = open("VIDEO_AD2", "uu-10", "video");
        // Twenty-five seconds cover the slot's video. After that the result and close views are
        // expected to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        TextView result = shown.getView().findViewById(R.id.tv_get_doudou_count);
        TextView close = shown.getView().findViewById(R.id.tv_time);
        assertTrue(result.isShown() && close.isShown());
        assertEquals("+100豆豆", result.getText().toString());
        assertEquals("我知道了", close.getText().toString());
        // Tapping the close text removes the dialog once the looper has run.
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isAdded());
    }

    @Test
    public void videoRewardTwoOpensWithoutDataAndPlaysWithoutRecommendedAds() {
        // A null data string still opens the dialog, with the rl_tran view shown.
        RewardVideoDialog empty = RewardVideoDialog.newInstance(null, "uu-12");
        empty.show(page.getSupportFragmentManager(), "empty");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.getView().findViewById(R.id.rl_tran).isShown());
        empty.dismiss();

        // This data has bonusAmount 100 and one REWARD_VIDEO entry in mayLikeAdInfos. After 25 s
        // the result view is expected to show.
        RewardVideoDialog shown = RewardVideoDialog.newInstance("{\"bonusAmount\":100,\"mayLikeAdInfos\":[{\"showType\":"
                + "\"REWARD_VIDEO\",\"codeId\":\"945134001\",\"adId\":1341,\"spaceId\":134,\"comeId\":\"MANIS\"}]}",
                "uu-13", "watch_video", "video");
        shown.show(page.getSupportFragmentManager(), "plain");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(shown.getView().findViewById(R.id.tv_get_doudou_count).isShown());
    }

    @Test
    public void webRewardDialogGetsItsDataAfterThePageLoadedAndClosesWhenThePageAsks() throws Exception {
        page.webAppInterface.openAdDialog("{\"id\":\"uu-6\",\"showType\":\"DEFAULT3\",\"slot\":\"default\",\"taskCode\":\"watch_video\"}");
        // This dialog is tagged default3 in lower case rather than by its showType, so it is
        // awaited here directly instead of through open.
        idleUntil(() -> dialog("default3") != null, 5_000);
        WebDialogFragment dialog = (WebDialogFragment) dialog("default3");
        assertTrue(dialog.url.contains("showdialogtype=DEFAULT3&taskCode=watch_video"));
        dialog.webView.loadUrl(dialog.url); // the page, loading after the first send
        // Calling the client's onPageFinished ends the page's load. The dialog then sends its data
        // as a javascript:sendMessage call.
        shadowOf(dialog.webView).getWebViewClient().onPageFinished(dialog.webView, dialog.url);
        shadowOf(Looper.getMainLooper()).idle();
        String sent = shadowOf(dialog.webView).getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows what was actually loaded.
        assertTrue(sent, sent.startsWith("javascript:sendMessage(") && sent.contains("\"bonusAmount\":100"));

        dialog.webAppInterface.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog("default3"));
    }

    /** The user's coins as the server tells them with a reward's info. */
    private static int coins(String id) throws InterruptedException {
        // The success callback stores the simpleUser object, which is then polled for up to 5 s.
        // onFailure leaves the reference empty.
        AtomicReference<JSONObject> user = new AtomicReference<>();
        AdManager2.getInstance().requestRewardInfo(id, "default", new AdManager2.RewardInfoCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    user.set(new JSONObject(result).getJSONObject("simpleUser"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
        idleUntil(() -> user.get() != null, 5_000);
        // optInt gives 0 when the user object has no amount.
        return user.get().optInt("amount");
    }

    /** The user's coins once they are amount, or after 5 s. */
    private static int coins(String id, int amount) throws InterruptedException {
        // Reads again until the amount matches or the deadline passes, and returns the last value
        // so the assertion shows it. Each read can itself wait, so the loop may run past 5 s by
        // one read.
        long end = System.currentTimeMillis() + 5_000;
        int coins = coins(id);
        while (coins != amount && System.currentTimeMillis() < end) {
            coins = coins(id);
        }
        return coins;
    }

    @Test
    public void unknownShowTypeOpensNothing() throws Exception {
        page.webAppInterface.openAdDialog("{\"id\":\"uu-3\",\"showType\":\"NO_SUCH\",\"slot\":\"default\"}");
        // Waits up to 1.5 s for any fragment to appear, so that a late dialog would still be
        // caught.
        idleUntil(() -> page.getSupportFragmentManager().getFragments().size() > 0, 1_500);
        assertEquals(0, page.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void serverFailureOpensNothing() throws Exception {
        // With the server stopped, the reward info is not answered, so no VIDEO_AD dialog is
        // added.
        server.get().stop();
        page.webAppInterface.openAdDialog("{\"id\":\"uu-4\",\"showType\":\"VIDEO_AD\",\"slot\":\"default\"}");
        idleUntil(() -> dialog("VIDEO_AD") != null, 1_500);
        assertNull(dialog("VIDEO_AD"));
    }

    /**
     * A play request holding the page's two callbacks, a reward amount of 50 and one MANIS
     * reward-video entry.
     */
    private static final String PLAY = "{\"watchCallback\":\"javascript:watched()\",\"watchCallbackTwo\":\"javascript:watchState()\","
            + "\"rewardAmount\":50,\"showType\":\"DEFAULT2\",\"adBonusItem\":[{\"showType\":\"REWARD_VIDEO\","
            + "\"codeId\":\"945134001\",\"adId\":1341,\"spaceId\":134,\"comeId\":\"MANIS\",\"uuId\":\"uu-5\"}]}";

    @Test
    public void rewardVideoPlayedToItsEndAnswersThePage() {
        page.webAppInterface.playRewardAd(PLAY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Once the video has played to its end, the second callback is loaded with 2 and 1, and a
        // toast shows the 50 reward.
        assertEquals("javascript:watchState(2,1)", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("+50豆豆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void x5PageWhoseVideosAllFailIsAnswered() {
        com.tencent.smtt.sdk.WebView x5 = new com.tencent.smtt.sdk.WebView(page);
        // The code id is swapped for fail_1 so that the only entry fails. The X5 view's last URL
        // is read through the system WebView it wraps.
        RewardDialogUtil.playRewardAd(page, PLAY.replace("945134001", "fail_1"), x5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // -1 is what the second callback gets when no video could be played.
        assertEquals("javascript:watchState(-1)", shadowOf((WebView) x5.getView()).getLastLoadedUrl());
    }

    @Test
    public void blockedChannelPlaysNoVideo() {
        // With the channel blocked, the page's last URL is still its own task page, so nothing was
        // loaded into it.
        AppPrefs.setChannelBlocked(true);
        page.webAppInterface.playRewardAd(PLAY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("https://pages.example/task.html", shadowOf(page.webView).getLastLoadedUrl());
    }
}
