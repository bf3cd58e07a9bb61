/*
 * Holds one service row built from a JSON object. It lacks the file and element constants and the
 * getters, so DataUpdate's reflective download chain cannot load it.
 */
package com.misavo.mpo.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Services {
    public int service_id;
    public String service_name;
    public int service_order;
    public Services(JSONObject item){
        try {
            service_id = item.getInt("service_id");
        } catch (JSONException e) {}
        try {
            service_name = item.getString("service_name");
        } catch (JSONException e) {}
        try {
            service_order = item.getInt("service_order");
        } catch (JSONException e) {}
    }
    public Services(){
    }
}
