/*
 * Turns one JSON object into a read-only information item with id, image URL, creation time, title
 * and link, all read once in the constructor.
 */
package com.alvovik.sudi.Module.Index.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Index_Information_Data {

    private JSONObject jsonObject;

    private String id;
    private String imgUrl;
    private String createTime;
    private String title;
    private String url;

    public Index_Information_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    /**
     * Each key is read in its own try block, so a missing or unreadable key leaves just that field
     * null and logs the stack trace while the others still load; for example, an object without
     * imgUrl still yields its title, and the adapter then clears the image.
     */
    private void InitData() {
        try {
            id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            imgUrl = jsonObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            createTime = jsonObject.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            title = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
