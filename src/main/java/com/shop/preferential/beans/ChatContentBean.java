package com.shop.preferential.beans;

/** One message of a chat: its text, and whether the friend wrote it. */
public class ChatContentBean {
    private boolean isFriend;
    private String content;

    public boolean getIsFriend() {
        return isFriend;
    }

    public String getContent() {
        return content;
    }
}
