/*
 * Response model for a home feed: ErrorInfo's status plus a list of IndexHotInfo merchants and a
 * list of IndexAdInfo ads. Each ad is an image and a link. Only adImage can be changed after the
 * object is filled; every other value is a read-only string.
 */
package com.shop.preferential.pojo;

import java.util.List;

public class HotInfo extends ErrorInfo {
    private List<IndexHotInfo> hotList;
    private List<IndexAdInfo> adList;

    public List<IndexHotInfo> getHotList() {
        return hotList;
    }

    public List<IndexAdInfo> getAdList() {
        return adList;
    }

    /**
     * Non-static inner classes such as this one need an enclosing HotInfo instance.
     */
    public class IndexAdInfo {
        private String adImage;
        private String adUrl;

        public String getAdImage() {
            return adImage;
        }

        /**
         * The only setter in this model, so an ad's image can be replaced while its link stays as
         * received.
         */
        public void setAdImage(String adImage) {
            this.adImage = adImage;
        }

        public String getAdUrl() {
            return adUrl;
        }
    }

    public class IndexHotInfo {
        private String merchantId;
        private String merchantName;
        private String merchantAddress;
        private String averageCost;
        private String merchantImages;
        /**
         * Distance is kept as text, the form PublicMethod.tokm accepts for display.
         */
        private String distance;

        public String getMerchantId() {
            return merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantAddress() {
            return merchantAddress;
        }

        public String getAverageCost() {
            return averageCost;
        }

        public String getMerchantImages() {
            return merchantImages;
        }

        public String getDistance() {
            return distance;
        }
    }
}
