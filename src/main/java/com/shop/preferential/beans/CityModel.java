/*
 * Serializable record of one city with its id, name and list of AreaModel entries. Serializing it
 * also serializes the area list, so the list implementation used must itself be serializable.
 */
package com.shop.preferential.beans;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable {
    private String cityId;
    private String cityName;
    private List<AreaModel> areaModels;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<AreaModel> getAreaModels() {
        return areaModels;
    }

    public void setAreaModels(List<AreaModel> areaModels) {
        this.areaModels = areaModels;
    }
}
