/*
 * Shows HtmlDialogFragment for a page under BaseCache's host URL. It checks that the dialog loaded
 * that URL with a phead header, and that the page's dismissDialog call through appInterface
 * removes the dialog.
 */
package app.ui.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.net.BaseCache;

@RunWith(RobolectricTestRunner.class)
public class HtmlDialogFragmentTest {

    @Test
    public void pageInADialogLoadsWithPheadAndClosesWhenThePageAsks() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String url = BaseCache.getHostUrl() + "page.html";
        HtmlDialogFragment dialog = HtmlDialogFragment.newInstance(url);
        dialog.show(activity.getSupportFragmentManager(), "html");
        // Showing is a fragment transaction, so the looper must run before the dialog counts as
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());
        assertEquals(url, shadowOf(dialog.webView).getLastLoadedUrl());
        assertTrue(shadowOf(dialog.webView).getLastAdditionalHttpHeaders().containsKey("phead"));

        dialog.appInterface.dismissDialog();
        // The removal takes effect only once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
