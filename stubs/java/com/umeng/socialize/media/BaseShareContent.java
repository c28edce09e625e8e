// Stand-in for the Umeng social share SDK, old API (not served by any registry): the text, title, link and image of a share.
package com.umeng.socialize.media;

public class BaseShareContent {
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    /**
     * The text is dropped here; Umeng's share content keeps it.
     */
    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShareMedia(UMImage image) {
        shareImage = image;
    }

    public UMImage getShareMedia() {
        return shareImage;
    }
}
