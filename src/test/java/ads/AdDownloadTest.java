package ads;

import static ads.AdSlotTestSupport.entry;
import static ads.AdSlotTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuixin.cywz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ads.banner.BannerAdManager;
import app.ui.dialog2.InstallReporter;

@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {

    @Test
    public void downloadStartedFromASlotEndsInTheInstallPrompt() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        BannerAdManager.newInstance(activity).show(Collections.singletonList(
                entry("MANIS", "945112004", "NATIVE_BANNER", "NATIVE_AD")),
                BannerAdManager.STYLE_RECOMMEND, slot, null);
        idleUntil(() -> slot.findViewById(R.id.tv_ad_detail) != null);
        TextView button = slot.findViewById(R.id.tv_ad_detail);
        assertEquals("立即下载", button.getText().toString());

        button.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InstallReporter);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        TextView install = prompt.findViewById(R.id.tv_to_install);
        assertEquals("广告 945112004已下载完成 点我安装", install.getText().toString());
    }
}
