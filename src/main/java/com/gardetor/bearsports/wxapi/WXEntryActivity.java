/*
 * WeChat opens this activity with its reply. onCreate or onNewIntent hands the intent to the
 * IWXAPI, which calls back onReq or onResp on this object, and each path ends in finish(), so the
 * screen closes after one reply.
 */
package com.gardetor.bearsports.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import base.bus.LiveDataBus;

/**
 * Where WeChat delivers its reply to an auth or share request: the outcome is posted on the
 * LiveDataBus channels the web pages' hosts watch (sdhWxAuthSuccess with the auth code,
 * sdhWxAuthFail, sdhWxShareSuccess, sdhWxShareFailed), then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the same app id as WeChatAuth registers
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returns false when the intent holds nothing the API can read; no callback
        // will follow, so the activity closes here instead of staying blank.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent when WeChat reuses a running instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not served; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (ok) {
                // The cast holds because the type is COMMAND_SENDAUTH. LiveData's postValue may be
                // called from any thread and delivers on the main thread.
                LiveDataBus.get().with("sdhWxAuthSuccess").postValue(((SendAuth.Resp) resp).code);
            } else {
                LiveDataBus.get().with("sdhWxAuthFail").postValue(resp.errStr);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Share outcomes carry the error code (ERR_OK on success); replies of any other type
            // post nothing but still close the screen.
            LiveDataBus.get().with(ok ? "sdhWxShareSuccess" : "sdhWxShareFailed").postValue(resp.errCode);
        }
        finish();
    }
}
