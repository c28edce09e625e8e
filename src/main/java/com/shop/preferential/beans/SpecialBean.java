/*
 * Mutable record holding id, name and simg strings, each null until set.
 */
package com.shop.preferential.beans;

public class SpecialBean {
    private String id;
    private String name;
    private String simg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimg() {
        return simg;
    }

    public void setSimg(String simg) {
        this.simg = simg;
    }
}
