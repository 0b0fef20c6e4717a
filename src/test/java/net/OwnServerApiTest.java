package net;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import ads.banner.AdManager2;
import app.analytics.CashLogReporter;
import lib.app.core.ad.net.AdNetController;
import lib.app.core.net.api.update.UpdateChecker;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OwnServerApiTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private JSONObject await(AtomicReference<JSONObject> answer) throws InterruptedException {
        idleUntil(() -> answer.get() != null);
        assertNotNull("no answer", answer.get());
        return answer.get();
    }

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

        AtomicReference<JSONObject> unknown = new AtomicReference<>();
        AdManager2.getInstance().requestAdInfo("999", into(unknown));
        assertEquals(0, await(unknown).getJSONObject("result").getInt("status"));
    }

    @Test
    public void rewardReportAddsCoinsOnceAndTheNextAnswerShowsThem() throws Exception {
        AtomicReference<JSONObject> info = new AtomicReference<>();
        AdManager2.RewardInfoCallback infoCallback = new AdManager2.RewardInfoCallback() {
            @Override public void onSuccess(String result) {
                try { info.set(new JSONObject(result)); } catch (org.json.JSONException e) { throw new AssertionError(e); }
            }
            @Override public void onFailure(String error) { info.set(new JSONObject()); }
        };
        AdManager2.getInstance().requestRewardInfo("ad-1", "slot-1", infoCallback);
        JSONObject reward = await(info);
        assertEquals(0, reward.getJSONObject("simpleUser").getInt("amount"));
        int bonus = reward.getInt("bonusAmount");

        AtomicReference<JSONObject> done = new AtomicReference<>();
        AdManager2.getInstance().reportRewardComplete("slot-1", reward.getString("taskCode"), "ad-1", into(done));
        assertEquals(bonus, await(done).getJSONObject("data").getInt("amount"));
        AtomicReference<JSONObject> again = new AtomicReference<>();
        AdManager2.getInstance().reportRewardComplete("slot-1", reward.getString("taskCode"), "ad-1", into(again));
        assertEquals(0, await(again).getJSONObject("result").getInt("status"));

        info.set(null);
        AdManager2.getInstance().requestRewardInfo("ad-2", "slot-1", infoCallback);
        assertEquals(bonus, await(info).getJSONObject("simpleUser").getInt("amount"));
    }

    @Test
    public void newUserRewardIsGivenOnceThenTheGuideIsClosed() throws Exception {
        AtomicReference<JSONObject> config = new AtomicReference<>();
        AdManager2.getInstance().requestAd(into(config));
        JSONObject guide = await(config).getJSONObject("data");
        assertTrue(guide.getBoolean("open"));

        AtomicReference<JSONObject> reward = new AtomicReference<>();
        AdManager2.getInstance().requestNewGuideReward(into(reward));
        JSONObject data = await(reward).getJSONObject("data");
        assertEquals(guide.getInt("amount"), data.getJSONObject("bonusResponse").getInt("bonusAmount"));
        assertEquals(guide.getInt("amount") / 10000.0, data.getDouble("convertedRmb"), 1e-9);

        AtomicReference<JSONObject> again = new AtomicReference<>();
        AdManager2.getInstance().requestNewGuideReward(into(again));
        assertEquals(0, await(again).getJSONObject("result").getInt("status"));
        config.set(null);
        AdManager2.getInstance().requestAd(into(config));
        assertEquals(false, await(config).getJSONObject("data").getBoolean("open"));
    }

    @Test
    public void cashLogEventIsKeptByTheServer() throws Exception {
        CashLogReporter.getInstance().logDetailedEvent("click", "outside_ad", "click_ad", "3", "task", "bonus",
                "134", "1341", "REWARD_VIDEO", null, "p0", null, null, null, null);
        idleUntil(() -> server.events().size() == 1);
        JSONObject event = server.events().get(0);
        assertEquals("click_ad", event.getString("ck_module"));
        assertEquals("134", event.getString("space_id"));
        assertEquals("p0", event.getString("param0"));
        assertEquals("", event.getString("content_id"));
        assertTrue(event.getString("request_id").length() > 0);
    }

    @Test
    public void updateAnswerFollowsTheVersionTheAppSends() throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        UpdateChecker.getInstance().checkUpdate(new UpdateChecker.UpdateCallback() {
            @Override public void onResult(JSONObject data) { answer.set(data); }
            @Override public void onError(String errorMsg) { answer.set(new JSONObject()); }
        });
        JSONObject update = await(answer);
        // the manifest's versionCode 1 is below the data file's latest (2) but not below its minimum
        assertTrue(update.getBoolean("needUpdate"));
        assertEquals(false, update.getBoolean("forceUpdate"));
        assertTrue(update.getString("downloadUrl").startsWith(server.getUrl()));
    }

    @Test
    public void noServerAnsweringEndsInTheErrorCallbacks() throws Exception {
        server.stop();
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
        idleUntil(() -> splashError.get() != null && updateError.get() != null);
        assertNotNull(splashError.get());
        assertNotNull(updateError.get());
    }
}
