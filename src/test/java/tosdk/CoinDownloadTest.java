/*
 * Drives the coin floating button and the download-for-coins page it opens, against the local
 * server and the SDK's fixed ads. setUp first waits for the coin task list, then gives each test a
 * plain host activity. addButton attaches a CpaFloatingButton and waits for its ad, tap sends a
 * real touch pair, and openPage follows the recorded intent into a live ToCoinDownloadNewActivity.
 * row lays the list out so its rows can be read after install, download and failure events.
 */
package tosdk;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.tosdk2.R;
import com.to.tosdk.activity.view.coin_download.ToCoinDownloadNewActivity;
import com.to.tosdk.sg_ad.AdState;
import com.to.tosdk.widget.cpa_floating.CpaFloatingButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ad.stat.AdStatCollector;
import app.ad.core.event.stat.AdEventReporter;
import app.ad.nativead.NativeAd;
import f.b0.b.ads.task.CoinTaskManager;
import lib.adsdk.core.loader.ads.BaseAd;
import net.ServerTestSupport;

/** The floating "领<coin>" button and the download-for-coins page it opens. */
@RunWith(RobolectricTestRunner.class)
public class CoinDownloadTest {
    // position 300 of the stand-in SDK is an app-download ad of com.example.ad300
    private static final String APP = "com.example.ad300";
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        CoinTaskManager.getInstance().refresh();
        // The poll's result is ignored here, so a list that never came shows up later as wrong
        // texts or states rather than in setUp.
        idleUntil(() -> CoinTaskManager.getInstance().tasks != null);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private CpaFloatingButton addButton(String adId) throws InterruptedException {
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        // The button starts loading its ad when built. The poll returns it once the ad field is
        // set, or after ten seconds either way.
        CpaFloatingButton button = new CpaFloatingButton(host, new BaseAd.AdSlot2(300, 100), 0, adId, 1);
        root.addView(button);
        idleUntil(() -> button.ad != null);
        return button;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down/up pair at (5,5), 50 ms apart, goes through dispatchTouchEvent, so any touch
        // listener on the button runs as it would for a finger tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private ToCoinDownloadNewActivity openPage() throws InterruptedException {
        tap(addButton("300"));
        // Robolectric records started activities instead of launching them. The page is built from
        // this same intent so that its extras reach it.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ToCoinDownloadNewActivity.class.getName(), started.getComponent().getClassName());
        ToCoinDownloadNewActivity page = Robolectric.buildActivity(ToCoinDownloadNewActivity.class, started).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return page;
    }

    private static View row(ToCoinDownloadNewActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Measuring and laying out the list at 1080x1920 makes it bind the visible rows. The
        // holder lookup returns null for a position that has not been bound, which the assert
        // reports.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void buttonShowsTheLoadedAdAndATapOpensTheDownloadPage() throws Exception {
        CpaFloatingButton button = addButton("300");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("领金币", text(button, R.id.tv_get_coin));

        tap(button);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The coin count extra of 300 is what the page shows as "再领300" in its top stack.
        assertEquals(300, started.getIntExtra("intent_key_top_stack_coin_count", 0));
        ToCoinDownloadNewActivity page = Robolectric.buildActivity(ToCoinDownloadNewActivity.class, started).setup().get();
        assertEquals("下载应用赚金币", text(page.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("再领300", text(page.getWindow().getDecorView(), R.id.tv_top_stack_action));
        // Row 0 shows its 100-coin reward and the "下载" action of an ad that has not been
        // downloaded.
        assertEquals("+100金币", text(row(page, 0), R.id.tv_app_coin));
        assertEquals("下载", text(row(page, 0), R.id.pb_app_action));
    }

    @Test
    public void noAdKeepsTheButtonHidden() throws Exception {
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        // position 0: the SDK has no ad there
        CpaFloatingButton button = new CpaFloatingButton(host, new BaseAd.AdSlot2(300, 100), 0, "0", 1);
        root.addView(button);
        // The condition never holds, so this just idles the looper for one second to let the
        // failed load settle before checking.
        idleUntil(() -> false, 1000);
        assertEquals(View.INVISIBLE, button.getVisibility());
        tap(button);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void openingTheInstalledAppActivatesItsRowAndFinishesTheList() throws Exception {
        ToCoinDownloadNewActivity page = openPage();
        // The package, its Main activity and a MAIN/LAUNCHER filter together make the app look
        // installed and launchable, so the row click activates it instead of downloading.
        ComponentName main = new ComponentName(APP, APP + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        shadowOf(page.getPackageManager()).installPackage(info);
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // The global counter is read before the click, so the wait below counts only the submit
        // caused by this activation.
        int submitted = AdStatCollector.getInstance().submitCount;
        row(page, 0).performClick();
        NativeAd ad = ToCoinDownloadNewActivity.getAdData().getAdList().get(0);
        // the activation's coin task is counted by the server
        assertTrue(idleUntil(() -> AdStatCollector.getInstance().submitCount == submitted + 1));
        assertEquals(AdState.AD_STATE_ACTIVATED, ad.getStatus().getState());
        assertEquals("已领取", text(row(page, 0), R.id.pb_app_action));
        // Once this row is activated, the header switches to the text for all of today's tasks
        // done.
        assertEquals("今日任务已全部完成", text(page.getWindow().getDecorView(), R.id.tv_ad_count));
    }

    @Test
    public void aDownloadThatFailsPutsTheRowBack() throws Exception {
        ToCoinDownloadNewActivity page = openPage();
        // With storage permission granted up front, the click is expected to start the download at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(page, 0).performClick();
        NativeAd ad = ToCoinDownloadNewActivity.getAdData().getAdList().get(0);
        assertEquals(AdState.AD_STATE_DOWNLOADING, ad.getStatus().getState());
        assertEquals("下载中", text(row(page, 0), R.id.pb_app_action));

        // A failure reported for the ad's own download id resets it to NORMAL synchronously. That
        // is why the row and the header are checked without idling the looper.
        AdEventReporter.reportDownloadFailed(ad.getStatus().getDownloadId(), ad);
        assertEquals(AdState.AD_STATE_NORMAL, ad.getStatus().getState());
        assertEquals("下载", text(row(page, 0), R.id.pb_app_action));
        assertEquals("完成下方任务领取奖励", text(page.getWindow().getDecorView(), R.id.tv_ad_count));
    }

    @Test
    public void aPageRecreatedOnRotationLeavesDownloadEventsToTheNewPage() throws Exception {
        // The controller is kept so that the same page can be recreated as on rotation.
        tap(addButton("300"));
        ActivityController<ToCoinDownloadNewActivity> controller =
                Robolectric.buildActivity(ToCoinDownloadNewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ToCoinDownloadNewActivity old = controller.get();
        List<Integer> changed = new ArrayList<>();
        ((RecyclerView) old.findViewById(R.id.recycler_view)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }
        });
        controller.recreate();
        NativeAd ad = ToCoinDownloadNewActivity.getAdData().getAdList().get(0);
        // A 50% progress event for the first ad would update its row if the old page still
        // listened. The list must stay empty.
        AdEventReporter.reportDownloadProgress(1L, 0.5f, ad);
        assertEquals(Collections.emptyList(), changed);
    }
}
