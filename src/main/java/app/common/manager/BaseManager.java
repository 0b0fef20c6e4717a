/*
 * Fans out Messages to Android Handlers chosen by an integer type, and some Handlers take every
 * type. All lists are guarded by the instance lock. dispatchMessage copies its targets under that
 * lock and sends outside it, so a Handler may register or unregister while a dispatch runs.
 */
package app.common.manager;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps Handlers by message type and hands each dispatched message to the Handlers of its type
 * and to those registered for all types.
 */
public class BaseManager {

    private final Map<Integer, List<Handler>> handlers = new HashMap<>();
    private final List<Handler> allTypeHandlers = new ArrayList<>();

    public synchronized void register(int type, Handler handler) {
        List<Handler> list = handlers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(type, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public synchronized void register(Handler handler) {
        if (!allTypeHandlers.contains(handler)) {
            allTypeHandlers.add(handler);
        }
    }

    public synchronized void unregister(Handler handler) {
        allTypeHandlers.remove(handler);
        for (List<Handler> list : handlers.values()) {
            list.remove(handler);
        }
    }

    public void dispatchMessage(int type, Message message) {
        List<Handler> targets = new ArrayList<>();
        synchronized (this) {
            List<Handler> list = handlers.get(type);
            if (list != null) {
                targets.addAll(list);
            }
            targets.addAll(allTypeHandlers);
        }
        for (Handler handler : targets) {
            // Each target gets its own copy because one Message cannot be queued twice. A handler
            // registered both for the type and for all types receives two copies.
            Message copy = Message.obtain(message);
            copy.setTarget(handler);
            handler.sendMessage(copy);
        }
    }

    public synchronized void destroy() {
        handlers.clear();
        allTypeHandlers.clear();
    }
}
