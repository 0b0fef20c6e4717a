package com.gardetor.bearsports.carlife.bean;

import java.io.Serializable;

/**
 * One service entry: a main-screen tab or a drawer row. value is the action JSON
 * ({"launch":..., "launchParams":{...}}) that the tab fragments and the router read; action is the
 * entry's open type and, with code, names its badge.
 */
public class ServiceItemInfo implements Serializable {
    private String name;
    private String summary;
    private String icon;
    private String af_icon;
    private String value;
    private int action;
    private String code;
    private boolean mustLogin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAf_icon() {
        return af_icon;
    }

    public void setAf_icon(String af_icon) {
        this.af_icon = af_icon;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean getMustLogin() {
        return mustLogin;
    }

    public void setMustLogin(boolean mustLogin) {
        this.mustLogin = mustLogin;
    }
}
