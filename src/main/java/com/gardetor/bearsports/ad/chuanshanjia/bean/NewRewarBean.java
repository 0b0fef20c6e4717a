package com.gardetor.bearsports.ad.chuanshanjia.bean;

/**
 * The new-guide reward of the server, read with Gson.
 */
public class NewRewarBean {
    private BonusResponseBean bonusResponse;
    private int nextCountDownTime;
    private double convertedRmb;

    public BonusResponseBean getBonusResponse() {
        return bonusResponse;
    }

    public int getNextCountDownTime() {
        return nextCountDownTime;
    }

    public double getConvertedRmb() {
        return convertedRmb;
    }

    public static class BonusResponseBean {
        private String bonusItemId;
        private String taskCode;
        private String description;
        private int bonusAmount;

        public String getBonusItemId() {
            return bonusItemId;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public String getDescription() {
            return description;
        }

        public int getBonusAmount() {
            return bonusAmount;
        }
    }
}
