/*
 * Holds one push message: its content, its delivery and category codes, and per-user state such as
 * read, clicked and sticky. It can be sent through a Parcel, copied field by field from another
 * instance, and compared by content. equals looks only at what the message shows and how it was
 * sent, so two copies of the same notice with different IDs or timestamps still count as equal.
 * writeToParcel and the Parcel constructor share one fixed field order, and copyFrom must be
 * updated with them whenever a field is added.
 */
package com.gardetor.bearsports.push.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/*
 * 推送消息数据结构
 *
 */
public class MessageInfo implements Parcelable{
	/**
	 * The decimal text of Long.MIN_VALUE, built once when the class loads.
	 */
	public static final String MIN_LONG_STRING = String.valueOf(Long.MIN_VALUE);
	/**
	 * Not part of equals, so it never decides whether two messages match.
	 */
	public long messageId; //消息ID
	public String jumpUrl;
	public String imageUrl;
	public String title;
	public String content;
	public long timestamp;
    public boolean read;
    public int type;
    public int status;
    public int sendType;
    public int pushType;
    public String sourceTag;
    public String extra;
    public boolean clicked;
    public boolean sticky;
    public String userId;
    public int msgCategory;

	public MessageInfo() {

	}


    public void setMsgCategory(int msgCategory) {
        this.msgCategory = msgCategory;
    }

    public int getMsgCategory() {
        return msgCategory;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public long getMessageId() {
		return messageId;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}


	/**
	 * Compares jumpUrl, imageUrl, title, content, type, status, sendType, extra and userId.
	 * messageId, timestamp, read, pushType, sourceTag, clicked, sticky and msgCategory are
	 * ignored. TextUtils.equals treats two nulls as equal, so two messages with null titles and
	 * otherwise equal fields match. Any object that is not a MessageInfo, null included, gives
	 * false.
	 */
	public boolean equals(Object o) {
		boolean equal = false;

		if (o instanceof MessageInfo) {
		    MessageInfo msgInfo = (MessageInfo)o;
			
		    if (TextUtils.equals(this.jumpUrl, msgInfo.jumpUrl)
			&& TextUtils.equals(this.imageUrl, msgInfo.imageUrl)
			&& TextUtils.equals(this.title, msgInfo.title)
			&& TextUtils.equals(this.content, msgInfo.content)
			&& this.type == msgInfo.type
			&& this.status == msgInfo.status
			&& this.sendType == msgInfo.sendType
			&& TextUtils.equals(this.extra, msgInfo.extra)
                        && TextUtils.equals(this.userId, msgInfo.userId)
      ) {

			equal = true;
		    }
		}
		
		return equal;
	}

	public String getSourceTag() {
        return sourceTag;
    }

    public int getPushType() {
        return pushType;
    }

    public String getExtra() {
		return extra;
	}


    public int getSendType() {
		return sendType;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public int getType() {
		return type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isClicked() {
		return clicked;
	}

	public boolean isRead() {
		return read;
	}

	public boolean isSticky() {
		return sticky;
	}

	@Override
	public String toString() {
		// Shows only user, title and content, which is enough to tell messages apart in logs; null
		// fields print as "null".
		return "userid:" + userId + ", title:" + title + ", content:" + content;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the Parcel format and must match the Parcel constructor exactly; a
		// field added here needs the same position there.
		dest.writeLong(messageId);
		dest.writeString(jumpUrl);
		dest.writeString(imageUrl);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeLong(timestamp);
        // Booleans go out as ints, 1 for true and 0 for false, and the reader maps only 1 back to
        // true.
        dest.writeInt(read ? 1 : 0);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(sendType);
		dest.writeInt(pushType);
		dest.writeString(sourceTag);
		dest.writeString(extra);
		dest.writeInt(clicked ? 1 : 0);
        dest.writeInt(sticky ? 1 : 0);
		dest.writeString(userId);
		// msgCategory is written last, so the reader must also read it last.
		dest.writeInt(msgCategory);
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

    /**
     * Mirrors writeToParcel field for field; for example, read is the seventh value and is true
     * only when the stored int is 1.
     */
    public MessageInfo(Parcel in) {
        messageId = in.readLong();
        jumpUrl = in.readString();
        imageUrl = in.readString();
        title = in.readString();
        content = in.readString();
        timestamp = in.readLong();
        read = in.readInt() == 1;
        type = in.readInt();
        status = in.readInt();
        sendType = in.readInt();
        pushType = in.readInt();
        sourceTag = in.readString();
        extra = in.readString();
        clicked = in.readInt() == 1;
        sticky = in.readInt() == 1;
        userId = in.readString();
	    msgCategory = in.readInt();
    }

	public String getContent() {
		return content;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getStatus() {
		return status;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * A null source is ignored and this object is left unchanged. Otherwise every field is
	 * overwritten, including messageId and timestamp, which equals does not compare. String fields
	 * end up sharing the same String objects as the source, which is harmless because Strings are
	 * immutable.
	 */
	public void copyFrom(MessageInfo msgInfo) {
	    if (msgInfo == null) {
	        return;
	    }

	    this.messageId = msgInfo.getMessageId();
	    this.jumpUrl = msgInfo.getJumpUrl();
	    this.imageUrl = msgInfo.getImageUrl();
	    this.title = msgInfo.getTitle();
	    this.content = msgInfo.getContent();
	    this.timestamp = msgInfo.getTimestamp();
	    this.read = msgInfo.isRead();
	    this.type = msgInfo.getType();
	    this.status = msgInfo.getStatus();
	    this.sendType = msgInfo.getSendType();
	    this.pushType = msgInfo.getPushType();
	    this.sourceTag = msgInfo.getSourceTag();
	    this.extra = msgInfo.getExtra();
	    this.clicked = msgInfo.isClicked();
	    this.userId = msgInfo.getUserId();
	    this.sticky = msgInfo.isSticky();
	    this.msgCategory = msgInfo.getMsgCategory();
	}


    /**
     * Parcelable requires this static field; Intent extras and Bundles use it to rebuild instances
     * through the Parcel constructor.
     */
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
