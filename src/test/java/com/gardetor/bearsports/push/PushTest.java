package com.gardetor.bearsports.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.gardetor.bearsports.R;
import com.gardetor.bearsports.StarbabaApplication;
import com.gardetor.bearsports.push.data.MessageInfo;
import com.gardetor.bearsports.push.floatwind.MessageFloatActivity;
import com.igexin.sdk.PushManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.holder.MessageInfoHolder;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    public static class Screen {
        public MessageInfo got;

        @Subscribe
        public void onMessage(MessageInfoHolder holder) {
            got = holder.getMessage();
        }
    }

    /** Hands a payload to the push SDK as its server would; returns the activity that it opened. */
    private static Intent deliver(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().initialize(app, PushService.class);
        PushManager.getInstance().registerPushIntentService(app, PushIntentService.class);
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        PushManager.getInstance().onReceiveMessageData(app, "task", "msg", payload.getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(PushIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the float window with the intent as the system hands it over: through a Parcel. */
    private static MessageFloatActivity open(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        sent.setExtrasClassLoader(MessageFloatActivity.class.getClassLoader());
        return Robolectric.buildActivity(MessageFloatActivity.class, sent).setup().get();
    }

    private static Intent floatIntent(String paramsJson) {
        StarbabaApplication.inBackground = true;
        return deliver("{\"title\":\"T\",\"extra\":" + org.json.JSONObject.quote(paramsJson) + "}");
    }

    @Test
    public void inFrontTheMessageGoesToTheMainScreen() {
        Screen screen = new Screen();
        EventBus.getDefault().register(screen);
        StarbabaApplication.inBackground = false;
        assertNull(deliver("{\"title\":\"早安\",\"content\":\"走一走\",\"jumpUrl\":\"https://example.com/a\",\"pushType\":2,\"sourceTag\":\"运动\"}"));
        EventBus.getDefault().unregister(screen);
        assertEquals("早安", screen.got.getTitle());
        assertEquals(2, screen.got.getPushType());
        assertEquals("运动", screen.got.getSourceTag());
    }

    @Test
    public void inBackgroundTheCardOpensAndItsButtonJumps() {
        Intent intent = floatIntent("{\"type\":1,\"title\":\"Card\",\"content\":\"Body\",\"buttonText\":\"Go\","
                + "\"jumpUrl\":\"https://example.com/a\",\"shareUrl\":\"https://example.com/s\"}");
        assertEquals(MessageFloatActivity.class.getName(), intent.getComponent().getClassName());
        MessageFloatActivity activity = open(intent);
        assertEquals("https://example.com/s", activity.params.getShareUrl());
        assertEquals("Card", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        TextView button = activity.findViewById(R.id.button);
        assertEquals("Go", button.getText().toString());
        button.performClick();
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/a"), jump.getData());
    }

    @Test
    public void aCardWithoutJumpUrlClosesAndAnUnknownTypeShowsNothing() {
        MessageFloatActivity card = open(floatIntent("{\"type\":1,\"title\":\"Card\",\"buttonText\":\"OK\"}"));
        card.findViewById(R.id.button).performClick();
        assertTrue(card.isFinishing());

        MessageFloatActivity unknown = open(floatIntent("{\"type\":3,\"title\":\"?\"}"));
        assertEquals(View.GONE, unknown.findViewById(R.id.nativeScrollView).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.webContainer).getVisibility());
    }

    @Test
    public void aPageWithTheBridgeShowsTheErrorViewAfterItsTimeout() {
        MessageFloatActivity page = open(floatIntent("{\"type\":2,\"html\":\"<p>hi</p>\"}"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.webContainer).getVisibility());
        assertNotNull(shadowOf(page.webView).getJavascriptInterface("Platform"));
        assertEquals("<p>hi</p>", shadowOf(page.webView).getLastLoadDataWithBaseURL().data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data_view).getVisibility());
    }
}
