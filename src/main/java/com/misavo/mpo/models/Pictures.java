/*
 * Holds one picture row fetched from the "pictures" array at AppConstant.ws_pictures, each item
 * under "picture". DataUpdate needs both constructors and the three getters by their exact names.
 */
package com.misavo.mpo.models;

import com.misavo.mpo.helpers.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class Pictures {
    public static final String file = AppConstant.ws_pictures;
    public static final String element = "picture";
    public static final String elements = "pictures";
    public int picture_id;
    public String picture_name;
    public int picture_order;
    public String picture_url;

    /**
     * A missing key leaves its field at 0 or null without any log.
     */
    public Pictures(JSONObject item){
        try {
            picture_id = item.getInt("picture_id");
        } catch (JSONException e) {}
        try {
            picture_name = item.getString("picture_name");
        } catch (JSONException e) {}
        try {
            picture_order = item.getInt("picture_order");
        } catch (JSONException e) {}
        try {
            picture_url = item.getString("picture_url");
        } catch (JSONException e) {}
    }
    public Pictures(){
    }

    public String getJsonFileName(){
        return file;
    }
    public String getStrElement(){
        return element;
    }
    public String getStrElements(){
        return elements;
    }
}
