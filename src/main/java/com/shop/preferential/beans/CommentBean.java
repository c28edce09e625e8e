/*
 * Mutable record of one comment: name, image, time, content and an img JSONArray. The time is
 * stored as text and never parsed, and img keeps the raw JSONArray, so readers index it with
 * JSONArray calls.
 */
package com.shop.preferential.beans;

import org.json.JSONArray;

public class CommentBean {
    private String name;
    private String image;
    private String time;
    private String content;
    private JSONArray img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JSONArray getImg() {
        return img;
    }

    public void setImg(JSONArray img) {
        this.img = img;
    }
}
