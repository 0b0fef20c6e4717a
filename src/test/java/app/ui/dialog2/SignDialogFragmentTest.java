package app.ui.dialog2;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import net.ServerTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignDialogFragmentTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();

    @Test
    public void signPageShowsTheAdOfItsSpace() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignDialogFragment dialog = SignDialogFragment.newInstance(3000);
        dialog.show(activity.getSupportFragmentManager(), "sign");
        ServerTestSupport.idleUntil(() -> dialog.adShown);
        assertTrue(dialog.adShown);
    }
}
