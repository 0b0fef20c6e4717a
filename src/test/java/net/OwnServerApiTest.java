/*
 * Exercises the app's calls to its own server against a fresh local server started for each test
 * by ServerRule. The calls covered are ad info for a space, caching of the main tabs, cash-log
 * events, and the error paths when nothing answers. Each answer arrives asynchronously and is
 * handed over on the main looper. The callbacks therefore store it in an AtomicReference, and
 * idleUntil drives the looper until the reference is filled or ten seconds pass.
 */
package net;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import ads.banner.AdManager2;
import app.core.MainTabCache;
import app.analytics.CashLogReporter;
import lib.app.core.ad.net.AdNetController;
import lib.app.core.net.api.update.UpdateChecker;

@RunWith(RobolectricTestRunner.class)
public class OwnServerApiTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();

    /**
     * Blocks until a callback has filled the reference. The assert turns a ten-second timeout into
     * a clear "no answer" failure instead of a null pointer in the caller.
     */
    private JSONObject await(AtomicReference<JSONObject> answer) throws InterruptedException {
        idleUntil(() -> answer.get() != null);
        assertNotNull("no answer", answer.get());
        return answer.get();
    }

    /**
     * On failure an empty JSONObject is stored, so await still returns promptly. The caller's
     * getJSONObject then throws a JSONException instead of the test waiting out the timeout.
     */
    private AdManager2.AdRequestCallback into(AtomicReference<JSONObject> answer) {
        return new AdManager2.AdRequestCallback() {
            @Override public void onSuccess(JSONObject response) { answer.set(response); }
            @Override public void onFailure(String error) { answer.set(new JSONObject()); }
        };
    }

    @Test
    public void adListOfASpaceArrivesInTheCallback() throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        AdManager2.getInstance().requestAdInfo("134", into(answer));
        JSONArray ads = await(answer).getJSONObject("data").getJSONArray("adInfo");
        assertEquals(2, ads.length());
        assertEquals(134, ads.getJSONObject(0).getInt("spaceId"));
        assertEquals("MANIS", ads.getJSONObject(0).getString("comeId"));

        // An unknown space must still reach onSuccess, because onFailure's empty object has no
        // "result" key. Its body carries result.status 0 instead of an adInfo list.
        AtomicReference<JSONObject> unknown = new AtomicReference<>();
        AdManager2.getInstance().requestAdInfo("999", into(unknown));
        assertEquals(0, await(unknown).getJSONObject("result").getInt("status"));
    }

    @Test
    public void tabsAskedWithoutAListenerAreStillCached() throws Exception {
        MainTabCache tabs = MainTabCache.getInstance();
        // Passing a null listener must not stop the response from being written to preferences
        // under the cache key. The poll checks only that this key appears.
        tabs.requestTabs(null);
        assertTrue(idleUntil(() -> tabs.preferences.contains(tabs.getCacheKey())));
    }

    @Test
    public void cashLogEventIsKeptByTheServer() throws Exception {
        CashLogReporter.getInstance().logDetailedEvent("click", "outside_ad", "click_ad", "3", "task", "bonus",
                "134", "1341", "REWARD_VIDEO", null, "p0", null, null, null, null);
        // The server keeps every event it receives; the test waits until exactly one has arrived.
        idleUntil(() -> server.get().events().size() == 1);
        JSONObject event = server.get().events().get(0);
        assertEquals("click_ad", event.getString("ck_module"));
        assertEquals("134", event.getString("space_id"));
        assertEquals("p0", event.getString("param0"));
        // content_id arrives as an empty string rather than missing, and request_id must be
        // non-empty even though none of the arguments above supplies one.
        assertEquals("", event.getString("content_id"));
        assertTrue(event.getString("request_id").length() > 0);
    }

    @Test
    public void noServerAnsweringEndsInTheErrorCallbacks() throws Exception {
        // The server is stopped before either request, so both must fail at connection and reach
        // onError instead of hanging or reporting success.
        server.get().stop();
        AtomicReference<String> splashError = new AtomicReference<>();
        AdNetController.getInstance().requestAdInfo(new AdNetController.AdRequestCallback() {
            @Override public void onSuccess(JSONObject response) { }
            @Override public void onError(String errorMsg) { splashError.set(errorMsg); }
        });
        AtomicReference<String> updateError = new AtomicReference<>();
        UpdateChecker.getInstance().checkUpdate(new UpdateChecker.UpdateCallback() {
            @Override public void onResult(JSONObject data) { }
            @Override public void onError(String errorMsg) { updateError.set(errorMsg); }
        });
        // Both errors are awaited together; the two asserts after it show which one never came.
        idleUntil(() -> splashError.get() != null && updateError.get() != null);
        assertNotNull(splashError.get());
        assertNotNull(updateError.get());
    }
}
