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

    public List<MultiplesAdInfosBean> getMultiplesAdInfos() {
        return multiplesAdInfos;
    }

    public List<AdInfo> getRecommendAdInfos() {
        return recommendAdInfos;
    }

    public String getDescription() {
        return description;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public int getBonusAmount() {
        return bonusAmount;
    }

    public int getMultipleBonusAmount() {
        return multipleBonusAmount;
    }

    public boolean isSkipTransitionAnim() {
        return skipTransitionAnim;
    }

    public SimpleUser getSimpleUser() {
        return simpleUser;
    }

    public static class MayLikeAdInfosBean extends AdInfoBean {
        private boolean deepLinkEnable;

        public boolean isDeepLinkEnable() {
            return deepLinkEnable;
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

        public double getRmb() {
            return rmb;
        }
    }
}
