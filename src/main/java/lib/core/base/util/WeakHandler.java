/*
 * Delivers main-thread messages to a callback that it holds only weakly.
 */
package lib.core.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its callback weakly, so a queued message does not keep a
 * finished activity alive.
 */
public class WeakHandler extends Handler {

    public interface MessageCallback {
        void handleMessage(Message message);
    }

    /**
     * Nothing here holds the callback strongly, so the caller must keep its own reference, for
     * example in a field. A lambda passed inline can be collected, and its messages then go
     * nowhere.
     */
    private final WeakReference<MessageCallback> callback;

    public WeakHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the callback is collected, messages are dropped without error.
        MessageCallback target = callback.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
