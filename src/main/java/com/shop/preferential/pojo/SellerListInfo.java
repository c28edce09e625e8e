/*
 * Response model for a paged merchant list: ErrorInfo's status, a list of SellerInfo entries under
 * hotList, and pageCount as text. Each merchant adds score and qrImage to the fields IndexHotInfo
 * carries. All values are read-only strings.
 */
package com.shop.preferential.pojo;

import java.util.List;

public class SellerListInfo extends ErrorInfo {
    /**
     * Named hotList as in HotInfo, but typed SellerInfo.
     */
    private List<SellerInfo> hotList;
    private String pageCount;

    public List<SellerInfo> getHotList() {
        return hotList;
    }

    public String getPageCount() {
        return pageCount;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing SellerListInfo.
     */
    public class SellerInfo {
        private String merchantId;
        private String merchantName;
        private String merchantAddress;
        private String averageCost;
        private String merchantImages;
        private String score;
        private String distance;
        private String qrImage;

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

        public String getScore() {
            return score;
        }

        public String getDistance() {
            return distance;
        }

        public String getQrImage() {
            return qrImage;
        }
    }
}
