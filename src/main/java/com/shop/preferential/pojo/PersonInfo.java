/*
 * Plain holder for a name, a phone number and a sortKey, all mutable strings. Unlike the response
 * models, it does not extend ErrorInfo.
 */
package com.shop.preferential.pojo;

public class PersonInfo {
    /**
     * Nothing here derives sortKey from name; it stays at whatever value was last set.
     */
    private String sortKey;
    private String name;
    private String phoneNumber;

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
