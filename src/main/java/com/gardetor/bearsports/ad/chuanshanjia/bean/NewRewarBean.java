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

    public void setBonusResponse(BonusResponseBean bonusResponse) {
        this.bonusResponse = bonusResponse;
    }

    public int getNextCountDownTime() {
        return nextCountDownTime;
    }

    public void setNextCountDownTime(int nextCountDownTime) {
        this.nextCountDownTime = nextCountDownTime;
    }

    public double getConvertedRmb() {
        return convertedRmb;
    }

    public void setConvertedRmb(double convertedRmb) {
        this.convertedRmb = convertedRmb;
    }

    public static class BonusResponseBean {
        private String bonusItemId;
        private String taskCode;
        private String description;
        private int bonusAmount;

        public String getBonusItemId() {
            return bonusItemId;
        }

        public void setBonusItemId(String bonusItemId) {
            this.bonusItemId = bonusItemId;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getBonusAmount() {
            return bonusAmount;
        }

        public void setBonusAmount(int bonusAmount) {
            this.bonusAmount = bonusAmount;
        }
    }
}
