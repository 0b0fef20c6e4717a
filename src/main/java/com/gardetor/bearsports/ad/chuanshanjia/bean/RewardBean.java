package com.gardetor.bearsports.ad.chuanshanjia.bean;

import java.util.List;

/**
 * The reward info of the server (rewardInfo), read with Gson.
 */
public class RewardBean {
    private List<MayLikeAdInfosBean> mayLikeAdInfos;
    private List<MultiplesAdInfosBean> multiplesAdInfos;
    private List<AdInfo> recommendAdInfos;
    private String description;
    private String taskCode;
    private int bonusAmount;
    private int multipleBonusAmount;
    private boolean skipTransitionAnim;
    private SimpleUser simpleUser;

    public List<MayLikeAdInfosBean> getMayLikeAdInfos() {
        return mayLikeAdInfos;
    }

    public void setMayLikeAdInfos(List<MayLikeAdInfosBean> mayLikeAdInfos) {
        this.mayLikeAdInfos = mayLikeAdInfos;
    }

    public List<MultiplesAdInfosBean> getMultiplesAdInfos() {
        return multiplesAdInfos;
    }

    public void setMultiplesAdInfos(List<MultiplesAdInfosBean> multiplesAdInfos) {
        this.multiplesAdInfos = multiplesAdInfos;
    }

    public List<AdInfo> getRecommendAdInfos() {
        return recommendAdInfos;
    }

    public void setRecommendAdInfos(List<AdInfo> recommendAdInfos) {
        this.recommendAdInfos = recommendAdInfos;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public int getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(int bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public int getMultipleBonusAmount() {
        return multipleBonusAmount;
    }

    public void setMultipleBonusAmount(int multipleBonusAmount) {
        this.multipleBonusAmount = multipleBonusAmount;
    }

    public boolean isSkipTransitionAnim() {
        return skipTransitionAnim;
    }

    public void setSkipTransitionAnim(boolean skipTransitionAnim) {
        this.skipTransitionAnim = skipTransitionAnim;
    }

    public SimpleUser getSimpleUser() {
        return simpleUser;
    }

    public void setSimpleUser(SimpleUser simpleUser) {
        this.simpleUser = simpleUser;
    }

    public static class MayLikeAdInfosBean {
        private String showType;
        private String codeId;
        private long adId;
        private int spaceId;
        private String comeId;
        private int imageSizeX;
        private int imageSizeY;
        private String renderType;
        private boolean deepLinkEnable;

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public String getCodeId() {
            return codeId;
        }

        public void setCodeId(String codeId) {
            this.codeId = codeId;
        }

        public long getAdId() {
            return adId;
        }

        public void setAdId(long adId) {
            this.adId = adId;
        }

        public int getSpaceId() {
            return spaceId;
        }

        public void setSpaceId(int spaceId) {
            this.spaceId = spaceId;
        }

        public String getComeId() {
            return comeId;
        }

        public void setComeId(String comeId) {
            this.comeId = comeId;
        }

        public int getImageSizeX() {
            return imageSizeX;
        }

        public void setImageSizeX(int imageSizeX) {
            this.imageSizeX = imageSizeX;
        }

        public int getImageSizeY() {
            return imageSizeY;
        }

        public void setImageSizeY(int imageSizeY) {
            this.imageSizeY = imageSizeY;
        }

        public String getRenderType() {
            return renderType;
        }

        public void setRenderType(String renderType) {
            this.renderType = renderType;
        }

        public boolean isDeepLinkEnable() {
            return deepLinkEnable;
        }

        public void setDeepLinkEnable(boolean deepLinkEnable) {
            this.deepLinkEnable = deepLinkEnable;
        }
    }

    public static class MultiplesAdInfosBean extends MayLikeAdInfosBean {
    }

    public static class AdInfo extends MayLikeAdInfosBean {
    }

    public static class SimpleUser {
        private int amount;
        private double rmb;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public double getRmb() {
            return rmb;
        }

        public void setRmb(double rmb) {
            this.rmb = rmb;
        }
    }
}
