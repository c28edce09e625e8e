/*
 * Response model for a city list: ErrorInfo's code and message plus a list of CityInfo entries.
 * Each entry has an area id, a name, a letter, a city flag and coordinates kept as the strings log
 * and lat. cityList and areaId have no setters. The name, letter, flag and coordinates can be
 * rewritten after the object is filled.
 */
package com.shop.preferential.pojo;

import java.util.List;

public class CityListInfo extends ErrorInfo {
    private List<CityInfo> cityList;

    public List<CityInfo> getCityList() {
        return cityList;
    }

    /**
     * A non-static inner class, so every CityInfo instance needs an enclosing CityListInfo.
     */
    public class CityInfo {
        private boolean city;
        private String areaId;
        private String areaName;
        private String letter;
        /**
         * Coordinates are held as text, so callers parse them; a value that is not a number would
         * fail at that point.
         */
        private String log;
        private String lat;

        public boolean isCity() {
            return city;
        }

        public void setCity(boolean city) {
            this.city = city;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public String getLog() {
            return log;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }
    }
}
