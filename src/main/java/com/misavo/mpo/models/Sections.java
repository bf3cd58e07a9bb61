/*
 * Holds one section row fetched from the "sections" array at AppConstant.ws_sections, each item
 * under "section", and inserted by DataUpdate through insertSections.
 */
package com.misavo.mpo.models;

import com.misavo.mpo.helpers.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class Sections {
    public static final String file = AppConstant.ws_sections;
    public static final String element = "section";
    public static final String elements = "sections";
    public int section_id;
    public String section_name;
    public int chapter_id;
    public int section_order;

    /**
     * chapter_id is read from the section item itself, so an item without that key keeps
     * chapter_id at 0.
     */
    public Sections(JSONObject item) {
        try {
            section_id = item.getInt("section_id");
        } catch (JSONException e) {
        }
        try {
            section_name = item.getString("section_name");
        } catch (JSONException e) {
        }
        try {
            section_order = item.getInt("section_order");
        } catch (JSONException e) {
        }
        try {
            chapter_id = item.getInt("chapter_id");
        } catch (JSONException e) {
        }
    }

    public Sections() {
    }

    public String getJsonFileName() {return file;}
    public String getStrElement() {
        return element;
    }
    public String getStrElements() {
        return elements;
    }
}
