/*
 * Holds one page row for the PagesPathologies model, which is downloaded only when
 * AppConstant.currentEnv is not DRUPAL. Rows come from the "pagesPathologies" array at
 * AppConstant.ws_pages_pathologies, each wrapped under "page", and DataUpdate stores them through
 * insertPagesPathologies.
 */
package com.misavo.mpo.models;

import com.misavo.mpo.helpers.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class PagesPathologies {
    public static final String file = AppConstant.ws_pages_pathologies;
    public static final String element = "page";
    public static final String elements = "pagesPathologies";
    public int page_id;
    public String page_slug;
    public String page_name;
    public int chapter_id;
    public int section_id;
    public int page_order;
    public String page_content;
    public String page_update;

    /**
     * Not set by either constructor.
     */
    public int type;
    public int currentpos;
    public String chapter_name;

    public PagesPathologies(JSONObject item){
        try {
            page_id = item.getInt("page_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            page_slug = item.getString("page_slug");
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
        // page_update is filled from the "page_publication" key, not from "page_update"; a missing
        // key leaves it null.
        try {
            page_update = item.getString("page_publication");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public PagesPathologies(){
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
