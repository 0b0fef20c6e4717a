/*
 * A plain mutable bean with public fields and matching getters and setters. No accessor validates,
 * converts or copies anything.
 */
package com.gardetor.bearsports.account.bean;

/**
 * A car of the user as the server describes it (keys in AccountConverter).
 */
public class UserCarInfo {
    /**
     * The Long fields are boxed, so each one can be null. Its getter then returns null, and
     * unboxing it into a long throws NullPointerException.
     */
    public Long id;
    public String icon;
    public String brandName;
    public Long brandId;
    public String brandUrl;
    public Long bigType;
    public String bigTypeName;
    public Long smallType;
    public String smallTypeName;
    public String name;
    public String licen;
    public String engine;
    public String frame;
    /**
     * A primitive, so it is false on a new object and can never be null.
     */
    public boolean isDefault;
    /**
     * id and userCarId are separate fields; nothing here links or derives one from the other.
     */
    public Long userCarId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public Long getBigType() {
        return bigType;
    }

    public void setBigType(Long bigType) {
        this.bigType = bigType;
    }

    public String getBigTypeName() {
        return bigTypeName;
    }

    public void setBigTypeName(String bigTypeName) {
        this.bigTypeName = bigTypeName;
    }

    public Long getSmallType() {
        return smallType;
    }

    public void setSmallType(Long smallType) {
        this.smallType = smallType;
    }

    public String getSmallTypeName() {
        return smallTypeName;
    }

    public void setSmallTypeName(String smallTypeName) {
        this.smallTypeName = smallTypeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLicen() {
        return licen;
    }

    public void setLicen(String licen) {
        this.licen = licen;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    /**
     * Reads the field of the same name. The getter and setter drop the "is" prefix on the setter
     * side only, as setDefault.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Long getUserCarId() {
        return userCarId;
    }

    public void setUserCarId(Long userCarId) {
        this.userCarId = userCarId;
    }
}
