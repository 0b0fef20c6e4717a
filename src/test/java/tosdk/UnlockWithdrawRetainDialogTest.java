/*
 * Tests the retain dialog on its own. show passes an amount, a listener that records each answer
 * in order, and a code, then idles so the fragment is added. The dialog closes itself when
 * AdEventReporter reports the close of an ad built with that code and ignores other ads. ad builds
 * that minimal AdItem.
 */
package tosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lib.tosdk2.R;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ad.download.AdBehavior;
import ad.loader.source.AdLoadable;
import ad.model.AdItem;
import app.ad.core.event.stat.AdEventReporter;
import app.ad.core.status.AdStatus;
import f.b0.b.r.d.withdraw.UnlockWithdrawRetainDialog;

@RunWith(RobolectricTestRunner.class)
public class UnlockWithdrawRetainDialogTest {
    /**
     * These fields are initialised per test instance, so each test gets its own activity and an
     * empty answers list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> answers = new ArrayList<>();

    private Fragment show(String code) {
        UnlockWithdrawRetainDialog.show(activity, "0.3", new UnlockWithdrawRetainDialog.RetainDialogListener() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        }, code);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("unlock_withdraw_retain_dialog");
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("unlock_withdraw_retain_dialog");
    }

    @Test
    public void stayingOnAnswersTheListenerAndCloses() {
        Fragment dialog = show("code-1");
        assertTrue(((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString().contains("0.3元"));
        dialog.getView().findViewById(R.id.tv_retain_positive).performClick();
        assertNull(shown());
        // "[confirm]" shows that onConfirm ran exactly once and onCancel never ran.
        assertEquals("[confirm]", answers.toString());
    }

    @Test
    public void aSecondDialogKeepsItsListenerWhenTheFirstCloses() {
        show("code-4");
        // Both dialogs use the same tag. Closing code-4's ad must leave the code-5 dialog's
        // listener in place, so its confirm still reaches answers once.
        Fragment second = show("code-5");
        AdEventReporter.reportClose(ad("code-4"));
        shadowOf(Looper.getMainLooper()).idle();
        second.getView().findViewById(R.id.tv_retain_positive).performClick();
        assertEquals("[confirm]", answers.toString());
    }

    @Test
    public void closesWhenItsAdIsClosedOnly() {
        show("code-2");
        AdEventReporter.reportClose(ad("code-3"));
        // A close for another code leaves the dialog as the only fragment.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        AdEventReporter.reportClose(ad("code-2"));
        assertNull(shown());
        // A close triggered by the ad calls neither onConfirm nor onCancel.
        assertTrue(answers.isEmpty());
    }

    private static AdItem ad(final String placementId) {
        return new AdItem() {
            public AdMetaInfo getMetaInfo() { return null; }
            public boolean isRestorable() { return false; }
            public String getPlacementId() { return placementId; }
            public String getSlotId() { return placementId; }
            // getPlacementId and getSlotId both return the code, so a match on either one is
            // covered.
            public AdStatus getStatus() { return new AdStatus(2, 2, placementId); }
            public AdLoadable.AdLoadCallback getListener() { return null; }
            public AdBehavior getBehavior() { return null; }
        };
    }
}
