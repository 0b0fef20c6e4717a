/*
 * Keeps one Handler registered with AccountManager to react to account messages. MSG_11025 passes
 * its text to BackgroundTaskManager, and MSG_11022, MSG_11001 or MSG_11010 mark a refresh as
 * needed. release unregisters the handler and drops the singleton, so a later getInstance
 * registers a new one.
 */
package f.r.a.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import account.manager.AccountConstants.MessageCodes;
import account.manager.AccountManager;
import app.core.main.task.BackgroundTaskManager;

public class AccountHandler {
    public static AccountHandler instance = null;
    public Context context;
    public Handler handler;
    public final boolean autoClose = false;
    public final String tag = "AccountHandler";

    public AccountHandler(Context context) {
        this.context = context;
        registerHandler();
    }

    /**
     * The context from the first call is kept; contexts passed in later calls are ignored until
     * release.
     */
    public static synchronized AccountHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AccountHandler(context);
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.unregister();
            instance = null;
        }
    }

    private void registerHandler() {
        // Built with the no-argument Handler constructor, so it runs on the Looper of the thread
        // that first calls getInstance.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // unregister sets context to null, so messages already queued when release runs
                // are dropped here.
                if (context == null) {
                    return;
                }

                if (what == MessageCodes.MSG_11025) {
                    // A null obj becomes an empty string, so updateMessage never receives null.
                    String content = msg.obj != null ? String.valueOf(msg.obj) : null;
                    if (content == null) {
                        content = "";
                    }
                    BackgroundTaskManager.getInstance(context).updateMessage(content);
                }

                if (what == MessageCodes.MSG_11022 || what == MessageCodes.MSG_11001 || what == MessageCodes.MSG_11010) {
                    BackgroundTaskManager.getInstance(context).setRefreshNeeded(true);
                }
            }
        };

        // The messages wanted come on types 1 and 9, so the handler listens to all types.
        AccountManager.getInstance().addHandler(handler);
    }

    public void unregister() {
        this.context = null;
        AccountManager.getInstance().removeHandler(handler);
        this.handler = null;
    }
}
