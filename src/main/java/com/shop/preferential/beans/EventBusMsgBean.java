/*
 * Message object with a required type string and optional payloads: one object and two strings.
 */
package com.shop.preferential.beans;

public class EventBusMsgBean {
    /**
     * Final and set only in the constructor, so a message's type cannot change. The payload fields
     * stay null until their setters run.
     */
    private final String type;
    private Object obj;
    private String str1;
    private String str2;

    public EventBusMsgBean(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getStr1() {
        return str1;
    }

    public void setStr1(String str1) {
        this.str1 = str1;
    }

    public String getStr2() {
        return str2;
    }

    public void setStr2(String str2) {
        this.str2 = str2;
    }
}
