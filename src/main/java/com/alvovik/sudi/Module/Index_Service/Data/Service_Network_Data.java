/*
 * Holds one service network entry read from a JSON object when it is constructed. Each of the
 * seven string fields is read in its own try block. A missing key therefore leaves only that field
 * null and prints a stack trace, while the remaining fields are still read. The getters return the
 * stored values unchanged.
 */
package com.alvovik.sudi.Module.Index_Service.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class Service_Network_Data {
    /**
     * The source object is kept only so InitData can read it during construction.
     */
    private JSONObject jsonObject;
    private String id;
    private String address;
    private String name;
    private String contactPhone;
    private String distance;
    private String lng;
    private String lat;

    public Service_Network_Data(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        InitData();
    }

    private void InitData(){
        try {
            id=jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            address = jsonObject.getString("address");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON key is all lowercase, contactphone, unlike the field name.
        try {
            contactPhone = jsonObject.getString("contactphone");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // getString also turns numeric JSON values into text, so distance and the coordinates
            // come back as strings, for example 1.5 becomes "1.5".
            distance= jsonObject.getString("distance");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            lng= jsonObject.getString("lng");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            lat= jsonObject.getString("lat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
