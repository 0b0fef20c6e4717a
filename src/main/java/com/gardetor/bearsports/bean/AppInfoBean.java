/*
 * Plain holder for an app's display data: its name and icon, large and small startup page icons,
 * and the user and privacy agreement URLs. Every field is a public String with a matching getter
 * and setter, so callers may use either, and any field that is not set stays null.
 */
package com.gardetor.bearsports.bean;

public class AppInfoBean {
    public String icon;

    public String largeStartupPageIcon;

    public String name;

    public String privacyAgreementUrl;

    /**
     * Kept beside largeStartupPageIcon; the class stores both images and does not choose between
     * them.
     */
    public String smallStartupPageIcon;

    public String userAgreementUrl;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLargeStartupPageIcon() {
        return largeStartupPageIcon;
    }

    public void setLargeStartupPageIcon(String largeStartupPageIcon) {
        this.largeStartupPageIcon = largeStartupPageIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public String getSmallStartupPageIcon() {
        return smallStartupPageIcon;
    }

    public void setSmallStartupPageIcon(String smallStartupPageIcon) {
        this.smallStartupPageIcon = smallStartupPageIcon;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }
}
