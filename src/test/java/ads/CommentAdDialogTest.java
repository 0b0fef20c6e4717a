package ads;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.shuixin.cywz.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.comment.CommentAdDialog;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CommentAdDialogTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();

    @Test
    public void spaceIdAsksTheServerShowsItsAdAndTheDismissBroadcastClosesIt() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommentAdDialog dialog = new CommentAdDialog(activity);
        dialog.show();
        dialog.handleAdJson("{\"spaceId\":110}");
        idleUntil(() -> dialog.adShown);

        TextView title = dialog.adContainer.findViewById(R.id.tv_ad_title);
        assertEquals("广告 945110001 315x207", title.getText().toString());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action.fragment.dimiss"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
