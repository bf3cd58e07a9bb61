/*
 * Holds one video entry parsed from a JSON object, plus the web service file name and the singular
 * and plural element keys that go with it.
 */
package com.misavo.mpo.models;

import com.misavo.mpo.helpers.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class Videos {
    public int video_id,video_order;
    public String video_name,video_url;

    public static final String file = AppConstant.ws_videos;

    public static final String element = "video";
    public static final String elements = "videos";

    public Videos() {
    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key leaves only that field
     * at its default (0 or null) and the other fields are still filled.
     */
    public Videos(JSONObject json) {
        try {
            this.video_id = json.getInt("video_id");
        } catch (JSONException e) {}
        try {
            this.video_name = json.getString("video_name");
        }catch(JSONException e){}
        try {
            this.video_url = json.getString("video_url");
        }catch(JSONException e){}
        try {
            this.video_order = json.getInt("video_order");
        }catch(JSONException e){}

    }

    public String getJsonFileName() {
        return file ;
    }
    public String getStrElement()  {return element;}
    public String getStrElements()   {return elements;}
}
