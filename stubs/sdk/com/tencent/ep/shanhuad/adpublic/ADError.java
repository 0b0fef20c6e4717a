package com.tencent.ep.shanhuad.adpublic;

/** Stand-in for Tencent shanhu (珊瑚) ad SDK: ADError, the code and message of a failed load. */
public class ADError {
    public final int code;
    public final String msg;

    public ADError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
