/*
 * Response model for a version check: ErrorInfo's status plus update, title, content and download,
 * all read-only strings that are not parsed here.
 */
package com.shop.preferential.pojo;

public class UpdateInfo extends ErrorInfo {
    private String update;
    private String title;
    private String content;
    private String download;

    public String getUpdate() {
        return update;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDownload() {
        return download;
    }
}
