/*
 * Places a prebuilt SQLite file from the app assets at a fixed path in the app's data folder.
 * createDatabase decides whether to copy, using a version number kept in the "db_info" preferences
 * together with isExistDatabase. copyDatabase does the byte copy, and copyDatabaseSD writes the
 * same asset to an "mpo" folder on external storage.
 */
package com.misavo.mpo.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;


public class SqliteHelper {
    Context context;
    /**
     * Used both as the asset name to read and as the target file name, so the two must match.
     */
    public static String dbname = "mpo_v9.sqlite";
    public static String dbpath = "/data/data/com.misavo.mpo/";

    public SqliteHelper(Context context) {
        this.context = context;
    }

    public void createDatabase() {
        SharedPreferences sharedPref = context.getSharedPreferences("db_info", Context.MODE_PRIVATE);
        int db_version = sharedPref.getInt("db_version", 0);

        // On first run the stored version defaults to 0, so the copy happens. After that, the copy
        // runs again only if the file is missing or empty.
        if (db_version < 9 || !isExistDatabase()){
            this.copyDatabase();
            // remember the copied version so the copy is not repeated on every launch
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("db_version", 9)
                    .apply();
        }
    }

    public boolean isExistDatabase() {
        boolean exist = false;
        String myPath = dbpath + dbname;
        // A missing file throws and is caught, giving false; an empty file reads -1, which also
        // gives false.
        try (FileInputStream checkFile = new FileInputStream(myPath)) {
            int length = checkFile.read(new byte[1024]);
            if (length > 0) exist = true;
        } catch (Exception e) {}
        return exist;
    }

    public void copyDatabaseSD(){
        File sd = Environment.getExternalStorageDirectory();
        File myPath = new File(sd, "mpo");
        if (!myPath.isDirectory()) {
            myPath.mkdir();
        }

        File myFile = new File(myPath, dbname);

        // Opening the output truncates any earlier copy, and both streams close when the block
        // ends, even after an exception.
        try (OutputStream myOutput = new FileOutputStream(myFile);
             InputStream myInput = context.getAssets().open(dbname)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void copyDatabase() {
        String myPath = dbpath + dbname;
        Log.e("MPO", "myPath: " + myPath);
        // Overwrites the target in 1024-byte chunks. Exceptions are only printed, so callers
        // cannot tell whether the copy succeeded.
        try (OutputStream myOutput = new FileOutputStream(myPath);
             InputStream myInput = context.getAssets().open(dbname)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
