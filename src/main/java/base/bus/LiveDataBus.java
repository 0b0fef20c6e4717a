/*
 * Channels are made on first request and kept in a map for the life of the process; none is ever
 * removed. Values are typed as Object, so observers cast them.
 */
package base.bus;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide bus of named LiveData channels: with(key) gives the same channel to the poster and to
 * every observer of that key.
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads asking for a new key at the same time get the same channel
     * instead of two different ones. A channel keeps its last value, so a new observer receives
     * it.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return channel;
    }
}
