/*
 * Holds one content page row for the "Pages" model. DataUpdate empties the Pages table, then
 * builds one instance per item of the "pages" array from AppConstant.ws_pages, taking each item's
 * "page" object, and passes it to the database's insertPages. The no-arg constructor exists so
 * DataUpdate can call the getters before any data is loaded.
 */
package com.misavo.mpo.models;

import com.misavo.mpo.helpers.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class Pages {
    public static final String file = AppConstant.ws_pages;
    public static final String element = "page";
    public static final String elements = "pages";
    public int page_id;
    public String page_name;
    public int chapter_id;
    public int section_id;
    public int page_order;
    public String page_content;
    public String page_origin;
    public String page_share;
    public String page_update;
    public String page_editor;
    public String page_slug;

    /**
     * Neither constructor reads these fields from JSON, so they keep their defaults here.
     */
    public int type;
    public String keyword;
    public int currentpos;
    public int ID_infocontextuelle;
    public String chapter_name;
    public String section_name;
    public int section_order;

    /**
     * Reads eleven keys, each in its own try, so one bad key leaves only its field at 0 or null.
     * Unlike Annexes, it also reads page_origin and page_share.
     */
    public Pages(JSONObject item){
        try {
            page_id = item.getInt("page_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            page_name = item.getString("page_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            chapter_id = item.getInt("chapter_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            section_id = item.getInt("section_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            page_order = item.getInt("page_order");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            page_content = item.getString("page_content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            page_origin = item.getString("page_origin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            page_share = item.getString("page_share");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            page_update = item.getString("page_update");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            page_editor = item.getString("page_editor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            page_slug = item.getString("page_slug");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public Pages(){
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
