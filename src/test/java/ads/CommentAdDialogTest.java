/*
 * Opens an X5WebViewFragment in a FragmentActivity and, through its page interface, asks for a
 * comment ad for a space id. It waits until the resulting CommentAdDialog reports its ad as shown,
 * then checks the ad title. Finally the page dismisses the dialog.
 */
package ads;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.shuixin.cywz.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ad.comment.CommentAdDialog;
import app.browser.X5WebViewFragment;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CommentAdDialogTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();

    @Test
    public void aPageAsksForASpaceTheServerGivesItsAdAndTheDismissBroadcastClosesIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        X5WebViewFragment tab = new X5WebViewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The JSON is what a page would pass. Space 110 is answered with the ad whose title, with
        // its code id and size, is checked below.
        tab.appInterface.showCommentAd("{\"spaceId\":110}");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommentAdDialog
                && ((CommentAdDialog) ShadowDialog.getLatestDialog()).adShown);
        CommentAdDialog dialog = (CommentAdDialog) ShadowDialog.getLatestDialog();

        TextView title = dialog.adContainer.findViewById(R.id.tv_ad_title);
        assertEquals("广告 945110001 315x207", title.getText().toString());

        tab.appInterface.dismissDialog();
        // The dismiss reaches the dialog through the main looper, so the looper is idled before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
