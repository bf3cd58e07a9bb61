/*
 * Holds one chapter row. DataUpdate builds it from each item's "chapter" object inside the
 * "chapters" array fetched from AppConstant.ws_chapters, using the JSONObject constructor and the
 * three getters.
 */
package com.misavo.mpo.models;

import com.misavo.mpo.helpers.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class Chapters {
    public static final String file = AppConstant.ws_chapters;
    public static final String element = "chapter";
    public static final String elements = "chapters";
    public int chapter_id;
    public String chapter_name;
    public int chapter_order;
    public String chapter_icon;

    public Chapters(JSONObject item){
        try {
            chapter_id = item.getInt("chapter_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            chapter_name = item.getString("chapter_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            chapter_order = item.getInt("chapter_order");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // chapter_icon is never left null. It takes the nested "src" of the chapter_icon object,
        // or "" when that key is absent, is JSON null, lacks src, or is not an object.
        try {
            if(item.has("chapter_icon") && !item.isNull("chapter_icon")) {
                JSONObject icon = item.getJSONObject("chapter_icon");
                chapter_icon = icon.has("src") ? icon.getString("src") : "";
            } else {
                chapter_icon = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            chapter_icon = "";
        }
    }

    public Chapters(){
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
