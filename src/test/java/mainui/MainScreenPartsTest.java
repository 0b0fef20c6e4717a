package mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gardetor.bearsports.R;
import com.gardetor.bearsports.download.GameUpdateDailogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.main.task.BackgroundTaskManager;
import lib.app.core.push.PushStats;
import lib.app.core.push.dialog.PushDialog;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenPartsTest {
    private AppServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void forcedUpdateCannotBePutOff() {
        Intent intent = new Intent().putExtra("content", "新版本").putExtra("down_link", "http://127.0.0.1/a.apk")
                .putExtra("strong_update", true);
        Activity prompt = Robolectric.buildActivity(GameUpdateDailogActivity.class, intent).setup().get();
        assertEquals(View.GONE, prompt.findViewById(R.id.tv_update_later).getVisibility());
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void pushDialogButtonsAndItsShowCountedByTheServer() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PushDialog dialog = new PushDialog.PushDialogBuilder(activity).title("标题").content("内容").image(null)
                .setPositiveButton((d, which) -> events.add("open " + (which == DialogInterface.BUTTON_POSITIVE))).build();
        dialog.show();
        dialog.findViewById(R.id.tv_push_ok).performClick();
        PushStats.getInstance().reportShow("http://127.0.0.1/p", 2, new PushStats.PushStatsCallback() {
            @Override public void onError(String msg) { events.add("error"); }
            @Override public void onSuccess() { events.add("counted"); }
        });
        idleUntil(() -> events.size() == 2);
        assertEquals("[open true, counted]", events.toString());
        assertEquals("push", server.events().get(server.events().size() - 1).getString("page"));
    }

    @Test
    public void anAccountChangeRefreshesTheTabsAndTellsTheMainScreen() throws Exception {
        Context context = Robolectric.setupActivity(Activity.class);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent intent) { events.add("badges"); }
        }, new IntentFilter(BackgroundTaskManager.ACTION_UPDATE_BADGE));
        BackgroundTaskManager tasks = BackgroundTaskManager.getInstance(context);
        tasks.start();
        tasks.schedule();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        tasks.updateMessage("");
        idleUntil(() -> !events.isEmpty());
        assertEquals("[badges]", events.toString());
    }
}
