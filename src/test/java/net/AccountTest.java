/*
 * Tests AccountManager's logins by SMS code and by ticket, the page bridge of X5WebViewFragment,
 * and logout from the settings page, all against the test server. AccountManager reports outcomes
 * as Handler messages, and handler records each message's what in messages so awaitMessage can
 * wait for a given one. setUp resets the singleton and attaches the handler before each test, and
 * dropAccount clears it afterwards.
 */
package net;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import android.os.Looper;
import android.os.Message;

import com.gardetor.bearsports.R;
import com.gardetor.bearsports.account.bean.UserInfo;
import com.gardetor.bearsports.ui.activity.bearbillplus.SettingsCenterActivityPlus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import account.manager.AccountManager;
import account.manager.AccountNetController;
import ads.banner.AdManager2;
import app.browser.X5WebViewFragment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13800001234";
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();
    private AccountManager accounts;
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so messages reach it only as the looper is idled, which idleUntil
     * does.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Before
    public void setUp() {
        AccountManager.instance = null; // a new Application for each test
        accounts = AccountManager.getInstance();
        accounts.addHandler(handler);
    }

    @After
    public void dropAccount() {
        AccountManager.instance = null;
    }

    /** Asks the server for a code as the login page would, and reads it as the user reads the SMS. */
    private String smsCode() throws Exception {
        AtomicBoolean sent = new AtomicBoolean();
        // Either callback ends the wait, so a failed send still returns whatever code the server
        // holds for the number.
        AccountNetController.getInstance().sendVerificationCode(PHONE, 1, r -> sent.set(true), e -> sent.set(true));
        idleUntil(sent::get);
        return server.get().codeFor(PHONE);
    }

    private void awaitMessage(int what) throws InterruptedException {
        idleUntil(() -> messages.contains(what));
        // The failure text lists every message received, to show which one came instead.
        assertTrue("no message " + what + " in " + messages, messages.contains(what));
    }

    @Test
    public void aPageLogsInThroughTheBridgeThenUserInfoShowsTheCoinsTheServerAdded() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        X5WebViewFragment tab = new X5WebViewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The bridge answers by loading javascript:callback(result) into the page's WebView, so
        // the tests read the result from the last loaded URL.
        tab.appInterface.sendVerificationCode(PHONE, "codeSent");
        WebView page = (WebView) tab.webView.getView();
        idleUntil(() -> "javascript:codeSent(1)".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("javascript:codeSent(1)", shadowOf(page).getLastLoadedUrl());
        // A wrong code calls back with 0, and the right code with 1.
        tab.appInterface.loginWithCode(PHONE, "wrong", "loggedIn");
        idleUntil(() -> "javascript:loggedIn(0)".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("javascript:loggedIn(0)", shadowOf(page).getLastLoadedUrl());
        tab.appInterface.loginWithCode(PHONE, server.get().codeFor(PHONE), "loggedIn");
        idleUntil(() -> "javascript:loggedIn(1)".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("javascript:loggedIn(1)", shadowOf(page).getLastLoadedUrl());
        assertTrue(accounts.isLoggedIn());
        UserInfo user = accounts.getUserInfo();
        assertEquals("用户1234", user.getPetname());
        // A new user starts with 0 credits.
        assertEquals(0, user.getCredit());

        AtomicBoolean rewarded = new AtomicBoolean();
        // Reporting a completed reward video makes the server add coins to the user.
        AdManager2.getInstance().reportRewardComplete("slot-1", "watch_video", "ad-9", new AdManager2.AdRequestCallback() {
            @Override public void onSuccess(org.json.JSONObject response) { rewarded.set(true); }
            @Override public void onFailure(String error) { }
        });
        idleUntil(rewarded::get);
        // Logging in again with the user id as the ticket fetches the user anew. After message
        // 11029 the credit reads 300.
        accounts.loginWithTicket(user.getUserId());
        awaitMessage(11029);
        assertEquals(300, accounts.getUserInfo().getCredit());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        String code = smsCode();
        // Picks a code that differs from the real one, whatever the real one is.
        accounts.loginWithCode(PHONE, code.equals("000000") ? "000001" : "000000");
        awaitMessage(11002);
        assertFalse(accounts.isLoggedIn());
    }

    @Test
    public void aTicketTheServerRefusesKeepsTheLogin() throws Exception {
        accounts.loginWithCode(PHONE, smsCode());
        awaitMessage(11001);
        String token = accounts.getToken();
        // The refused ticket brings message 11030 and leaves the current token in place.
        accounts.loginWithTicket("no-such-ticket");
        awaitMessage(11030);
        assertEquals(token, accounts.getToken());
    }

    @Test
    public void logoutFromTheSettingsPageClearsTheAccountAndTheServerDropsTheToken() throws Exception {
        accounts.loginWithCode(PHONE, smsCode());
        awaitMessage(11001);
        String token = accounts.getToken();
        SettingsCenterActivityPlus settings = Robolectric.setupActivity(SettingsCenterActivityPlus.class);
        // The logout button finishes the settings page and clears the login and the user info at
        // once. The server drops the token afterwards, asynchronously.
        settings.findViewById(R.id.tv_logout).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(accounts.isLoggedIn());
        assertNull(accounts.getUserInfo());
        idleUntil(() -> !server.get().knowsToken(token));
        // The old token, used as a ticket, is now refused with message 11030.
        accounts.loginWithTicket(token);
        awaitMessage(11030);
    }
}
