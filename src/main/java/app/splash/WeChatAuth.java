/*
 * Registers the app with the WeChat SDK on construction and sends a snsapi_userinfo authorization
 * request, but only after checking that the com.tencent.mm package is installed.
 */
package app.splash;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.AppContextHolder;
import app.adsdk.common.util.PackageUtils;

public class WeChatAuth {

    public IWXAPI api;

    public WeChatAuth() {
        api = WXAPIFactory.createWXAPI(AppContextHolder.getInstance().getContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean sendAuthRequest() {
        if (!PackageUtils.isAppInstalled(AppContextHolder.getInstance().getContext(), "com.tencent.mm")) {
            Toast.makeText(AppContextHolder.getInstance().getContext(), "你未安装微信", Toast.LENGTH_SHORT)
                    .show();
            // Returns false with a short toast when WeChat is missing; otherwise returns the
            // result of sendReq.
            return false;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdh_savemoney";
        return api.sendReq(req);
    }
}
