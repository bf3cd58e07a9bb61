/*
 * Shows a remote document in a WebView through the Google Docs viewer, with an optional title
 * rendered as local HTML, and offers a floating menu to share the link or download the file into
 * the public Downloads folder. The url and title arrive through setters before the fragment is
 * shown, and they are saved to and restored from the instance-state bundle. onCreateView derives
 * the download file name from the url. Each onResume then binds the views, attaches listeners,
 * renders the title and loads the document when a network is present. The download runs on a
 * background task that writes into Downloads, then reports through a dialog that can open that
 * folder, or through a toast on failure.
 */
package com.misavo.mpo.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.R;
import com.misavo.mpo.helpers.Utils;
import com.misavo.mpo.objets.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Callers set url, and title if a heading is wanted, before the fragment is attached, because
 * onCreateView and onResume read these fields directly and nothing else fills them on first
 * creation.
 */
public class FragmentMediaDocuments extends Fragment {
    public static final String TAG = "FragmentMediaDocuments";

    //ui var
    private View mainView;
    /**
     * These view references are assigned in initialize, not onCreateView, so they stay null until
     * the first onResume.
     */
    private TouchImageView uiTouchImageview = null;
    private ImageView uiShow;
    private WebView uiWebviewTitle = null;
    private WebView uiWebviewDoc = null;
    private RelativeLayout uiProgress;
    private LinearLayout layoutFab;
    private RelativeLayout layoutFromFab;
    private AppCompatImageView fab_main, fab_share, fab_pdf;
    /**
     * Records whether the floating menu was last opened or closed; openOrCloseFab has its own
     * parameter of the same name, so the animations follow that argument and not this field.
     */
    Boolean isOpen = false;
    private Animation fab_open, fab_close, fab_clock, fab_anticlock;
    //var
    private String url = null;
    private String title = null;
    /**
     * File name of the saved copy under Downloads, recomputed from url each time the view is
     * created.
     */
    String nameFile = "";
    /**
     * Mirrors the last value given to setUserVisibleHint.
     */
    boolean isvisible = false;

    @Override
    public void onStart() {
        super.onStart();

        // track data with Flurry
        Map<String, String> data = new HashMap<String, String>();
        // Only a non-null url is added, so the event can be logged with an empty parameter map.
        if (url != null)
            data.put("Documents", url);
        // The true flag makes this a timed event that endTimedEvent closes in onStop, so both
        // calls must use the same event name.
        FlurryAgent.logEvent("Documents", data, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // track data with Flurry
        FlurryAgent.endTimedEvent("Documents");
        // The timer started in onStart ends here, so each stretch between start and stop is
        // measured on its own.
        super.onStop();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** A recreated fragment comes back through the no-argument constructor, without url and title. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means first creation, where the setters have already supplied the values;
        // otherwise the keys written in onSaveInstanceState are read back, and a missing key
        // yields null.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("url", url);
        outState.putString("title", title);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isvisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_media_documents, container, false);

        Log.e("tag", "url documents: " + url);
        // onCreate runs before this method, so a url restored from the bundle is already in place
        // when the file name is derived.
        nameFile = Utils.getNameOfDocuments(url);
        Log.e("tag", "document name: " + nameFile);
        return mainView;
    }

