/*
 * Plain holder for a button's settings: its action, name, button colour, highlight colour and
 * title colour, each a public String with a getter and setter. Colours are kept as text. Nothing
 * here parses or checks them, and fields that are not set stay null.
 */
package com.gardetor.bearsports.bean;

public class ButtonBean {
    public String action;

    public String btnColor;

    public String btnName;

    public String hlightColor;

    public String titleColor;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getHlightColor() {
        return hlightColor;
    }

    public void setHlightColor(String hlightColor) {
        this.hlightColor = hlightColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}
