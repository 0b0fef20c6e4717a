/*
 * Feeds WeChat SDK responses to the app's WXEntryActivity in the form a real reply takes, then
 * checks what the activity posts on LiveDataBus. deliver turns the response into a Bundle, lets
 * MMessageActV2 build and start the reply intent, takes that intent back, and launches the
 * activity with it. The tests then read the bus channels for auth success, auth failure and share
 * failure.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.gardetor.bearsports.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import base.bus.LiveDataBus;

@RunWith(RobolectricTestRunner.class)
public class WeChatReplyTest {

    /** The reply as WeChat sends it, built by the SDK's own sender (checksum included). */
    private WXEntryActivity deliver(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // MMessageActV2.send starts an activity instead of returning the intent, so the intent is
        // taken from the shadow application's record of started activities.
        Intent reply = shadowOf(app).getNextStartedActivity();
        reply.putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat's mark on its replies
        // setup runs create, start and resume, so the reply is handled while the activity is
        // created. Idling the looper afterwards runs anything the handler posted.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void authReplyPostsTheCodeAndCloses() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        resp.state = "wechat_sdh_savemoney";
        assertTrue(deliver(resp).isFinishing());
        assertEquals("wx-code-1", LiveDataBus.get().with("sdhWxAuthSuccess").getValue());
    }

    @Test
    public void deniedAuthAndCancelledSharePostTheirFailures() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        auth.errStr = "denied";
        deliver(auth);
        // A denied auth posts its errStr text, while a failed share posts the numeric error code
        // itself.
        assertEquals("denied", LiveDataBus.get().with("sdhWxAuthFail").getValue());

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        deliver(share);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, LiveDataBus.get().with("sdhWxShareFailed").getValue());
    }
}
