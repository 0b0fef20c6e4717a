/*
 * Carries the settings for the push float window from the sender to MessageFloatActivity inside an
 * Intent extra. The activity reads type to choose a native card (1) or a web page (2), then reads
 * the matching fields through the getters. Parcelable support lets the object cross the Intent:
 * writeToParcel and the Parcel constructor must walk the fields in exactly the same order, or
 * every later field is read into the wrong slot.
 */
package com.gardetor.bearsports.push.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：Float Win Activity调用startActivity的Intent中需要携带的数据类
 */
public class FloatWinParamsInfo implements Parcelable {

    /**
     * MessageFloatActivity only handles 1 (native title, image, text and button) and 2 (web page);
     * any other value leaves both panes as the layout sets them, and only the close button is
     * wired.
     */
    public int type;       // 类型
    public String imageUrl;
    public String title;
    public String content;
    public String jumpUrl;
    public String url;
    public String buttonText;
    public String backgroundColor;
    /**
     * For type 2, non-blank html is loaded in place of url, so url is used only when html is null
     * or whitespace.
     */
    public String html;
    /**
     * Decides whether the share bar is shown under the web page.
     */
    public boolean showShare;
    public String shareImage;
    public String shareUrl;
    public String shareTitle;

    public void setType(int type){
        this.type = type;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getContent() {
        return content;
    }

    public String getHtml() {
        return html;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public FloatWinParamsInfo() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format and must match the Parcel constructor field for
        // field; adding a field means adding it at the same position in both.
        dest.writeInt(type);
        dest.writeString(imageUrl);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(jumpUrl);
        dest.writeString(url);
        dest.writeString(buttonText);
        dest.writeString(backgroundColor);
        dest.writeString(html);
        // A boolean is stored as an int, 1 for true and 0 for false.
        dest.writeInt(showShare ? 1 : 0);
        dest.writeString(shareImage);
        dest.writeString(shareUrl);
        dest.writeString(shareTitle);
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads in the same order that writeToParcel writes; strings written as null come back as
     * null.
     */
    public FloatWinParamsInfo(Parcel in) {
        type = in.readInt();
        imageUrl = in.readString();
        title = in.readString();
        content = in.readString();
        jumpUrl = in.readString();
        url = in.readString();
        buttonText = in.readString();
        backgroundColor = in.readString();
        html = in.readString();
        // Any stored value other than 1 gives false.
        showShare = in.readInt() == 1;
        shareImage = in.readString();
        shareUrl = in.readString();
        shareTitle = in.readString();
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this static field; Intent.getParcelableExtra uses it to rebuild the
     * object through the Parcel constructor.
     */
    public static final Creator<FloatWinParamsInfo> CREATOR = new Creator<FloatWinParamsInfo>() {
        @Override
        public FloatWinParamsInfo createFromParcel(Parcel in) {
            return new FloatWinParamsInfo(in);
        }

        @Override
        public FloatWinParamsInfo[] newArray(int size) {
            return new FloatWinParamsInfo[size];
        }
    };
}
