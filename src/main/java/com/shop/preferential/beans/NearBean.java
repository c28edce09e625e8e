/*
 * Mutable record of one nearby entry. It holds id, name, distance, image, surprised and discount
 * strings, plus six numbered boolean flags, hui1 to hui6. Every string field is null until its
 * setter fills it.
 */
package com.shop.preferential.beans;

public class NearBean {
    private String id;
    private String name;
    /**
     * Distance is kept as text, so a caller that wants to sort or compare must parse it.
     */
    private String distance;
    private String image;
    private String surprised;
    private String discount;
    /**
     * The six flags are independent. Each starts false and changes only through its own setter, so
     * any combination of them can be true at once.
     */
    private boolean hui1;
    private boolean hui2;
    private boolean hui3;
    private boolean hui4;
    private boolean hui5;
    private boolean hui6;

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSurprised() {
        return surprised;
    }

    public void setSurprised(String surprised) {
        this.surprised = surprised;
    }

    public String getDiscount() {
        return discount;
    }

    public boolean isHui1() {
        return hui1;
    }

    public void setHui1(boolean hui1) {
        this.hui1 = hui1;
    }

    public boolean isHui2() {
        return hui2;
    }

    public boolean isHui3() {
        return hui3;
    }

    public boolean isHui4() {
        return hui4;
    }

    public boolean isHui5() {
        return hui5;
    }

    public boolean isHui6() {
        return hui6;
    }

    public void setHui2(boolean hui2) {
        this.hui2 = hui2;
    }

    public void setHui3(boolean hui3) {
        this.hui3 = hui3;
    }

    public void setHui4(boolean hui4) {
        this.hui4 = hui4;
    }

    public void setHui5(boolean hui5) {
        this.hui5 = hui5;
    }

    public void setHui6(boolean hui6) {
        this.hui6 = hui6;
    }
}
