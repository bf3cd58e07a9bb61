/*
 * Shows an auxiliary content page fetched from the local database by the "current" argument and
 * logs a timed "Autres pages" event that onStop ends. View wiring and loading happen on every
 * onResume: with a connected network it loads a remote page whose address is built from the
 * slugified page name, and otherwise it renders the stored name and content into a local HTML
 * template. That template uses bundled jQuery to turn each h1 section into a collapsible block.
 * Both paths install the same WebViewClient, which routes custom image links, in-app links and
 * external links differently. Downloads from the remote page check storage permission on API 23 to
 * 28 before a script is run in the page through the JavaScript interface.
 */
package com.misavo.mpo.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.MPO;
import com.misavo.mpo.MainActivity;
import com.misavo.mpo.R;
import com.misavo.mpo.helpers.JavaScriptInterface;
import com.misavo.mpo.helpers.AppConstant;
import com.misavo.mpo.helpers.Utils;
import com.misavo.mpo.models.Other_pages;

import java.util.HashMap;
import java.util.Map;

public class FragmentFicheOtherPage extends Fragment {

    private View mainView;
    private Other_pages page;
    private WebView webView;
    private ImageView uiShow;
    private int current;
    private ImageView uiPdf;
    /**
     * Keeps the download URL across the asynchronous permission request so
     * onRequestPermissionsResult can start the same download.
     */
    String urlPDFToDownload = "";
    /**
     * Given this fragment so it can call back into it; it is registered with the web view only on
     * the remote path in fillWebViewFromUrl.
     */
    JavaScriptInterface javaInterface = new JavaScriptInterface(this.getContext(), this); //** interface object exposed to the web view, used to get the downloaded blob

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Closes the timed event opened in onCreateView.
        FlurryAgent.endTimedEvent("Autres pages");
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_fiche_otherpage, container, false);
        // Requires an arguments bundle; the event parameter below reads page.other_page_name, so
        // getOtherPage has to return a page here.
        current = getArguments().getInt("current");
        page = MPO.getInstance().db.getOtherPage(current);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("other_page_name", page.other_page_name);
        FlurryAgent.logEvent("Autres pages", articleParams, true);

        // Views are not wired here; onResume does the wiring and loading each time the fragment
        // resumes.
        return mainView;
    }


    /**
     * Runs on every onResume, looking the views up again and replacing both click listeners.
     */
    private void initialize() {
        webView = (WebView) mainView.findViewById(R.id.fragment_otherpage_webview);
        uiShow = (ImageView) mainView.findViewById(R.id.uiShow);
        uiPdf = (ImageView) mainView.findViewById(R.id.btnPdf);


        uiShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();

            }
        });
        uiPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PDF button only shows the offline notice; remote downloads start from the
                // web view's download listener instead.
                showDialogNoConnexion();
            }
        });
    }



    /**
     * True only when a connectivity service exists and its active network reports connected; no
     * active network gives false.
     */
    public boolean isOnline() {


        boolean connected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true;
            }
        }

        return connected;
    }

    public void showOrHidePdf(boolean show){
        if(show){
            uiPdf.setVisibility(View.VISIBLE);
        }
        else {
            // GONE also removes the button from the layout, not just from view.
            uiPdf.setVisibility(View.GONE);
        }

    }


    private void fillWebViewFromUrl() {

        // A missing page or page name falls back to the local template, which is also used when
        // offline.
        if(page!=null && page.other_page_name!=null){

            // Any "/content/" in the slug is removed before the slug is appended to the remote
            // base address.
            String slug = Utils.slugify(page.other_page_name).replace("/content/", "");
            String url = AppConstant.WS_NEW_FICHE+slug;
            Log.e("tag", "------- load url: "+url);

            // The PDF button is hidden for remote pages, which handle downloads through the
            // listener below.
            showOrHidePdf(false);
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

                    Log.e("tag", "----ondownload start url= "+url);
                    urlPDFToDownload = url;

                    // storage permission is only needed at runtime from API 23 up to API 28
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        boolean premissionOK = permissionCheck == PackageManager.PERMISSION_GRANTED;

                        // When permission is missing, nothing downloads now; the saved URL is used
                        // once the user answers.
                        if(premissionOK == false)
                        {
                            // asked by this fragment, so that its onRequestPermissionsResult downloads the file
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }
                        else{
                            // Permission already granted, so the download starts at once.
                            downloadPdf(url);

                        }
                    }
                    else{
                        // Below API 23 or above API 28 no runtime check is made and the download
                        // starts directly.
                        downloadPdf(url);

                    }





                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // WebView cache persistence
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.addJavascriptInterface(javaInterface, "Android"); // page scripts reach javaInterface as "Android"
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);


            // The WebViewClient installed by setConfigWebview just after this call decides how
            // link navigations from the page are handled.
            webView.loadUrl(url);



            setConfigWebview();
        }
        else
        {
            fillWebView();

        }


    }

    /**
     * Builds the offline page: the title and stored content are inserted unescaped into a
     * Container div, and the base URL makes the stylesheets and jQuery resolve from the assets
     * html folder. On document ready, the script gives each h2 that directly follows a ul the
     * class other-after-ul. It then wraps every bare lowercase or uppercase <h1> tag without
     * attributes, together with the HTML up to the next such tag, in an expandable block. For
     * example, "pre<h1>X</h1>b<h1>Y</h1>c" becomes "pre" followed by block X with body "b" and
     * block Y with body "c". Each body starts hidden; clicking its h1 toggles it and swaps the
     * toogleOn and toogleOff classes.
     */
    private void fillWebView() {
        String titleHtml = "<div class=\"title-wrapper\"><h5 class=\"pageContentTitle\">"+page.other_page_name+"</h5></div>";
        String contentHtml = "<div class=\"pageContent\">"+page.other_page_content+"</div>";
        webView.loadDataWithBaseURL("file:///android_asset/html/", "<html><head><link href=\"gustaveroussy.css?ts=9\" type=\"text/css\" rel=\"stylesheet\"/><link href=\"font-awesome.min.css\" type=\"text/css\" rel=\"stylesheet\"/><script type=\"text/javascript\" src=\"jquery-3.4.1.min.js\"></script><script type=\"text/javascript\">\n        $(document).ready(function(){\n document.querySelectorAll(\"h2\").forEach(h2 => {\n const prev = h2.previousElementSibling;\n if (prev && prev.tagName === \"UL\") {\n h2.classList.add(\"other-after-ul\");\n }\n });\n            var SizeH1End='</h1>'.length\n            var O=0\n            var List=[]\n            var Code=$('#Container').html()\n            do{\n                var Start=Code.toLowerCase().indexOf('<h1>',O)\n                var End=Code.toLowerCase().indexOf('</h1>',Start)\n                if(Start>=0 && End>=0)\n                    List.push({Start:Start,End:End})\n                O=End\n            }\n            while(Start>=0 && End>=0)\n            var LastIdx=null\n            var End=Code.length\n            var Out=''\n            for(var i=List.length-1;i>=0;i--)\n            {\n                if(LastIdx)\n                    End=LastIdx.Start\n                var H=List[i]\n                var CodeH1=Code.substring(H.Start, H.End+SizeH1End)\n                var CodeInner=Code.substring(H.End+SizeH1End,End)\n                Out='<div class=\"expandable\">\\n'+CodeH1+'<div class=\"body\">'+CodeInner+'</div>\\n</div>'+Out\n                LastIdx=H\n            }\n            if(LastIdx.Start>0)\n                Out=Code.substring(0,LastIdx.Start)+Out\n            $('#Container').html(Out)\n        \n\n\t\t$(\".expandable\").each(function(){\n    \t\n    \t\tvar body = $(this).find(\".body\");\n    \t\tbody.hide();\n    \t\tvar h1 = $(this).find(\"H1\");    \t\t$(this).find(\"H1\").click(function(){\n body.toggle('fast', function(){  if($(this).is(':hidden'))  h1.removeClass(\"toogleOff\").addClass(\"toogleOn\");  else  h1.removeClass(\"toogleOn\").addClass(\"toogleOff\");  });\t\t\t\t\n\t\t\t\t});\n\t\t\t\t\n\t    });\n\n        });\n    </script></head><body><div id=\"Container\">"+titleHtml+contentHtml+"</div></body></html>", "text/html", "UTF-8", null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        setConfigWebview();
    }

    /**
     * Shared by the remote and local paths; returning true from shouldOverrideUrlLoading stops the
     * web view from navigating itself.
     */
    private void setConfigWebview () {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("foo://")) {
                    Log.i("MPO", "URL : " + url);
                    FragmentMediaImages f = new FragmentMediaImages();
                    f.setImg(url.substring(6));
                    f.setTitle("");
                    ((MainActivity) getActivity()).goToFragment(f);
                    ((MainActivity) getActivity()).showToolbarHome(true);
                    return true;
                }
                Uri target = Uri.parse(url);
                if (isAppPage(target)) {
                    // Asset pages and pages on the remote base host stay inside the web view.
                    return false;
                }
                try {
                    // Every other URL is offered to an external app; with no app to handle it, the
                    // failure is only logged and the web view still stays where it is.
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    Log.e("tag", "------- no activity for url: " + url);
                }
                return true;
            }
        });

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

    }

    /**
     * Matches asset URLs, or URLs whose host and scheme equal those of the remote base address,
     * ignoring case. A target with the right host but another scheme, or with no host, counts as
     * external, since equalsIgnoreCase(null) is false.
     */
    private boolean isAppPage(Uri target) {
        if (target.toString().startsWith("file:///android_asset/")) {
            return true;
        }
        Uri base = Uri.parse(AppConstant.WS_NEW_FICHE);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 0 is the one used in onDownloadStart; an empty result array, as for an
        // interrupted request, is ignored.
        if (requestCode == 0 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The permission is granted, download the file
                downloadPdf(urlPDFToDownload);

            } else {
                // The permission is denied
                if(!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    // The permission is permanently denied, show alert to settings
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setMessage("You permanently declined the storage permission witch is required to download this file. If you want to download it go to the settings and allow the storage permission.")
                            .setPositiveButton("Settings", (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package Uri points the settings screen at this app's own
                                // details page.
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);


                            })
                            .setNegativeButton("Cancel", (dialog, which) -> {
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Runs in the page currently loaded in the web view, so it needs initialize to have run;
     * results come back through the JavaScript interface.
     */
    private void downloadPdf(String urlPdf) {
        Log.e("tag","downloadPdf url= " + urlPdf);
        // script run in the page to fetch the file through the JavaScript interface

        String javaScript = JavaScriptInterface.getBase64StringFromBlobUrl(urlPdf);

        webView.loadUrl(javaScript);

    }
    /**
     * Uses the platform AlertDialog; setCanceledOnTouchOutside(false) means only the OK button
     * closes it.
     */
    private void showDialogNoConnexion() {

        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getContext());
        alertDialog.setTitle(getResources().getString(R.string.fiche_hors_ligne_title));
        alertDialog.setMessage(getResources().getString(R.string.fiche_hors_ligne_content));
        alertDialog.setPositiveButton(getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        android.app.AlertDialog d = alertDialog.create();
        d.setCanceledOnTouchOutside(false);

        d.show();
    }
    /**
     * Opens the public Downloads directory in any app that accepts a wildcard type; the directory
     * path is parsed directly into the Uri.
     */
    public void openFolder(String path) {

        Uri selectedUri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "*/*");
        startActivity(intent);

    }
    /**
     * Public and not called within this class; OK opens the Downloads folder before dismissing,
     * and Cancel only dismisses.
     */
    public void showDIalogPdfDownloaded(String path) {

        Log.e("tag", "-------- pdf is downloaded: "+path);

        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getContext());
        alertDialog.setMessage(getResources().getString(R.string.fiche_pdf_downloaded));
        alertDialog.setPositiveButton(getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openFolder(path);
                        dialog.dismiss();
                    }
                });
        alertDialog.setNegativeButton(getResources().getString(R.string.btn_annuler),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        android.app.AlertDialog d = alertDialog.create();
        d.setCanceledOnTouchOutside(false);

        d.show();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back to the fragment rewires the views and
        // reloads the page, checking connectivity again each time.
        initialize();
        if(isOnline())
            fillWebViewFromUrl();
        else
            fillWebView();
    }
}
