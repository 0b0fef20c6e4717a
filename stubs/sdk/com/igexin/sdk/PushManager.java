package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Getui (个推) push SDK: PushManager. initialize starts the app's push service (where
 * the SDK runs); registerPushIntentService names the app's service that gets the messages. The
 * real SDK receives messages over its connection to Getui's servers; here onReceiveMessageData
 * is that arrival, and hands the message on as the SDK does: it starts the registered intent
 * service with an Intent of ACTION_MESSAGE_DATA carrying EXTRA_PAYLOAD (byte[]).
 */
public class PushManager {
    public static final String ACTION_MESSAGE_DATA = "com.igexin.sdk.action.MESSAGE_DATA";
    public static final String EXTRA_PAYLOAD = "payload";

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<? extends Service> intentService) {
        this.intentService = intentService;
    }

    /**
     * A transmission message arrived from Getui's server: it goes to the registered intent
     * service. Returns false, dropping it, while no intent service is registered.
     */
    public boolean onReceiveMessageData(Context context, byte[] payload) {
        if (intentService == null) {
            return false;
        }
        context.startService(new Intent(context, intentService)
                .setAction(ACTION_MESSAGE_DATA)
                .putExtra(EXTRA_PAYLOAD, payload));
        return true;
    }
}
