/*
 * Holds one extra page row. DataUpdate reads items from the "nodes" array at
 * AppConstant.ws_otherpages, each wrapped under "node", and stores them through the database
 * method insertOther_pages, whose name is built from this class name.
 */
package com.misavo.mpo.models;

import com.misavo.mpo.helpers.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class Other_pages {
    public static final String file = AppConstant.ws_otherpages;
    public static final String element = "node";
    public static final String elements = "nodes";
    public int other_page_id;
    public String other_page_name;
    public int other_page_order;
    public String other_page_content;
    public int Ordre;
    public String page_slug;

    /**
     * Every key is optional. A JSONException on any key is swallowed and leaves that field at 0 or
     * null; for example, an item without "Ordre" keeps Ordre at 0.
     */
    public Other_pages(JSONObject item){
        try {
            other_page_id = item.getInt("other_page_id");
        } catch (JSONException e) {}
        try {
            other_page_name = item.getString("other_page_name");
        } catch (JSONException e) {}
        try {
            other_page_order = item.getInt("other_page_order");
        } catch (JSONException e) {}
        try {
            other_page_content = item.getString("other_page_content");
        } catch (JSONException e) {}
        try {
            Ordre = item.getInt("Ordre");
        } catch (JSONException e) {}
        try {
            page_slug = item.getString("page_slug");
        } catch (JSONException e) {}
    }
    public Other_pages(){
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
