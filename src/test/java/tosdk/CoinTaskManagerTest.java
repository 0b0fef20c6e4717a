/*
 * Checks CoinTaskManager against the local server. A task type is available only after the
 * server's list has arrived and only if the list holds that type with uses left. submitTask must
 * raise AdStatCollector's global counter and send a SUBMIT_TASKS event. Each test builds its own
 * manager, and reads the shared counter before submitting.
 */
package tosdk;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ad.stat.AdStatCollector;
import app.coin.remote.proto.CoinTaskType;
import f.b0.b.ads.task.CoinTaskManager;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CoinTaskManagerTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();

    @Test
    public void taskIsAvailableOnceTheServerListCameAndASubmitIsCounted() throws Exception {
        CoinTaskManager manager = new CoinTaskManager();
        // no list yet: false, and the list is fetched
        assertFalse(manager.isTaskAvailable(1));
        assertTrue(idleUntil(() -> manager.tasks != null));
        assertTrue(manager.isTaskAvailable(1));
        // Type 99 is not in the server's list, so it is never available.
        assertFalse(manager.isTaskAvailable(99));

        int submitted = AdStatCollector.getInstance().submitCount;
        manager.submitTask(1, 20, false);
        assertTrue(idleUntil(() -> AdStatCollector.getInstance().submitCount == submitted + 1));
        assertTrue(idleUntil(() -> {
            for (JSONObject event : server.get().events()) {
                if ("SUBMIT_TASKS".equals(event.optString("page")) && "0".equals(event.optString("position"))) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void taskTypeAtItsDailyLimitIsNotAvailable() throws Exception {
        CoinTaskManager manager = new CoinTaskManager();
        manager.refresh();
        assertTrue(idleUntil(() -> manager.tasks != null));
        // type 2 may be done three times a day
        for (int i = 0; i < 3; i++) {
            ArrayList<CoinTaskType> before = manager.tasks;
            manager.submitTask(2, 50, true);
            // Each submit leads to a new list instance. Comparing references shows the server's
            // updated list has arrived before the next submit is made.
            assertTrue(idleUntil(() -> manager.tasks != before));
        }
        assertFalse(manager.isTaskAvailable(2));
    }
}
