/*
 * Saves a PDF produced inside a fiche WebView. getBase64StringFromBlobUrl builds a javascript: URL
 * that, once loaded in the page, fetches the blob, reads it as a data URL and passes it to
 * getBase64FromBlobData on the object registered as Android. That method strips the data-URL
 * prefix, decodes the bytes and writes them to a pending entry in the Downloads collection, then
 * clears the pending flag. Last, it looks up the entry's file path and, when that file exists,
 * asks the owning fiche fragment to show its download dialog on the UI thread.
 */
package com.misavo.mpo.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.misavo.mpo.fragments.FragmentFicheOtherPage;
import com.misavo.mpo.fragments.FragmentFichePage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Exposed to the fiche WebViews as "Android": a blob PDF of the page is read by a script
 * (getBase64StringFromBlobUrl), handed back here in base 64 and saved into Downloads.
 */
public class JavaScriptInterface {
    private Context context;
    /**
     * Supplies the activity whose content resolver writes the file and which hosts the dialog;
     * getActivity() is used without a check, so the fragment must still be attached when the
     * script calls back.
     */
    private Fragment fragment;
    public JavaScriptInterface(Context c, Fragment fragmentInstance) {
        context = c;
        fragment = fragmentInstance;
    }

    /**
     * Only URLs starting with blob get the fetch script; any other URL yields a script that only
     * logs to the page console.
     */
    public static String getBase64StringFromBlobUrl(String blobUrl) {
        if(blobUrl.startsWith("blob"))
        {
            return "javascript: var xhr = new XMLHttpRequest();" +
                    "xhr.open('GET', '" + blobUrl + "', true);" +
                    "xhr.setRequestHeader('Content-type','application/pdf');" +
                    "xhr.responseType = 'blob';" +
                    "xhr.onload = function(e) {" +
                    "    if (this.status == 200) {" +
                    "        var blobPdf = this.response;" +
                    "        var reader = new FileReader();" +
                    "        reader.readAsDataURL(blobPdf);" +
                    "        reader.onloadend = function() {" +
                    "            base64data = reader.result;" +
                    "            Android.getBase64FromBlobData(base64data);" +
                    "        }" +
                    "    }" +
                    "};" +
                    "xhr.send();";
        }
        return "javascript: console.log('It is not a Blob URL');";
    }

    /**
     * The annotation is what makes this method callable from the page's script; the argument is
     * the whole data URL produced by FileReader, prefix included.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data) throws IOException {
        convertBase64StringToPdfAndStoreIt(base64Data);
    }
    private void convertBase64StringToPdfAndStoreIt(String base64Data) throws IOException {
        String timeStamp = new SimpleDateFormat("ddMMyyyyhhss").format(new Date());

        String fileName = "FicheInstitutExemple"+timeStamp+"_.pdf";
        String dwldsPath = null;

        // Enlève le préfixe "data:application/pdf;base64,"
        String base64PdfData = base64Data.replaceFirst("^data:application/pdf;base64,", "");

        // Décode la chaîne Base64 en tableau de bytes
        byte[] pdfBytes = Base64.decode(base64PdfData, Base64.DEFAULT);

        // Enregistrer le PDF dans le dossier Downloads
        Log.e("tag", "savePdfToDownload, filename: " + fileName);
        // IS_PENDING 1 keeps the new entry hidden from other apps while the bytes are written; it
        // is set back to 0 afterwards.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, "application/pdf");
        values.put(MediaStore.Files.FileColumns.IS_PENDING, 1);

        Uri collection;
        // Below Android Q (API 29) no collection is chosen, so item stays null, nothing is
        // written, and the method ends by logging that no path exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

        } else {
            collection = null;
        }
        Uri item;
        if (collection != null) {
            // insert can return null, which skips the write, the path lookup and the dialog.
            item = fragment.getActivity().getContentResolver().insert(collection, values);
        } else{
            item=null;
        }


        // Écrire les données PDF
        if (item != null) {
            // try-with-resources closes the stream before the pending flag is cleared. A write
            // error is only printed, and the flag is cleared anyway.
            try (OutputStream stream = fragment.getActivity().getContentResolver().openOutputStream(item)) {
                if (stream != null) {
                    stream.write(pdfBytes);
                    Log.e("Storage", "PDF enregistré avec succès : " + item.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // values is reused for the update, so it is cleared first and sends only IS_PENDING 0.
            values.clear();
            values.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
            fragment.getActivity().getContentResolver().update(item, values, null, null);

            // Obtenir le chemin réel du fichier
            String realPath = getRealPathFromUri(fragment.getActivity(), item);
            Log.e("Storage", "Fichier enregistré à : " + realPath);

            dwldsPath = realPath;
        }

        // The dialog appears only when the looked-up path exists as a file and the fragment is one
        // of the two fiche types; a null path from the query skips it.
        if (dwldsPath != null && new File(dwldsPath).exists()) {
            if (fragment!=null) {
                // the page script calls in on a thread of its own: the dialog is built on the UI thread
                final String path = dwldsPath;
                if(fragment instanceof FragmentFichePage){
                    fragment.getActivity().runOnUiThread(() -> ((FragmentFichePage)fragment).showDIalogPdfDownloaded(path));
                }
                else if(fragment instanceof FragmentFicheOtherPage){
                    fragment.getActivity().runOnUiThread(() -> ((FragmentFicheOtherPage)fragment).showDIalogPdfDownloaded(path));
                }
            }

            Log.e("tag", "---------- realPath exist: "+dwldsPath);
        } else {
            Log.e("tag", "---------- dwldsPath doesn't exist");
        }
    }
    /**
     * Queries the single DATA column of the inserted row; a null cursor, an empty result or any
     * exception leaves the returned path null.
     */
    private String getRealPathFromUri(Context context, Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                path = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
