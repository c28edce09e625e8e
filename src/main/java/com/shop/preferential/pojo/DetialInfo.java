/*
 * Response model for one merchant's detail page: ErrorInfo's status plus the merchant's name,
 * cost, phone, address, score, collect value, images and coordinates. It also holds a list of
 * ShopInfo entries and a list of DetialResult reviews. No field has a setter, and every number is
 * kept as text, so callers parse score, averageCost and the coordinates themselves.
 */
package com.shop.preferential.pojo;

import java.util.List;

public class DetialInfo extends ErrorInfo {
    private String merchantName;
    private String averageCost;
    private String merchantTel;
    private String merchantAddress;
    private String score;
    private String collect;
    private String merchantImages;
    /**
     * Coordinates as text, stored under the names lat and log that the other models also use.
     */
    private String lat;
    private String log;
    /**
     * Entries with their own id, name and images, separate from the merchant this object
     * describes.
     */
    private List<ShopInfo> shopList;
    /**
     * Holds DetialResult reviews despite the name classList, which other models use for their own
     * lists.
     */
    private List<DetialResult> classList;

    public String getMerchantName() {
        return merchantName;
    }

    public String getAverageCost() {
        return averageCost;
    }

    public String getMerchantTel() {
        return merchantTel;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public String getScore() {
        return score;
    }

    public String getCollect() {
        return collect;
    }

    public String getMerchantImages() {
        return merchantImages;
    }

    public String getLat() {
        return lat;
    }

    public String getLog() {
        return log;
    }

    public List<ShopInfo> getShopList() {
        return shopList;
    }

    public List<DetialResult> getClassList() {
        return classList;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing DetialInfo.
     */
    public class ShopInfo {
        private String merchantId;
        private String merchantName;
        private String merchantImages;

        public String getMerchantId() {
            return merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantImages() {
            return merchantImages;
        }
    }

    /**
     * One review: the reviewer's name, the time, the text and its own score, all kept as strings.
     */
    public class DetialResult {
        private String personName;
        private String evaluateTime;
        private String evaluateContent;
        private String score;

        public String getPersonName() {
            return personName;
        }

        public String getEvaluateTime() {
            return evaluateTime;
        }

        public String getEvaluateContent() {
            return evaluateContent;
        }

        public String getScore() {
            return score;
        }
    }
}
