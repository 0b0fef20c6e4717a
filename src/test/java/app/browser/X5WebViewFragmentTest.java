/*
 * Hosts X5WebViewFragment in a started FragmentActivity and inspects the platform WebView beneath
 * its X5 wrapper through Robolectric's WebView shadow. The tests cover the first load's URL and
 * headers, and the message round trip between appInterface and the page. They also cover
 * re-parenting on reattach, the URL routing of the tab's WebViewClient, and a bus value that
 * arrives after removal.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.EnvConfig;
import base.bus.LiveDataBus;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewFragmentTest {

    private X5WebViewFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        X5WebViewFragment fragment = new X5WebViewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static WebView systemWebView(X5WebViewFragment fragment) {
        // getView() returns the view the X5 wrapper draws with. Casting it to WebView gives access
        // to the shadow that records loads, headers and the client.
        return (WebView) fragment.webView.getView();
    }

    @Test
    public void defaultTabLoadsItsPageWithPheadAndReferer() throws Exception {
        X5WebViewFragment fragment = open();
        WebView page = systemWebView(fragment);
        assertEquals(X5WebViewFragment.baseUrl, shadowOf(page).getLastLoadedUrl());
        // The phead header carries JSON, and its pkgname must be the app's package.
        String phead = shadowOf(page).getLastAdditionalHttpHeaders().get("phead");
        assertEquals("com.gardetor.bearsports", new JSONObject(phead).getString("pkgname"));
        // The Referer must name the game-server.example host.
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().get("Referer").contains("game-server.example"));
    }

    @Test
    public void messageRegisteredByThePageComesBackAsHandleMessage() {
        X5WebViewFragment fragment = open();
        // registerMessage and postMessage each do their work through the main looper, hence an
        // idle after each.
        fragment.appInterface.registerMessage("coinChanged");
        shadowOf(Looper.getMainLooper()).idle();
        fragment.appInterface.postMessage("coinChanged", "12");
        shadowOf(Looper.getMainLooper()).idle();
        // Once a name is registered, postMessage loads a javascript: URL that calls handleMessage
        // with the name and value, each in single quotes.
        assertEquals("javascript:handleMessage('coinChanged','12')", shadowOf(systemWebView(fragment)).getLastLoadedUrl());
    }

    @Test
    public void unregisteredMessageAndBadMenuJsonAreIgnored() {
        X5WebViewFragment fragment = open();
        // Neither an unregistered name nor unparseable menu JSON leads to any load.
        fragment.appInterface.postMessage("notRegistered", "1");
        fragment.appInterface.addMenu("{not json");
        shadowOf(Looper.getMainLooper()).idle();
        // Both calls are ignored, so the last loaded URL is still the first page, baseUrl.
        assertEquals(X5WebViewFragment.baseUrl, shadowOf(systemWebView(fragment)).getLastLoadedUrl());
    }

    @Test
    public void tabViewBuiltAgainKeepsItsWebView() {
        X5WebViewFragment fragment = open();
        androidx.fragment.app.FragmentManager fm = fragment.getParentFragmentManager();
        // Detach destroys the fragment's view, and attach creates it again.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The same webView object must be re-parented into the new rootView rather than replaced.
        assertEquals(fragment.rootView, fragment.webView.getParent());
    }

    @Test
    public void linkOffTheAppsServerGoesToTheBrowserAndTheAppsOwnLoadsInThePage() {
        X5WebViewFragment fragment = open();
        WebView page = systemWebView(fragment);
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient(); // the tab's client, as X5 joins it
        // true means the client handled the link itself. It fired an ACTION_VIEW intent and did
        // not load the URL in the page.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/offer.html"));
        Intent browser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/offer.html", browser.getDataString());
        assertEquals(X5WebViewFragment.baseUrl, shadowOf(page).getLastLoadedUrl());

        // A URL under EnvConfig's server URL loads in the page.
        String own = EnvConfig.getServerUrl() + "/page/task.html";
        client.shouldOverrideUrlLoading(page, own);
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        String sameSite = X5WebViewFragment.baseUrl + "rank.html";
        // A URL under baseUrl also loads in the page.
        client.shouldOverrideUrlLoading(page, sameSite); // the site of the page that the tab opened
        assertEquals(sameSite, shadowOf(page).getLastLoadedUrl());
        // Neither in-app URL started an activity; only the off-server link did, and that intent
        // was taken above.
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
    }

    @Test
    public void removedTabIgnoresTheWechatAnswer() {
        X5WebViewFragment fragment = open();
        // After removal the fragment has no activity.
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        LiveDataBus.get().with("sdhWxAuthSuccess").setValue("code"); // its observer had no activity left
        // Passes as long as handling the bus value throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
