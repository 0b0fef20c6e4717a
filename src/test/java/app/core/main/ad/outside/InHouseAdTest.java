package app.core.main.ad.outside;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.main.ad.outside.core.AdLoader;
import app.core.main.ad.outside.core.HomeNativeAd;
import app.core.main.ad.outside.core.SplashAd;
import app.core.main.ad.outside.home.OutsideAdLoader;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class InHouseAdTest {
    private final List<String> events = new ArrayList<>();

    private SplashAd splash(Activity activity) throws Exception {
        SplashAd ad = new SplashAd(activity, new HomeNativeAd(new JSONObject()
                .put("adId", 7).put("imageUrl", "").put("clickUrl", "http://127.0.0.1/x").put("ecpm", 12.5)));
        ad.setInteractionListener(new SplashAd.SplashAdInteractionListener() {
            @Override public void onAdShow(SplashAd a) { events.add("show " + a.getECPM()); }
            @Override public void onAdClicked(View view, SplashAd a) { events.add("click"); }
            @Override public void onAdSkip() { events.add("skip"); }
            @Override public void onAdTimeOver() { events.add("timeover"); }
        });
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(ad.getSplashView());
        return ad;
    }

    @Test
    public void splashShowsThenEndsOnceAfterItsCountdown() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SplashAd ad = splash(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SplashAd.COUNTDOWN_SECONDS + 1));
        ((ViewGroup) ad.getSplashView()).getChildAt(1).performClick();
        assertEquals("[show 12.5, timeover]", events.toString());
    }

    @Test
    public void skipEndsTheSplashAndAClickAfterItDoesNothing() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SplashAd ad = splash(activity);
        ((ViewGroup) ad.getSplashView()).getChildAt(1).performClick();
        ((ViewGroup) ad.getSplashView()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SplashAd.COUNTDOWN_SECONDS + 1));
        assertEquals("[show 12.5, skip]", events.toString());
    }

    @Test
    public void aCodeTheServerHasNoAdForEndsInOnError() throws Exception {
        AppServer server = AppServer.start();
        try {
            new OutsideAdLoader(Robolectric.setupActivity(Activity.class)).load(
                    new AdRequest.AdRequestBuilder().setCodeId("none").build(), new AdLoader.AdLoadListener() {
                        @Override public void onAdLoaded(SplashAd splashAd) { events.add("loaded"); }
                        @Override public void onError(int code, String message) { events.add("error " + code); }
                    });
            long end = System.currentTimeMillis() + 10_000;
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, events.size());
            assertEquals(true, events.get(0).startsWith("error"));
        } finally {
            server.stop();
        }
    }
}
