package com.qq.e.comm.util;

import standin.StandIn;

/** Stand-in for GDT (广点通) SDK: AdError, the code and message of a failed ad. */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The stand-ins' answer to a position id (see standin.StandIn): 4001 for an empty one, 5004
     * (no ad) for one starting with "fail", null when an ad is made.
     */
    public static AdError forPosId(String posId) {
        switch (StandIn.check(posId)) {
            case StandIn.EMPTY_ID:
                return new AdError(4001, "参数错误");
            case StandIn.NO_AD:
                return new AdError(5004, "没有广告");
            default:
                return null;
        }
    }
}
