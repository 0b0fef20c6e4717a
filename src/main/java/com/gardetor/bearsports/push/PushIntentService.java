package com.gardetor.bearsports.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.gardetor.bearsports.StarbabaApplication;
import com.gardetor.bearsports.push.data.FloatWinParamsInfo;
import com.gardetor.bearsports.push.data.MessageInfo;
import com.gardetor.bearsports.push.floatwind.MessageFloatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.igexin.sdk.PushManager;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

import app.holder.MessageInfoHolder;

/**
 * Gets the push SDK's messages. A payload is a MessageInfo in JSON; while the main screen runs in
 * front it is posted as MessageInfoHolder (the main screen's push dialog), otherwise it opens
 * MessageFloatActivity with the message's extra (a FloatWinParamsInfo in JSON) or, without one,
 * a card (type 1) made of the message.
 */
public class PushIntentService extends Service {
    private final Gson gson = new Gson();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && PushManager.ACTION_MESSAGE_DATA.equals(intent.getAction())) {
            byte[] payload = intent.getByteArrayExtra(PushManager.EXTRA_PAYLOAD);
            if (payload != null) {
                onReceiveMessageData(new String(payload, StandardCharsets.UTF_8));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void onReceiveMessageData(String payload) {
        MessageInfo message;
        FloatWinParamsInfo params = null;
        try {
            message = gson.fromJson(payload, MessageInfo.class);
            if (message != null && !TextUtils.isEmpty(message.getExtra())) {
                params = gson.fromJson(message.getExtra(), FloatWinParamsInfo.class);
            }
        } catch (JsonParseException e) {
            return;
        }
        if (message == null) {
            return;
        }
        if (!StarbabaApplication.inBackground && EventBus.getDefault().hasSubscriberForEvent(MessageInfoHolder.class)) {
            MessageInfoHolder holder = new MessageInfoHolder();
            holder.setMessage(message);
            EventBus.getDefault().post(holder);
            return;
        }
        if (params == null) {
            params = new FloatWinParamsInfo();
            params.setType(1);
            params.setTitle(message.getTitle());
            params.setContent(message.getContent());
            params.setImageUrl(message.getImageUrl());
            params.setJumpUrl(message.getJumpUrl());
        }
        startActivity(new Intent(this, MessageFloatActivity.class)
                .putExtra("key_floatwinparams_info", params)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
