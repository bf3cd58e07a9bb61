/*
 * Holds one downloadable file row from the "files" array at AppConstant.ws_files, each row read
 * from its item's "file" object. The class's own static fields hide the null constants of
 * MPOModels, so the getters return the Files values.
 */
package com.misavo.mpo.models;

import android.util.Log;

import com.misavo.mpo.helpers.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class Files implements MPOModels {
    public static final String file = AppConstant.ws_files;
    public static final String element = "file";
    public static final String elements = "files";
    public int file_id;
    public String file_name;
    public int file_order;
    public String file_url;


    public Files() {
    }

    /**
     * Missing or mistyped keys are skipped silently, leaving 0 or null; file_url is logged when it
     * is read.
     */
    public Files(JSONObject item) {
        try {
            file_id = item.getInt("file_id");
        } catch (JSONException e) {
        }
        try {
            file_name = item.getString("file_name");
        } catch (JSONException e) {
        }
        try {
            file_order = item.getInt("file_order");
        } catch (JSONException e) {
        }
        try {
            file_url = item.getString("file_url");
            Log.e("tag", "----------------- tag file_url: " + file_url);
        } catch (JSONException e) {
        }
    }

    public String getJsonFileName() {
        return file;
    }

    public String getStrElement() {
        return element;
    }

    public String getStrElements() {
        return elements;
    }
}
