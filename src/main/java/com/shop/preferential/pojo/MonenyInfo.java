/*
 * Holds money, lucre and todayLucre as strings alongside ErrorInfo state; todayLucre is declared
 * after its accessors but behaves like the other two fields.
 */
package com.shop.preferential.pojo;

public class MonenyInfo extends ErrorInfo {
    private String money;
    private String lucre;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLucre() {
        return lucre;
    }

    public void setLucre(String lucre) {
        this.lucre = lucre;
    }

    public String getTodayLucre() {
        return todayLucre;
    }

    public void setTodayLucre(String todayLucre) {
        this.todayLucre = todayLucre;
    }

    private String todayLucre;
}
