/*
 * Groups contacts under one index letter.
 */
package com.shop.preferential.beans;

import java.util.ArrayList;
import java.util.List;

public class ContactBean {
    private String letter;
    /**
     * The list is created up front and getContact returns it live, so callers add contacts
     * straight into it and it is never null.
     */
    private List<Contact> contact = new ArrayList<Contact>();

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public List<Contact> getContact() {
        return contact;
    }
}
