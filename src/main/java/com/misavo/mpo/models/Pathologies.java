/*
 * Holds one pathology row, read from each "pathologie" object of the "pathologies" array at
 * AppConstant.ws_pathologies and stored by DataUpdate through insertPathologies.
 */
package com.misavo.mpo.models;

import com.misavo.mpo.helpers.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class Pathologies {
    public static final String file = AppConstant.ws_pathologies;
    public static final String element = "pathologie";
    public static final String elements = "pathologies";
    public int pathologie_id;
    public String pathologie_name;
    public int pathologie_order;
    public String pathologie_description;
    public String pathologie_linked_pages;

    /**
     * Keys are optional and errors are silent. pathologie_description is never read, so it stays
     * null.
     */
    public Pathologies(JSONObject item){
        try {
            pathologie_id = item.getInt("pathologie_id");
        } catch (JSONException e) {}
        try {
            pathologie_name = item.getString("pathologie_name");
        } catch (JSONException e) {}
        try {
            pathologie_order = item.getInt("pathologie_order");
        } catch (JSONException e) {}
        try {
            pathologie_linked_pages = item.getString("pathologie_linked_pages");
        } catch (JSONException e) {}
    }
    public Pathologies(){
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