    /**
     * Looks up every view and loads the four menu animations. It runs on each onResume, so the
     * references point at the current inflated layout, and it must run before actionListener and
     * initializeFabButton, which dereference these fields.
     */
    private void initialize() {
        uiShow = (ImageView) mainView.findViewById(R.id.uiShow);
        uiProgress = (RelativeLayout) mainView.findViewById(R.id.layoutProgress);
        fab_main = (AppCompatImageView) mainView.findViewById(R.id.fab);
        fab_pdf = (AppCompatImageView) mainView.findViewById(R.id.fabfloat_pdf);
        fab_share = (AppCompatImageView) mainView.findViewById(R.id.fabfloat_share);
        layoutFab = (LinearLayout) mainView.findViewById(R.id.layoutFab);
        layoutFromFab = (RelativeLayout) mainView.findViewById(R.id.layoutFromFab);

        fab_close = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_rotate_clock);
        fab_anticlock = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_rotate_anticlock);

        uiTouchImageview = (TouchImageView) mainView.findViewById(R.id.activity_image_image);
        uiWebviewTitle = (WebView) mainView.findViewById(R.id.fragment_title_webview);
        uiWebviewDoc = (WebView) mainView.findViewById(R.id.uiWebViewDocument);
    }

    private void actionListener() {


        // back press
        uiShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // share link
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //share the url link
                actionShare(url, title);

            }
        });

        // click on pdf
        fab_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check connectivity
                if (checkIfConnected()) {
                    // Only API 23 to 28 check the runtime write-storage grant here, and other
                    // versions start the download directly. For example, on API 26 without the
                    // grant, this tap shows the request and downloads nothing; a later tap, once
                    // the grant is given, starts the task.
                    if (Build.VERSION.SDK_INT <= 28 && Build.VERSION.SDK_INT >= 23) {
                        boolean hasPermission = (ActivityCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

                        if (!hasPermission) {
                            // The request code 0 is the value passed back with the permission
                            // result; this tap ends after the request.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

                        } else {
                            // download the document
                            DownloadFileTask downloadTask = new DownloadFileTask();
                            // A new task is built on each tap, because an AsyncTask instance can
                            // be executed only once.
                            downloadTask.execute(url);
                        }
                    } else { // no runtime permission request on these versions
                        // download the document
                        DownloadFileTask downloadTask = new DownloadFileTask();
                        downloadTask.execute(url);
                    }
                } else {
                    // With no network, nothing is downloaded, and the dialog uses the message
                    // meant for the PDF button.
                    showDialogNoConnexion(true);
                }
            }

        });

    }

    /**
     * The main button opens the menu, and a tap on the full overlay closes it, so the overlay acts
     * as the dismiss area around the open buttons.
     */
    private void initializeFabButton() {
        // fab Main button
        fab_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "fab main clicked");
                openOrCloseFab(true);
                isOpen = true;
            }
        });// end fab main

        // layoutFromFab
        layoutFromFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "fab main clicked");
                openOrCloseFab(false);
                isOpen = false;
            }
        });// end layoutFromFab
    }

    /**
     * Plays the open or close animations on the share button, the button row and the rotating main
     * button, and toggles the overlay and the clickability of the small buttons.
     */
    private void openOrCloseFab(Boolean isOpen) {
        Log.e("tag", "openOrCloseFab: " + isOpen);
        if (!isOpen) {// close the FAB
            fab_share.startAnimation(fab_close);
            layoutFab.startAnimation(fab_close);
            fab_main.startAnimation(fab_anticlock);
            // Hiding the overlay and clearing clickable on the small buttons keeps a closed menu
            // from reacting to taps where those buttons sit.
            layoutFromFab.setVisibility(View.GONE);
            layoutFromFab.setClickable(false);
            fab_pdf.setClickable(false);
            fab_share.setClickable(false);
            // the main button stays, to open the menu again
            fab_main.setVisibility(View.VISIBLE);


        } else { //open the FAB
            fab_share.startAnimation(fab_open);
            layoutFab.startAnimation(fab_open);
            fab_main.startAnimation(fab_clock);

            // The overlay becomes visible and clickable so that a tap outside the buttons closes
            // the menu again.
            layoutFromFab.setVisibility(View.VISIBLE);
            layoutFromFab.setClickable(true);
            fab_pdf.setClickable(true);
            fab_share.setClickable(true);

            fab_main.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs setup in a fixed order: views first, then click listeners, title, document, and the
     * menu listeners. Repeating it on every resume replaces the listeners rather than stacking
     * them, since each view keeps one click listener.
     */
    @Override
    public void onResume() {
        super.onResume();

        initialize();
        actionListener();

        // The title is built locally, so it shows even when the document cannot load offline; an
        // empty or null title leaves that WebView untouched.
        if (title != null && !title.isEmpty())
            showTitlePage();

        if (checkIfConnected()) {
            loadWebViewDoc();
        } else {
            // The false argument picks the offline message meant for screen opening rather than
            // the PDF button.
            showDialogNoConnexion(false);
        }

        initializeFabButton();
    }


    /**
     * Configures the document WebView and points it at the viewer page, with JavaScript enabled
     * and this class's Callback handling navigation.
     */
    public void loadWebViewDoc() {
        uiWebviewDoc.getSettings().setSupportMultipleWindows(true);
        uiWebviewDoc.getSettings().setJavaScriptEnabled(true);
        uiWebviewDoc.getSettings().setPluginState(WebSettings.PluginState.ON);
        uiWebviewDoc.getSettings().setAllowFileAccess(true);
        uiWebviewDoc.setWebViewClient(new Callback());
        // Wide viewport together with overview mode makes the viewer page start zoomed out to the
        // screen width.
        uiWebviewDoc.getSettings().setUseWideViewPort(true);
        uiWebviewDoc.getSettings().setLoadWithOverviewMode(true);
        uiWebviewDoc.setHorizontalScrollBarEnabled(false);

        Log.e("tag", "loadWebViewDoc, url= " + url);
        // display the document through the Google Docs viewer, the document's url as one parameter
        uiWebviewDoc.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url) + "&rm=minimal");
    }

    /**
     * Shows a single-button offline notice; the argument selects which of two message strings
     * appears.
     */
    private void showDialogNoConnexion(boolean fromPdfButton) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(getResources().getString(R.string.fiche_hors_ligne_title));
        // fromPdfButton is true when called from the PDF button and false when called from onResume,
        // which picks the message text.
        alertDialog.setMessage(fromPdfButton ? getResources().getString(R.string.fiche_hors_ligne_content) : getResources().getString(R.string.fiche_hors_ligne_content1));
        alertDialog.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertDialog.create();
        // The dialog can only be closed with OK or the back key, not by tapping outside it.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }



    /**
     * check if their is an internet active connexion
     * @return true if there is a network otherwise, false
     */
    public boolean checkIfConnected() {
        // A network that is still connecting counts as connected, so loading may begin while the
        // link comes up; a null active network means offline.
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }



    public void actionShare(String url, String title) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            String shareBody = title + " " + url;
            Log.e("tag", "share textToShare= " + shareBody);
            i.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(i, "Partager cette application"));
        } catch (ActivityNotFoundException e) {
            // Reached only when no activity can take the chooser intent; the user gets a short
            // toast instead of a crash.
            Toast.makeText(getContext(), "Vous n'avez aucun client mail configuré !", Toast.LENGTH_SHORT).show();
        }
    }

    public void showTitlePage() {
        // htmlEncode escapes markup characters before insertion, so a title like A & <B> becomes A
        // &amp; &lt;B&gt; and shows as plain text.
        String data = "<h6>" + TextUtils.htmlEncode(title) + "</h6>";
        uiWebviewTitle.getSettings().setJavaScriptEnabled(true);

        // The base URL resolves the relative stylesheet and script links from assets/html. The
        // inline script splits the container at each h1 and wraps that heading, with the content
        // up to the next heading, in an expandable div. It hides each body and toggles it on
        // heading taps, swapping the toogleOn and toogleOff classes.
        uiWebviewTitle.loadDataWithBaseURL(
                "file:///android_asset/html/",
                "<html><head>"
                        + "<link href=\"gustaveroussy.css?ts=9\" type=\"text/css\" rel=\"stylesheet\"/>"
                        + "<link href=\"font-awesome.min.css\" type=\"text/css\" rel=\"stylesheet\"/>"
                        + "<script type=\"text/javascript\" src=\"jquery-3.4.1.min.js\"></script>"
                        + "<script type=\"text/javascript\">\n" +
                        "        $(document).ready(function(){\n" +
                        "            var SizeH1End='</h1>'.length\n" +
                        "            var O=0\n" +
                        "            var List=[]\n" +
                        "            var Code=$('#Container').html()\n" +
                        "            do{\n" +
                        "                var Start=Code.toLowerCase().indexOf('<h1>',O)\n" +
                        "                var End=Code.toLowerCase().indexOf('</h1>',Start)\n" +
                        "                if(Start>=0 && End>=0)\n" +
                        "                    List.push({Start:Start,End:End})\n" +
                        "                O=End\n" +
                        "            }\n" +
                        "            while(Start>=0 && End>=0)\n" +
                        "            var LastIdx=null\n" +
                        "            var End=Code.length\n" +
                        "            var Out=''\n" +
                        "            for(var i=List.length-1;i>=0;i--)\n" +
                        "            {\n" +
                        "                if(LastIdx)\n" +
                        "                    End=LastIdx.Start\n" +
                        "                var H=List[i]\n" +
                        "                var CodeH1=Code.substring(H.Start, H.End+SizeH1End)\n" +
                        "                var CodeInner=Code.substring(H.End+SizeH1End,End)\n" +
                        "                Out='<div class=\"expandable\">\\n'+CodeH1+'<div class=\"body\">'+CodeInner+'</div>\\n</div>'+Out\n" +
                        "                LastIdx=H\n" +
                        "            }\n" +
                        "            if(LastIdx.Start>0)\n" +
                        "                Out=Code.substring(0,LastIdx.Start)+Out\n" +
                        "            $('#Container').html(Out)\n" +
                        "        \n" +
                        "\n" +
                        "\t\t$(\".expandable\").each(function(){\n" +
                        "    \t\n" +
                        "    \t\tvar body = $(this).find(\".body\");\n" +
                        "    \t\tbody.hide();\n" +
                        "    \t\tvar h1 = $(this).find(\"H1\");    \t\t" +
                        "$(this).find(\"H1\").click(function(){\n" +
                        " body.toggle('fast', function(){" +
                        "  if($(this).is(':hidden'))" +
                        "  h1.removeClass(\"toogleOff\").addClass(\"toogleOn\");" +
                        "  else" +
                        "  h1.removeClass(\"toogleOn\").addClass(\"toogleOff\");" +
                        "  });\t\t\t\t" +
                        "\n" +
                        "\t\t\t\t});\n" +
                        "\t\t\t\t" +
                        "\n" +
                        "\t    });" +
                        "\n" +
                        "\n" +
                        "        });" +
                        "\n" +
                        "    </script>"
                        + "</head><body><div id=\"Container\">"
                        + data
                        + "</div>"
                        + "<script type=\"text/javascript\" src=\"click_img.js\"></script></body></html>", "text/html", "UTF-8", null);
    }


    /**
     * Keeps link navigation inside the WebView and logs load failures, after super keeps the
     * default behaviour for each callback.
     */
    private class Callback extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("tag", "onReceivedError WebResourceRequest: " + error.toString());

        }

        /**
         * The older overload with an error code is the one the platform calls before the
         * WebResourceRequest version exists.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("tag", "onReceivedError, errorCode: " + errorCode + " : " + description);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the clicked link itself instead of handing it
            // to another app.
            return false;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.e("tag", "onReceivedHttpError: " + errorResponse.toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on a certificate error, and the error is then
            // only logged.
            super.onReceivedSslError(view, handler, error);
            Log.e("tag", "onReceivedSslError: " + error.toString());
        }
    }//end callback

    /**
     * Asks any app that can view the public Downloads directory to open it, with the URI built
     * from that directory's path; when no app answers, the failure is only logged.
     */
    public void openFolder(String folderPath) {
        // Create a URI from the path of the downloads directory.
        Uri selectedUri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());

        // Create an Intent that uses the ACTION_VIEW Action, and set the file location and mime type.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The wildcard MIME type lets any app that handles the Downloads directory answer; when
        // none does, the document stays in Downloads as the dialog said.
        intent.setDataAndType(selectedUri, "*/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("tag", "no activity to open the downloads folder: " + e);
        }
    }

    /**
     * Announces a finished download and, on OK, opens the Downloads folder where the file was
     * written.
     */
    public void showDIalogPdfDownloaded() {


        Log.e("tag", "download pdf is downloaded");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(getResources().getString(R.string.document_pdf_downloaded));
        final File dwldsPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
        Log.e("tag", "download showDIalogPdfDownloaded dwldsPath= " + dwldsPath.getAbsolutePath());
        alertDialog.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The folder is opened before the dialog is dismissed, while the fragment still
                // has its activity for startActivity.
                openFolder(dwldsPath.getAbsolutePath());

                dialog.dismiss();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Copies the url's response body to Downloads/nameFile off the UI thread. failed is written in
     * doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread after the
     * background work has finished.
     */
    class DownloadFileTask extends AsyncTask<String, Void, Void> {
        private boolean failed = false;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("tag", "download onPostExecute finished");
            // The spinner is hidden whether the download succeeded or failed.
            uiProgress.setVisibility(View.GONE);
            //download finished ==> show dialog downloaded, or say that it failed
            if (failed) {
                Toast.makeText(getContext(), R.string.document_pdf_downloaded_error, Toast.LENGTH_SHORT).show();
            } else {
                showDIalogPdfDownloaded();
            }
        }

        @Override
        protected Void doInBackground(String... url) {
            // Views may only be touched from the UI thread, so the spinner is shown by posting to
            // it; onPostExecute hides it again.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiProgress.setVisibility(View.VISIBLE);
                }
            });
            String fileUrl = url[0];
            Log.e("tag", "download doInBackground fileUrl= " + fileUrl);
            // A file of the same name already in Downloads is overwritten, since FileOutputStream
            // truncates by default.
            String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + nameFile;
            try {
                URL mUrl = new URL(fileUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) mUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                // a GET sends no body
                urlConnection.setDoOutput(false);

                // connect
                urlConnection.connect();

                // both streams are closed when complete, or on an error
                try (FileOutputStream fileOutput = new FileOutputStream(destinationPath);
                     InputStream inputStream = urlConnection.getInputStream()) {

                    // read fills at most the buffer's 1024 bytes per call and returns -1 at the
                    // end of the stream, which ends the loop.
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;

                    while ((bufferLength = inputStream.read(buffer)) != -1) {
                        // Only the bytes actually read are written. For example, a 2500-byte body
                        // arrives as reads of 1024, 1024 and 452 bytes, and the final -1 stops the
                        // copy.
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                }

                urlConnection.disconnect();
                Log.e("tag", "download doInBackground destination file= " + destinationPath);
            } catch (final Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }
    }

}
