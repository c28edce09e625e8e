/*
 * Carries only a personImage string in addition to the state inherited from ErrorInfo.
 */
package com.shop.preferential.pojo;

public class MyUserInfo extends ErrorInfo {
    private String personImage;

    public String getPersonImage() {
        return personImage;
    }

    public void setPersonImage(String personImage) {
        this.personImage = personImage;
    }
}
