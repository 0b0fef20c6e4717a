package com.gardetor.bearsports.account.bean;

/**
 * The logged-in user as the server describes it (keys in AccountConverter): petname is the shown name, icon the avatar URL, mobNum the phone number the user logs in with.
 */
public class UserInfo {
    public String userId;
    public String petname;
    public int credit;
    public int level;
    public String levelText;
    public String balance;
    public String lastLogTime;
    public String createTime;
    public String mobNum;
    public String birthday;
    public int sex;
    public String icon;
    public String city;
    public int collectNum;
    public String oil;
    public double coupon;
    public String moneyFromShare;
    public boolean checkinRemind;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPetname() {
        return petname;
    }

    public void setPetname(String petname) {
        this.petname = petname;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getLastLogTime() {
        return lastLogTime;
    }

    public void setLastLogTime(String lastLogTime) {
        this.lastLogTime = lastLogTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMobNum() {
        return mobNum;
    }

    public void setMobNum(String mobNum) {
        this.mobNum = mobNum;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public String getOil() {
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public double getCoupon() {
        return coupon;
    }

    public void setCoupon(double coupon) {
        this.coupon = coupon;
    }

    public String getMoneyFromShare() {
        return moneyFromShare;
    }

    public void setMoneyFromShare(String moneyFromShare) {
        this.moneyFromShare = moneyFromShare;
    }

    public boolean isCheckinRemind() {
        return checkinRemind;
    }

    public void setCheckinRemind(boolean checkinRemind) {
        this.checkinRemind = checkinRemind;
    }
}
