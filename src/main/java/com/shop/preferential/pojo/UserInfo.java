/*
 * The logged-in user's details: id, token, nickname, sex, birthday, image and address as strings,
 * plus a photo Bitmap kept in memory. Unlike the response models, it does not extend ErrorInfo,
 * and every field has a setter.
 */
package com.shop.preferential.pojo;

import android.graphics.Bitmap;

public class UserInfo {
    private String personId;
    private String token;
    private String nickname;
    private String personSex;
    private String personBirthday;
    private String personImage;
    private String personAddress;
    /**
     * Write-only, since there is no getter; the bitmap stays reachable for as long as this object
     * does.
     */
    private Bitmap photo;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPersonSex() {
        return personSex;
    }

    public void setPersonSex(String personSex) {
        this.personSex = personSex;
    }

    public String getPersonBirthday() {
        return personBirthday;
    }

    public void setPersonBirthday(String personBirthday) {
        this.personBirthday = personBirthday;
    }

    public String getPersonImage() {
        return personImage;
    }

    public void setPersonImage(String personImage) {
        this.personImage = personImage;
    }

    public String getPersonAddress() {
        return personAddress;
    }

    public void setPersonAddress(String personAddress) {
        this.personAddress = personAddress;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
