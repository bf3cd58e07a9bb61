/*
 * Holds one annex page row, built by DataUpdate through reflection. The class name must equal the
 * "Annexes" entry of the Strapi model list, and the class must keep a public JSONObject
 * constructor, a public no-arg constructor and the three getters. The getters give DataUpdate the
 * service path AppConstant.ws_annexes, the array key "pages" and the per-item key "page".
 */
package com.misavo.mpo.models;

import com.misavo.mpo.helpers.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class Annexes {
    public static final String file = AppConstant.ws_annexes;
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
     * Neither constructor fills these fields.
     */
    public int type;
    public int currentpos;
    public String chapter_name;
    public String section_name;
    public int section_order;

    /**
     * Each key is read in its own try, so a missing or mistyped key leaves only that field at 0 or
     * null and the rest still load. page_origin and page_share are not read here.
     */
    public Annexes(JSONObject item){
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
    public Annexes(){
    }
    @Override
    public String toString(){
        return page_id+", "+page_name+", "+page_slug;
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
