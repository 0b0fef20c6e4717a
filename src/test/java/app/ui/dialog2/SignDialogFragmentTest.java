/*
 * Runs SignDialogFragment against the local server that ServerTestSupport's rule provides. One
 * test waits for the ad of its space to show. The other dismisses the dialog before the ad's
 * answer and the page's messages arrive, and checks that neither takes effect.
 */
package app.ui.dialog2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import net.ServerTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.webview.util.JsCallFormatter;

@RunWith(RobolectricTestRunner.class)
public class SignDialogFragmentTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();

    @Test
    public void signPageShowsTheAdOfItsSpace() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignDialogFragment dialog = SignDialogFragment.newInstance(3000);
        dialog.show(activity.getSupportFragmentManager(), "sign");
        // idleUntil runs the looper until the ad has been shown.
        ServerTestSupport.idleUntil(() -> dialog.adShown);
        assertTrue(dialog.adShown);
    }

    @Test
    public void dismissedSignDialogKeepsNeitherItsMessagesNorALateAd() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        SignDialogFragment dialog = SignDialogFragment.newInstance(3000);
        dialog.show(manager, "sign");
        // Runs the show transaction now, so the dialog is attached before a message is registered.
        manager.executePendingTransactions();
        dialog.addRegisterMessage("signed"); // as the page's registerMessage does
        // Kept before dismiss, so its message queue can still be checked afterwards.
        Handler handler = dialog.callbackHandler;
        dialog.dismiss();
        manager.executePendingTransactions();
        // the ad's answer comes after the dismiss
        ServerTestSupport.idleUntil(() -> dialog.adController != null, 3_000);
        assertNull(dialog.adController);
        dialog.jsInterface.postMessage("signed", "1");
        // Messages are keyed by the stringHash of their name. None pending means the registration
        // did not survive the dismiss.
        assertFalse(handler.hasMessages(JsCallFormatter.stringHash("signed")));
    }
}
