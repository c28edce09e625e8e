/*
 * Mutable record of one preferential entry holding end time, state, sum, mall name, address and
 * discount, all as strings.
 */
package com.shop.preferential.beans;

public class PreferentialBean {
    /**
     * endTime and state are kept as raw text; no date parsing or state mapping happens here.
     */
    private String endTime;
    private String state;
    private String sum;
    private String mall_name;
    private String address;
    private String discount;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getMall_name() {
        return mall_name;
    }

    public void setMall_name(String mall_name) {
        this.mall_name = mall_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
