/*
 * Checks that a login by code makes the background tasks refresh. AccountHandler and
 * BackgroundTaskManager are set up on the application, and a local receiver listens for
 * ACTION_UPDATE_BADGE. A login with the code the server issued must then bring that broadcast.
 */
package net;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import account.manager.AccountManager;
import account.manager.AccountNetController;
import app.core.main.task.BackgroundTaskManager;
import f.r.a.account.AccountHandler;

@RunWith(RobolectricTestRunner.class)
public class AccountHandlerTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();

    @After
    public void dropAccount() {
        AccountManager.instance = null;
    }

    @Test
    public void loginMakesTheBackgroundTasksFetchTheTabsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resets both singletons so they bind to this test's Application, not one left over from
        // an earlier test.
        AccountManager.instance = null; // a new Application for each test
        AccountHandler.instance = null;
        // Created before the login, so that it is in place to react to it.
        AccountHandler.getInstance(app);
        BackgroundTaskManager.getInstance(app).start();
        AtomicBoolean tabsUpdated = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tabsUpdated.set(true);
            }
        }, new IntentFilter(BackgroundTaskManager.ACTION_UPDATE_BADGE));

        AtomicBoolean sent = new AtomicBoolean();
        // Either callback sets sent, so the wait ends on success or failure, and the code is then
        // read from the server.
        AccountNetController.getInstance().sendVerificationCode("13900005678", 1, r -> sent.set(true), e -> sent.set(true));
        idleUntil(sent::get);
        // Uses the code the server issued for this number, as the user would read it from the SMS.
        AccountManager.getInstance().loginWithCode("13900005678", server.get().codeFor("13900005678"));
        idleUntil(tabsUpdated::get);
        assertTrue(tabsUpdated.get());
    }
}
