/*
 * Holds one contact's id, phone number, name, photo bitmap and an invited flag.
 */
package com.shop.preferential.beans;

import android.graphics.Bitmap;

public class Contact {
    private int contactId;
    /**
     * The number is kept exactly as given, with no normalisation here.
     */
    private String number;
    private String name;
    private Bitmap photo;
    private boolean invited;

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public boolean isInvited() {
        return invited;
    }
}
