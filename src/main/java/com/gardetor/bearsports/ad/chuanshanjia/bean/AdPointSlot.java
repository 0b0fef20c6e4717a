package com.gardetor.bearsports.ad.chuanshanjia.bean;

/**
 * The ad and task that a download or click report is about.
 */
public class AdPointSlot {

    private String taskCode;
    private String uuId;
    private String spaceId;
    private String adId;
    private String showType;

    public String getTaskCode() {
        return taskCode;
    }

    public String getUuId() {
        return uuId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getAdId() {
        return adId;
    }

    public String getShowType() {
        return showType;
    }

    public static class Builder {

        private final AdPointSlot slot = new AdPointSlot();

        public Builder setTaskCode(String taskCode) {
            slot.taskCode = taskCode;
            return this;
        }

        public Builder setUuId(String uuId) {
            slot.uuId = uuId;
            return this;
        }

        public Builder setSpaceId(String spaceId) {
            slot.spaceId = spaceId;
            return this;
        }

        public Builder setAdId(String adId) {
            slot.adId = adId;
            return this;
        }

        public Builder setShowType(String showType) {
            slot.showType = showType;
            return this;
        }

        public AdPointSlot build() {
            return slot;
        }
    }
}
