/*
 * Serializable record of one area: its id and name, plus the cityId linking it to a CityModel.
 * Being Serializable lets it travel inside CityModel's area list.
 */
package com.shop.preferential.beans;

import java.io.Serializable;

public class AreaModel implements Serializable {
    private String areaId;
    private String areaName;
    private String cityId;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
