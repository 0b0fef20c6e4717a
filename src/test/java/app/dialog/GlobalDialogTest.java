/*
 * Exercises three dialog paths on a set-up Activity: the two-button layout of
 * GlobalDialog.Builder, the timed self-dismissal of TipDialog, and the ordering in DialogQueue of
 * a queued dialog behind a pushed one. DialogQueue.currentDialog is static, which is why the tests
 * read it directly to see what is showing.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shuixin.cywz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.ui.dialog2.DialogQueue;
import app.ui.dialog2.TipDialog;

@RunWith(RobolectricTestRunner.class)
public class GlobalDialogTest {

    @Test
    public void twoButtonAlertWithoutImageAnswersItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = {0};
        GlobalDialog dialog = new GlobalDialog.Builder(activity)
                .setTitle("标题").setMessage("内容")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked[0] = which;
                    }
                })
                .setNegativeButton(null, null)
                .create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn1).getVisibility());
        // no image: the picture keeps its own height
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.findViewById(R.id.iv_pic).getLayoutParams().height);
        dialog.findViewById(R.id.btn2).performClick();
        // The listener receives BUTTON_POSITIVE as its which argument, not the button's view id.
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
    }

    @Test
    public void tipShowsOverTheActivityAndGoesAfterTenSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // TipDialog.show goes through DialogQueue. Once the looper runs, currentDialog holds the
        // tip.
        TipDialog.show(activity, "抱歉未获得奖励", "因为视频未播放完");
        shadowOf(Looper.getMainLooper()).idle();
        // The tip's layout comes from com.to.tosdk resources, so its id is taken from that R
        // class.
        TextView tip = DialogQueue.currentDialog.findViewById(com.to.tosdk.R.id.tv_content);
        // The title and message are shown together, joined by a full-width comma.
        assertEquals("抱歉未获得奖励，因为视频未播放完", tip.getText().toString());
        // Ten seconds of looper time let the tip's delayed dismissal run, and that dismissal
        // clears currentDialog.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(DialogQueue.currentDialog);
    }

    @Test
    public void aDialogQueuedWhileAPushedOneShowsComesAfterIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // pushDialog shows its dialog at once, so it becomes currentDialog.
        DialogQueue.pushDialog(new Dialog(activity));
        Dialog queued = new Dialog(activity);
        // enqueueDialog does not show while another dialog is current.
        DialogQueue.enqueueDialog(queued);
        DialogQueue.currentDialog.dismiss();
        // Dismissing the current dialog lets the queue show the waiting one on the next looper
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(queued, DialogQueue.currentDialog);
        // Dismissed so no dialog stays current once the test ends.
        queued.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
