/*
 * Wraps the ad SDK's ADError so the app can carry its own negative error codes next to SDK errors
 * and print either as a compact {msg, code} string.
 */
package app.ad.error;

import androidx.annotation.NonNull;

import com.tencent.ep.shanhuad.adpublic.ADError;

public class AppAdError extends ADError {

    public static final int CODE_NOT_INITIALIZED = -1;
    public static final String MESSAGE_NOT_INITIALIZED = "SDK 未初始化成功";
    public static final int CODE_EMPTY_AD_LIST = -2;
    public static final String MESSAGE_EMPTY_AD_LIST = "广告列表为空";
    public static final int CODE_TASK_EXCEPTION = -3;
    public static final String MESSAGE_TASK_EXCEPTION = "任务异常";
    public static final int CODE_NO_AD_SLOT = -4;
    public static final String MESSAGE_NO_AD_SLOT = "没有配置对应广告位或任务类型";

    /**
     * Copies only the code and message of the SDK error, so error must not be null.
     */
    public AppAdError(ADError error) {
        super(error.code, error.msg);
    }

    public AppAdError(String msg, int code) {
        super(code, msg);
    }

    @NonNull
    @Override
    public String toString() {
        return "{" +
                "msg:" + super.msg +
                ", code:" + super.code +
                '}';
    }
}
