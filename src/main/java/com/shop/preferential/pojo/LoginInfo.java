/*
 * Holds a person's profile and account fields as strings on top of ErrorInfo state: id, nikename,
 * phone, image, sex, token, protect, three QR fields, birthday and address.
 */
package com.shop.preferential.pojo;

public class LoginInfo extends ErrorInfo {
    private String personId;
    /**
     * nikename, personImage, personSex, birthday and personAddress start as empty strings, so
     * reading them before they are set gives "" instead of null; personId, personTel, personToken,
     * protect and the three QR fields have no default.
     */
    private String nikename = "";
    private String personTel;
    private String personImage = "";
    private String personSex = "";
    private String personToken;
    private String protect;
    private String qrImage;
    private String qrInvite;
    private String birthday = "";
    private String personAddress ="";
    private String qrAddress;

    public String getQrAddress() {
        return qrAddress;
    }

    public void setQrAddress(String qrAddress) {
        this.qrAddress = qrAddress;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPersonAddress() {
        return personAddress;
    }

    public void setPersonAddress(String personAddress) {
        this.personAddress = personAddress;
    }

    public String getProtect() {
        return protect;
    }

    public void setProtect(String protect) {
        this.protect = protect;
    }

    public String getQrImage() {
        return qrImage;
    }

    public void setQrImage(String qrImage) {
        this.qrImage = qrImage;
    }

    public String getQrInvite() {
        return qrInvite;
    }

    public void setQrInvite(String qrInvite) {
        this.qrInvite = qrInvite;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getPersonTel() {
        return personTel;
    }

    public void setPersonTel(String personTel) {
        this.personTel = personTel;
    }

    public String getPersonImage() {
        return personImage;
    }

    public void setPersonImage(String personImage) {
        this.personImage = personImage;
    }

    public String getPersonSex() {
        return personSex;
    }

    public void setPersonSex(String personSex) {
        this.personSex = personSex;
    }

    public String getPersonToken() {
        return personToken;
    }

    public void setPersonToken(String personToken) {
        this.personToken = personToken;
    }
}
