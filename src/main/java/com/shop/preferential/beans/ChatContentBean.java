/*
 * Read-only chat entry holding message content and whether it is the friend's.
 */
package com.shop.preferential.beans;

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
