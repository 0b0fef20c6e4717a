/*
 * Checks push messages from the push SDK's receive callback through PushIntentService to what the
 * user sees: a PushDialog on the main screen when in front, MessageFloatActivity when in
 * background. deliver() drains the started-service and started-activity queues to find those two
 * components. open() passes the intent through a Parcel as the system would. floatIntent() sets
 * the background flag and embeds the params JSON as a quoted string in the payload's extra field.
 * Tests that reach the network start AppServer and always stop it in finally.
 */
package com.gardetor.bearsports.push;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardetor.bearsports.MainActivity;
import com.gardetor.bearsports.R;
import com.gardetor.bearsports.SplashActivity;
import com.gardetor.bearsports.StarbabaApplication;
import com.gardetor.bearsports.push.floatwind.MessageFloatActivity;
import com.igexin.sdk.PushManager;
import com.to.tosdk.activity.view.coin_download.ToCoinDownloadNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import f.b0.b.ads.task.CoinTaskManager;
import lib.app.core.push.dialog.PushDialog;
import mainui.SplashTest;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** Hands a payload to the push SDK as its server would; returns the activity that it opened. */
    private static Intent deliver(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        // onReceiveMessageData takes raw bytes, so the JSON text is encoded as UTF-8.
        PushManager.getInstance().onReceiveMessageData(app, payload.getBytes(StandardCharsets.UTF_8));
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may be started first, so the queue is drained until PushIntentService
        // appears; if it never started, service becomes null and the loop throws, failing the
        // test.
        while (!PushIntentService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // Creating and starting the service with the found intent makes it handle the message as
        // the system would.
        Robolectric.buildService(PushIntentService.class, service).create().startCommand(0, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Activities other than the float window are skipped; the result is null when no float
        // window opened, which is what the in-front test asserts.
        while (next != null && !new ComponentName(app, MessageFloatActivity.class).equals(next.getComponent())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** Opens the float window with the intent as the system hands it over: through a Parcel. */
    private static MessageFloatActivity open(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writing the intent into a Parcel forces its extras to be serialized, so params that do
        // not survive parceling fail here rather than passing in memory.
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        // The unparceled extras need a class loader that knows the app's classes before the
        // activity reads them.
        sent.setExtrasClassLoader(MessageFloatActivity.class.getClassLoader());
        return Robolectric.buildActivity(MessageFloatActivity.class, sent).setup().get();
    }

    private static Intent floatIntent(String paramsJson) {
        // Registers PushIntentService so the SDK routes received data to it; the background flag
        // is the state in which these tests expect the float window.
        PushManager.getInstance().registerPushIntentService(RuntimeEnvironment.getApplication(), PushIntentService.class);
        StarbabaApplication.inBackground = true;
        // quote() wraps the params JSON in quotes and escapes its inner quotes, so it travels as
        // the string value of extra.
        return deliver("{\"title\":\"T\",\"extra\":" + org.json.JSONObject.quote(paramsJson) + "}");
    }

    @Test
    public void inFrontTheMessageShowsAsTheMainScreensDialog() throws Exception {
        AppServer server = AppServer.start();
        try {
            // Building MainActivity puts the app in front; it is expected to start PushService
            // first.
            Robolectric.buildActivity(MainActivity.class).setup();
            Application app = RuntimeEnvironment.getApplication();
            assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            // In front no float window opens, so deliver returns null; the message must show as a
            // visible PushDialog whose source view carries the sourceTag.
            assertNull(deliver("{\"title\":\"早安\",\"content\":\"走一走\",\"jumpUrl\":\"https://example.com/a\",\"pushType\":2,\"sourceTag\":\"运动\"}"));
            assertTrue(ShadowDialog.getLatestDialog() instanceof PushDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("运动", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_push_source)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** In front, a push whose action is the coin download launch of ad id code: the page its OK opens, or null. */
    private static Intent clickCoinDownloadPush(MainActivity main, String code) throws InterruptedException {
        // The jumpUrl is itself quoted JSON: a launch action with the ad id code and two coin
        // values.
        deliver("{\"title\":\"T\",\"jumpUrl\":" + org.json.JSONObject.quote("{\"launch\":\"launch_vc_ad_tosdk_download\","
                + "\"launchParams\":{\"code\":\"" + code + "\",\"coinFirst\":300,\"coinSecond\":100}}") + "}");
        // Clicking the dialog's OK runs the launch.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_push_ok).performClick();
        Intent[] page = new Intent[1];
        // The page can open after background work, so idleUntil polls with 2000 as its limit;
        // every started activity is drained each round and the matching one kept.
        idleUntil(() -> {
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (new ComponentName(main, ToCoinDownloadNewActivity.class).equals(next.getComponent())) {
                    page[0] = next;
                }
            }
            return page[0] != null;
        }, 2000);
        return page[0];
    }

    @Test
    public void theCoinDownloadLaunchOpensThePageWithTheAdsOfItsIdAndAnIdWithoutAdsNothing() throws Exception {
        AppServer server = AppServer.start();
        try {
            SplashTest.newUserWithPermissions();
            // the splash starts the SDKs: the coin task list that the ad loader asks
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(idleUntil(() -> CoinTaskManager.getInstance().tasks != null));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // 300: the shanhu stand-in's app-download ad
            Intent started = clickCoinDownloadPush(main, "300");
            ToCoinDownloadNewActivity page = Robolectric.buildActivity(ToCoinDownloadNewActivity.class, started).setup().get();
            // One ad for id 300 yields one adapter item, and the top action label is checked
            // against a fixed text.
            assertEquals(1, ToCoinDownloadNewActivity.getAdapter(page).getItemCount());
            assertEquals("再领300", ((TextView) page.findViewById(com.lib.tosdk2.R.id.tv_top_stack_action)).getText().toString());
            // Finishing the page leaves the second launch to open a new one.
            page.finish();
            // 0: the stand-in has no ad there
            assertNull(clickCoinDownloadPush(main, "0"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void inBackgroundTheCardOpensAndItsButtonJumps() {
        // A type 1 params object describes a card with title, body, button text and jumpUrl.
        Intent intent = floatIntent("{\"type\":1,\"title\":\"Card\",\"content\":\"Body\",\"buttonText\":\"Go\","
                + "\"jumpUrl\":\"https://example.com/a\"}");
        assertEquals(MessageFloatActivity.class.getName(), intent.getComponent().getClassName());
        MessageFloatActivity activity = open(intent);
        assertEquals("Card", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        TextView button = activity.findViewById(R.id.button);
        assertEquals("Go", button.getText().toString());
        // Clicking the button is expected to start an activity whose data is the parsed jumpUrl.
        button.performClick();
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/a"), jump.getData());
    }

    @Test
    public void aCardWithoutJumpUrlClosesAndAnUnknownTypeShowsNothing() {
        // With no jumpUrl, the card's button finishes the float window instead of jumping.
        MessageFloatActivity card = open(floatIntent("{\"type\":1,\"title\":\"Card\",\"buttonText\":\"OK\"}"));
        card.findViewById(R.id.button).performClick();
        assertTrue(card.isFinishing());

        // Type 3 is neither card nor page, so both the native and web containers stay GONE.
        MessageFloatActivity unknown = open(floatIntent("{\"type\":3,\"title\":\"?\"}"));
        assertEquals(View.GONE, unknown.findViewById(R.id.nativeScrollView).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.webContainer).getVisibility());
    }

    @Test
    public void aPageWithTheBridgeShowsTheErrorViewAfterItsTimeoutAndARefreshThatLoadsShowsThePage() {
        // Type 2 is a web page: its html is loaded with a base URL, the Platform bridge is added,
        // and the share fields are kept in params.
        MessageFloatActivity page = open(floatIntent("{\"type\":2,\"html\":\"<p>hi</p>\",\"shareUrl\":\"https://example.com/s\",\"shareTitle\":\"S\"}"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.webContainer).getVisibility());
        assertNotNull(shadowOf(page.webView).getJavascriptInterface("Platform"));
        assertEquals("<p>hi</p>", shadowOf(page.webView).getLastLoadDataWithBaseURL().data);
        assertEquals("https://example.com/s", page.params.getShareUrl());
        assertEquals("S", page.params.getShareTitle());
        // Nothing reports progress here, so after 30 seconds of looper time the error view shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data_view).getVisibility());

        ((ViewGroup) page.findViewById(R.id.no_data_view)).getChildAt(1).performClick();
        // After the refresh, the second child of the error view, reporting 100 percent progress
        // shows the page, and another 30 seconds must not bring the error view back.
        shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 100);
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, page.findViewById(R.id.no_data_view).getVisibility());
    }
}
