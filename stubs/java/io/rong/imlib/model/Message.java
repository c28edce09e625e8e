// Stand-in for the RongCloud IM SDK (not served by any registry): a received text message, Parcelable so it can ride in an Intent.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.message.TextMessage;

public class Message implements Parcelable {
    private final String targetId;
    private final Conversation.ConversationType conversationType;
    private final long sentTime;
    private final TextMessage content;

    private Message(String targetId, Conversation.ConversationType conversationType, long sentTime, TextMessage content) {
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.sentTime = sentTime;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, TextMessage content) {
        return new Message(targetId, type, System.currentTimeMillis(), content);
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public long getSentTime() {
        return sentTime;
    }

    /**
     * This stub always returns the text-message name, since its content is only ever a
     * TextMessage. The RongCloud Message returns the object name of whatever content type it
     * carries.
     */
    public String getObjectName() {
        return "RC:TxtMsg";
    }

    public TextMessage getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetId);
        dest.writeString(conversationType.name());
        dest.writeLong(sentTime);
        dest.writeString(content.getContent());
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in.readString(), Conversation.ConversationType.valueOf(in.readString()), in.readLong(),
                    TextMessage.obtain(in.readString()));
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
