package com.tencent.qqpim.discovery;

/**
 * Stand-in for Tencent qqpim discovery (shanhu's own ads): AdDisplayModel. text1 is the title,
 * text2 the app or advertiser name; an app ad has appDownloadUrl and packageName, a page ad
 * jumpUrl.
 */
public class AdDisplayModel {
    public String text1;
    public String text2;
    public String iconUrl;
    public String imageUrl;
    public String jumpUrl;
    public String appDownloadUrl;
    public String packageName;
}
