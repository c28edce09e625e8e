/*
 * Holds a merchant name, rebate amount and QR code URL on top of the state inherited from
 * ErrorInfo; the rebate is kept as a String, so callers parse it themselves.
 */
package com.shop.preferential.pojo;

public class CommentInfo extends ErrorInfo {
    private String merchantName;
    private String rebateMoney;
    private String qrcodeUrl;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public void setRebateMoney(String rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }
}
