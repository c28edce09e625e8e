/*
 * Carries a single hcoinsId string on top of the state inherited from ErrorInfo.
 */
package com.shop.preferential.pojo;

public class ExpenditureInfo extends ErrorInfo {
    private String hcoinsId;

    public String getHcoinsId() {
        return hcoinsId;
    }

    public void setHcoinsId(String hcoinsId) {
        this.hcoinsId = hcoinsId;
    }


}
