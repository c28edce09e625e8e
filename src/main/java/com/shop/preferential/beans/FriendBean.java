/*
 * One friend record with avatar path, name, phone, add time and count fields, plus a nested list
 * of FriendBeans held as its indirect friends. FriendListAdapter shows the outer beans as groups
 * and the getIndirect entries as their children.
 */
package com.shop.preferential.beans;

import java.util.ArrayList;
import java.util.List;

public class FriendBean {
    private long id;
    /**
     * Raw long timestamp, formatted to a date only when displayed.
     */
    private long addtime;
    private String simg;
    private String username;
    private String phone;
    /**
     * Counts are kept as strings, so no numeric check or arithmetic happens here.
     */
    private String count;
    private String direct_num;
    private String indirect_num;
    private String all_num;
    /**
     * Final and filled in place: getIndirect hands out this same list, so children are added
     * through it and it is never null.
     */
    private final List<FriendBean> indirect = new ArrayList<>();

    public void setId(long id) {
        this.id = id;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getSimg() {
        return simg;
    }

    public void setSimg(String simg) {
        this.simg = simg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDirect_num() {
        return direct_num;
    }

    public void setDirect_num(String direct_num) {
        this.direct_num = direct_num;
    }

    public String getIndirect_num() {
        return indirect_num;
    }

    public void setIndirect_num(String indirect_num) {
        this.indirect_num = indirect_num;
    }

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public List<FriendBean> getIndirect() {
        return indirect;
    }
}
