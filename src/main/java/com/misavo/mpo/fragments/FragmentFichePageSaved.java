/*
 * Shows one saved page of the manual in a WebView, loading it from the remote fiche site when a
 * network is up and otherwise from the page HTML stored in the local database, wrapped with
 * bundled assets. The page id arrives as the "current" argument: onCreate reads it, onCreateView
 * fetches the page and its favorite flag, and onResume binds views, wires the buttons and picks
 * the source. Links inside the page go through a WebViewClient that opens images and other pages
 * and runs share and mail actions. PDFs are saved either by DownloadManager, whose completion
 * broadcast is caught here, or by a JavaScript bridge that writes decoded base64 into Downloads;
 * both paths end in showDIalogPdfDownloaded. Scroll position is stored on MainActivity and
 * restored on each load.
 */
package com.misavo.mpo.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.MPO;
import com.misavo.mpo.MainActivity;
import com.misavo.mpo.R;
import com.misavo.mpo.helpers.AppConstant;
import com.misavo.mpo.helpers.Utils;
import com.misavo.mpo.models.Favoris;
import com.misavo.mpo.models.Pages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Must be hosted by MainActivity: its scroll fields and navigation methods are reached through
 * casts of getActivity(), which throw ClassCastException under any other activity.
 */
public class FragmentFichePageSaved extends Fragment {

    /**
     * Filled in onCreateView from the database by current; onResume checks it for null before it
     * touches the section id and the buttons.
     */
    private Pages page = null;

    /**
     * Page id read from the "current" argument in onCreate; it is also the key used to insert and
     * delete this page's favorite.
     */
    private int current;
    /**
     * True while current is a favorite; onResume shows the add button only while this is false,
     * and each favorite button flips it after it changes the database.
     */
    private boolean isFav = false;
    private WebView webView;
    private ProgressBar progressBar;
    private View mainView;

    private ImageView uiShow;
    private ImageView uiFavorite;
    private ImageView uiDeFavorite;
    private ImageView uiShare;
    private ImageView uiPdf;
    private String ChapterName = null;
    /**
     * The pending download, saved by the DownloadListener so that onRequestPermissionsResult can
     * replay downloadFile with the same values once the write permission is granted.
     */
    String urlPDFToDownload = "";
    String contentDisp = "";
    String mimeTyp = "";

    /**
     * Path of the last PDF the user chose to open, kept so that a read-permission grant can retry
     * openFileFolder with it; empty means there is nothing to retry.
     */
    String pdfDownloaded = "";
    /**
     * True while a runtime permission prompt is pending; onResume then skips reloading the
     * WebView, and onRequestPermissionsResult sets it back to false.
     */
    private boolean isRequestingPermission = false;

    /**
     * Request codes that tell the write and read permission flows apart in
     * onRequestPermissionsResult.
     */
    private int REQUET_CODE_WRITEEXTERNAL_STORAGE = 123;
    private int REQUET_CODE_READEXTERNAL_STORAGE = 321;

    private DownloadManager downloadManager;
    /**
     * Id returned by the most recent enqueue; the completion receiver ignores broadcasts for any
     * other id.
     */
    private long downloadID;
    /**
     * WebView state copied in onPause and reapplied in onViewStateRestored and onActivityCreated;
     * it is held in a field and never put into outState, so it lasts only as long as this fragment
     * instance.
     */
    private Bundle webViewBundle;
    /**
     * Name given to the most recent DownloadManager request.
     */
    private String lastFilename = "";

    /***********************************************************************************************
     ********                      DEBUT LIFE CYCLE DE LA PAGE                          ************
     **********************************************************************************************/

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so the completion receiver only runs while the
        // fragment is started; a download that finishes while it is stopped raises no dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireContext().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is non-null only after an onPause, which always follows an onResume that
        // bound webView, so webView is set whenever this restore runs.
        if (webViewBundle != null){
            webView.restoreState(webViewBundle);
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // A fresh bundle on each pause, so a later restore sees only the most recent state.
        webViewBundle = new Bundle();
        webView.saveState(webViewBundle);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The same restore as onViewStateRestored; whichever of the two callbacks runs with a
        // saved bundle reapplies the last paused state.
        if (webViewBundle != null){
            webView.restoreState(webViewBundle);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only refreshes the bundle created in onPause; any exception from saveState is swallowed
        // so that saving instance state never throws.
        if (webViewBundle != null) {
            try {
                webView.saveState(webViewBundle);
            }catch(Exception ignored){

            }

        }

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("tag", "oncreate");
        // The arguments must carry "current"; getArguments() returns null for a fragment created
        // without setArguments, and the next line would then throw.
        Bundle bundle = this.getArguments();
        current = bundle.getInt("current");
        Log.i("tag", "Fragment Fiche Page current= "+current);

        // The scrollX and scrollY fields on MainActivity are shared by every page fragment; they
        // are only logged here and are applied when the page loads.
        Log.i("tag", "scrollX: "+((MainActivity) getActivity()).scrollX);
        Log.i("tag", "scrollY: "+((MainActivity) getActivity()).scrollY);

        // FLURRY
        Map<String, String> parametersFiche = new HashMap<String, String>();
        parametersFiche.put("chapter_name", bundle.getString("chapter_name"));
        // The true flag makes this a timed event; onStop ends it under the same name.
        FlurryAgent.logEvent("Liste des pages", parametersFiche, true);

    }

    @Override
    public void onStop() {
        FlurryAgent.endTimedEvent("Liste des pages");
        // the receiver is only registered from Android O on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireContext().unregisterReceiver(onDownloadComplete);
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs after onCreate has set current, so both database reads use the argument id; they
        // run again each time the view is recreated.
        mainView = inflater.inflate(R.layout.fragment_fiche_page, container, false);
        Log.i("tag", "onCreateView");
        page = MPO.getInstance().db.getPage(current);
        isFav = MPO.getInstance().db.isFavori(current);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are bound again on every resume because initialize looks them up from mainView;
        // listeners and the spinner are reset before the content is chosen.
        initialize();
        actionListener();
        hideLoading();

        Log.e("tag", "onresume, isRequestingPermission= "+isRequestingPermission);

        // Skipped while a permission prompt is open, so coming back from the prompt does not
        // reload the page over the pending download or open request.
        if (!isRequestingPermission){
            // En ligne la fiche est chargée depuis le site, hors ligne depuis la version locale.
            if (isOnline()) {
                fillWebviewFromUrl();
            } else {
                fillWebview();
            }
        }

        if (page != null) {
            Log.i("matchdone", page.page_content);
            // hide btns
            if(page.section_id == Utils.INFOS_SECTION_ID) {
                uiFavorite.setVisibility(View.GONE);
                uiDeFavorite.setVisibility(View.GONE);
                uiShare.setVisibility(View.GONE);
            } else {
                // show favorite if !isFav
                showOrHideFavorite(!isFav);
                uiShare.setVisibility(View.VISIBLE);
            }
        }else{
            Log.e("tag", "page null");
        }
    }

    /**
     * Acts only on the broadcast whose id equals downloadID, then looks up that row in
     * DownloadManager. filePath stays empty unless the row exists, has a local URI and reports
     * STATUS_SUCCESSFUL; an empty path makes the dialog show the error text. For example, a
     * download that ends with STATUS_FAILED leaves filePath as "" and the user sees the error
     * message.
     */
    private final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == id) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                String filePath = "";
                if (downloadManager != null) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadID);
                    // Filtering by a single id returns at most this download's row.
                    Cursor cursor = downloadManager.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        @SuppressLint("Range") String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        @SuppressLint("Range") int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (uriString != null && status == DownloadManager.STATUS_SUCCESSFUL) {
                            // The local URI is a file URI; its path becomes the absolute location
                            // that is later handed to openFileFolder.
                            File downloadedFile = new File(Uri.parse(uriString).getPath());
                            filePath = downloadedFile.getAbsolutePath();
                            Log.e("tag", "Fichier t\u00e9l\u00e9charg\u00e9 : " + downloadedFile.getAbsolutePath());
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null)
                        cursor.close();
                }
                // Ends the spinner that the DownloadListener showed when the download started.
                hideLoading();
                showDIalogPdfDownloaded(filePath);
            }
        }
    };

    /**
     * Uses getActiveNetworkInfo: the result is true only when the connectivity service exists and
     * its active network reports itself connected; in every other case it is false and onResume
     * builds the page from local data.
     */
    public boolean isOnline() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo netInfo = null;

        boolean isConnected = false;

        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /***********************************************************************************************
     ********                      FIN LIFE CYCLE DE LA PAGE                            ************
     **********************************************************************************************/


    /***********************************************************************************************
     ********                      DEBUT INITIALISATION DE LA PAGE                      ************
     **********************************************************************************************/
    private void initialize() {
        // Binds every view field from mainView; this must run before actionListener, the
        // showOrHide methods and both fill methods, which all read these fields.
        uiShow = mainView.findViewById(R.id.uiShow);
        uiFavorite = mainView.findViewById(R.id.btnFavorite);
        uiDeFavorite = mainView.findViewById(R.id.btnDeFavorite);
        uiShare = mainView.findViewById(R.id.btnShare);
        uiPdf = mainView.findViewById(R.id.btnPdf);
        webView = mainView.findViewById(R.id.fragment_page_webview);
        progressBar = (ProgressBar) mainView.findViewById(R.id.progressBar);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    private void actionListener() {
        // Back button: delegates to the activity's back handling, which leaves this page.
        uiShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        uiShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared link is the page on the fiche site: the slug with "/content/" removed
                // is appended to WS_NEW_FICHE, so slug "/content/abc" gives WS_NEW_FICHE + "abc".
                Intent intent = new Intent(Intent.ACTION_SEND);

                String pageSlug = page.page_slug;
                pageSlug = pageSlug.replace("/content/", "");

                String shareUrl = AppConstant.WS_NEW_FICHE+pageSlug;
                String shareTxt = "Bonjour, Je partage avec vous le contenu de la page qui peut vous int\u00e9resser <a href=\"" + shareUrl+"\">"+shareUrl+"</a>";

                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Partage du contenu de la page manuel oncologie Centre Exemple");
                // Html.fromHtml turns the anchor markup into styled text, so the receiving app
                // gets the link text rather than raw tags.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareTxt));

                // If no app can take the share, a toast is shown instead of a crash.
                try {
                    startActivity(Intent.createChooser(intent, "Partager cette application"));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(v.getContext(), "Vous n'avez aucun client mail de configur\u00e9 !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        uiFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isFav guard keeps a second tap from inserting the same favorite twice; the
                // buttons swap first and then the flag flips.
                if (!isFav) {
                    Favoris favori = new Favoris();
                    favori.ID_Page = current;
                    MPO.getInstance().db.insertFavori(favori);
                    showOrHideFavorite(false);
                    isFav = !isFav;
                }
            }
        });

        uiDeFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same guard for removal: the favorite is deleted only while the page is
                // currently one.
                if (isFav) {
                    MPO.getInstance().db.delFavoris(current);
                    showOrHideFavorite(true);
                    isFav = !isFav;
                }
            }
        });

        // The PDF button is visible only in the offline view, because fillWebview shows it and
        // fillWebviewFromUrl hides it, so a tap here only shows the offline dialog.
        uiPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show alert when no connected
                showDialogNoConnexion();
            }
        });
    }

    /**
     * After any call exactly one of the two favorite buttons is visible; show true means the add
     * button.
     */
    public void showOrHideFavorite(boolean show) {
        if (show) {
            uiFavorite.setVisibility(View.VISIBLE);
            uiDeFavorite.setVisibility(View.GONE);
        } else {
            uiDeFavorite.setVisibility(View.VISIBLE);
            uiFavorite.setVisibility(View.GONE);
        }
    }

    public void showOrHidePdf(boolean show) {
        if (show) {
            uiPdf.setVisibility(View.VISIBLE);
        } else {
            uiPdf.setVisibility(View.GONE);
        }
    }

    /**
     * Online load: builds the page URL from the slug, hides the PDF button, applies
     * browserSettings and a client that routes the custom schemes, restores the shared scroll
     * position and loads the URL. When page or its slug is null, the local HTML is shown instead.
     */
    private void fillWebviewFromUrl(){

        if (page != null && page.page_slug != null){
            String pageSlug = page.page_slug;
            pageSlug = pageSlug.replace("/content/", "");
            String urlPage = AppConstant.WS_NEW_FICHE + pageSlug;

            Log.e("tag", "------- load url: "+urlPage);
            showOrHidePdf(false);
            // Runs before loadUrl so that the bridge, DOM storage and download listener are in
            // place before any page script runs.
            browserSettings();

            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.e("tag", "---------------------- onPageStarted: "+url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.e("tag", "---------------------- onPageFinished: "+url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    Log.e("tag", "------------- onReceivedError: "+error.getDescription());
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Log.e("tag", "------------- onReceivedHttpError: "+errorResponse.getReasonPhrase());
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    Log.e("tag", "------------- onReceivedSslError: "+error.toString());
                }

                // Custom schemes never reach the network: every URL that is not http or https
                // returns true, including schemes that no branch handles.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Log.e("tag", "--------- shouldOverrideUrlLoading, url= "+url);

                    if (!url.startsWith("http://") && !url.startsWith("https://")) {

                        if (url.startsWith("foo://")) {
                            // show image
                            FragmentMediaImages mediaImage = new FragmentMediaImages();
                            mediaImage.setImg(url.substring(6));
                            mediaImage.setTitle("");
                            ((MainActivity)getActivity()).goToFragment(mediaImage);
                            ((MainActivity)getActivity()).showToolbarHome(true);
                            return true;

                        }else if (url.startsWith("mpo://goto")) {

                            // Drops the first 23 characters and then every brace; what remains
                            // must be a decimal page id or parseInt throws NumberFormatException.
                            // For example, a remainder of "{42}" becomes "42".
                            String afterMPO = url.substring(23);
                            String id = afterMPO.replace("{", "");
                            id = id.replace("}", "");
                            Log.i("MPO", "CONTENT : fiche ID " + id);
                            Pages f = MPO.getInstance().db.getPage(Integer.parseInt(id));
                            Log.i("MPO", "CONTENT : fiche ID " + f.page_name);

                            // The linked page opens as a new instance of this same fragment with
                            // its own arguments; this branch then ends at the shared return true
                            // after the chain.
                            FragmentFichePageSaved fragmentFichePage = new FragmentFichePageSaved();
                            Bundle bundle = new Bundle();
                            bundle.putInt("current", f.page_id);
                            bundle.putString("chapter_name", f.chapter_name);
                            fragmentFichePage.setArguments(bundle);
                            ((MainActivity)getActivity()).goToFragment(fragmentFichePage);
                            ((MainActivity)getActivity()).showToolbarHome(true);

                        } else if (url.startsWith("mpo://share")) {

                            Log.e("tag", "---------------------------------- action share");

                            Intent intent = new Intent(Intent.ACTION_SEND);

                            // The message/rfc822 type narrows the chooser to apps that declare
                            // they handle mail.
                            intent.setType("message/rfc822");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Partage de l\u2019application mobile manuel oncologie Centre Exemple");
                            String text = "Bonjour, Je partage avec vous cette application qui peut vous int\u00e9resser " +
                                    "<a href='https://apps.apple.com/fr/app/manuel-pratique-doncologie/id733938480'>Lien AppStore</a> " +
                                    "<a href='https://play.google.com/store/apps/details?id=com.misavo.mpo&hl=fr'>" +
                                    "Lien Google Play" +
                                    "</a>";
                            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));

                            try {
                                startActivity(Intent.createChooser(intent, "Partager cette application"));
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(view.getContext(), "Vous n'avez aucun client mail de configur\u00e9 !", Toast.LENGTH_SHORT).show();
                            }

                            return true;

                        } else if (url.startsWith("mpo://mail")) {

                            Log.e("tag", "---------------------------------- action mail");

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            Uri imageUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/ic_launcher");

                            sendIntent.setType("text/html");
                            // Html.fromHtml(...).toString() strips markup from the page name so
                            // the subject is plain text.
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Fiche partag\u00e9e du manuel oncologie Centre Exemple : " + Html.fromHtml(page.page_name).toString());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Bonjour, J'ai lu cette fiche qui pourrait vous int\u00e9resser." +
                                    "Vous pouvez retrouver d'autres fiches tout aussi int\u00e9ressantes sur l'application " +
                                    "<a href='https://apps.apple.com/fr/app/manuel-pratique-doncologie/id733938480'>Lien AppStore</a> " +
                                    "<a href='https://play.google.com/store/apps/details?id=com.misavo.mpo&hl=fr'> " +
                                    "Lien Google Play" +
                                    "</a>" +
                                    "<br>" +
                                    page.page_share));

                            // The chooser is started in a new task.
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(Intent.createChooser(sendIntent, "Partager cette fiche par mail"));
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(view.getContext(), "Vous n'avez aucun client mail de configur\u00e9 !", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Reached by the goto and mail branches and by any custom scheme that no
                        // branch matched.
                        return true;
                    }

                    Log.e("tag", "------- should ato");

                    // only the fiche site's own pages load here, where the page script reaches the
                    // bridge; any other link opens outside the app
                    Uri target = Uri.parse(url), site = Uri.parse(AppConstant.WS_NEW_FICHE);
                    if (site.getHost().equalsIgnoreCase(target.getHost()) && site.getScheme().equalsIgnoreCase(target.getScheme())) {
                        view.loadUrl(url);
                        return true;
                    }
                    // A link that no app can open is only logged; the WebView still treats it as
                    // handled and stays on the current page.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        Log.e("tag", "no activity to open url: " + url);
                    }

                    return true;
                }

            });

            // Restores the position saved on MainActivity before the load; any exception is
            // swallowed so the scroll restore never blocks loading.
            try{
                webView.scrollTo(((MainActivity) getActivity()).scrollX, ((MainActivity) getActivity()).scrollY);
            }catch (Exception e){

            }

            try {
                // Each scroll writes the position back to MainActivity, so the next page load, in
                // this fragment or in a new one, starts from there.
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        WebView webView = (WebView) v;
                        int threshold = 1;
                        float scaleY = webView.getScaleY();
                        int contentHeight = webView.getContentHeight();
                        float density = getResources().getDisplayMetrics().density;
                        int webViewHeightPx = v.getHeight();
                        // Scrollable range in pixels: content height in CSS pixels times view
                        // scale and density, minus the view height. With height 1000, scale 1,
                        // density 2 and a view of 800 px this gives 2000 − 800 = 1200, so the
                        // bottom log fires once scrollY reaches 1199.
                        float contentHeightPx =  contentHeight * scaleY * density - webViewHeightPx;
                        float dpt = contentHeightPx - density;
                        float dps = scrollY;
                        float ratio = dps / dpt;
                        float percentage = Math.min(ratio, 1.0f);
                        if (scrollY >= contentHeightPx - threshold) {
                            Log.e("SCROLL", "Reached bottom");
                        }
                        try {
                            ((MainActivity) getActivity()).scrollX = scrollX;
                            ((MainActivity) getActivity()).scrollY = scrollY;
                        }catch(Exception e){

                        }

                    }
                });
            }catch(Exception e){
                Log.e("tag", "------------------------------------------ exception: "+e);
            }

            // Loads last, after the client, settings and listeners are set, so the very first
            // navigation already goes through them.
            webView.loadUrl(urlPage);

        }else{
            // Without a slug there is no remote address, so the local copy is shown.
            fillWebview();
        }
    }

    /**
     * Enables JavaScript and DOM storage, exposes javaInterface to page script as the global
     * Android, prefers cached resources over the network, and installs the download listener that
     * starts PDF downloads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void browserSettings() {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        // set the below line because by defautlt javascript blocks all storage methods in android webview
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(javaInterface, "Android");
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy even if it has expired and fetches only
        // what is not cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url_, String userAgent, final String contentDisposition, final String mimetype, long contentLength) {

                Log.e("tag", "----ondownload start url= "+url_);

                showLoading();

                // Stored before the permission check so that onRequestPermissionsResult can replay
                // exactly this request.
                urlPDFToDownload = url_;
                contentDisp = contentDisposition;
                mimeTyp = mimetype;

                boolean hasWriteExternalStoragePermission = true;

                // The runtime check runs only on API 23 through 27; any other level goes straight
                // to downloadFile. When the permission is missing, the download waits for the
                // result of the prompt.
                if (Build.VERSION.SDK_INT < 28 && Build.VERSION.SDK_INT >= 23){
                    hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if (!hasWriteExternalStoragePermission){
                        isRequestingPermission = true;
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUET_CODE_WRITEEXTERNAL_STORAGE);
                    }else{
                        downloadFile(url_, contentDisposition, mimetype);
                    }
                }else{
                    downloadFile(url_, contentDisposition, mimetype);
                }
            }
        });
    }

    /**
     * Opens a local PDF path in an external viewer. It needs READ_EXTERNAL_STORAGE; when that is
     * missing, the request is made and the result handler reopens pdfDownloaded. A path that does
     * not exist, including the empty path from a failed download, is only logged.
     */
    public void openFileFolder(String location){
        //read external storage
        Log.e("tag", "openFolder location: "+location);

        // Sommes-nous autorisés
        boolean hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        Log.e("tag", "openFolder hasReadExternalStoragePermission: "+hasReadExternalStoragePermission);

        if (!hasReadExternalStoragePermission) {
            isRequestingPermission = true;
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUET_CODE_READEXTERNAL_STORAGE);
        } else {
            File pdfFile = new File(location);

            if (pdfFile.exists()) {
                Uri pdfUri = null;
                // Above API 23 a content URI from the app's FileProvider authority is used,
                // because from API 24 a file URI passed to another app throws
                // FileUriExposedException.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                    pdfUri = FileProvider.getUriForFile(getActivity(), "com.misavo.mpo.provider", pdfFile);
                }else{
                    pdfUri = Uri.fromFile(pdfFile);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(pdfUri, "application/pdf");
                // Lets the viewer read the content URI for the span of this intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(requireContext(), "Aucune application pour ouvrir ce fichier PDF.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.e("gr", "Le fichier PDF n'existe pas.");
            }
        }
    }

    /**
     * Last step of both download paths. OK records the path in pdfDownloaded before it calls
     * openFileFolder, so a read-permission prompt raised there can retry with the same path;
     * Cancel only closes the dialog.
     */
    public void showDIalogPdfDownloaded(final String path){
        Log.e("tag", "-------- pdf is downloaded: "+path);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // an empty path: the download failed or is gone
        builder.setMessage(getResources().getString(path.isEmpty() ? R.string.fiche_pdf_downloaded_error : R.string.fiche_pdf_downloaded));

        builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pdfDownloaded = path;
                openFileFolder(path);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.btn_annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // Only the buttons close it; a touch outside does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /***********************************************************************************************
     ********                       FIN INITIALISATION DE LA PAGE                       ************
     **********************************************************************************************/


    /***********************************************************************************************
     ********                      DEBUT REMPLISSAGE WEPVIEW                            ************
     **********************************************************************************************/
    private void fillWebview() {

        // Offline load: shows the PDF button and wraps the stored page HTML in a document whose
        // script folds the content into collapsible sections.
        showOrHidePdf(true);
        // Relative CSS and jQuery links resolve against the base URL passed to loadDataWithBaseURL
        // below. The inline script records each <h1>…</h1> span in #Container, then walks them
        // backwards, wrapping each heading and everything up to the next heading in div.expandable
        // with an inner div.body; content before the first heading stays outside. So
        // "<p>i</p><h1>A</h1>x<h1>B</h1>y" becomes "<p>i</p>", then section A with body x, then
        // section B with body y. Bodies start hidden, and a click on a heading toggles its body
        // and swaps the toogleOn and toogleOff classes.
        String htmlCode = "<html><head>" +
                "<link href=\"gustaveroussy.css?ts=9\" type=\"text/css\" rel=\"stylesheet\"/>" +
                "<link href=\"font-awesome.min.css\" type=\"text/css\" rel=\"stylesheet\"/>"+
                "<script type=\"text/javascript\" src=\"jquery-3.4.1.min.js\"></script>"+
                "<script type=\"text/javascript\">\n" +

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


                "        \n\n" +

                "\t\t$(\".expandable\").each(function(){\n" +
                "    \t\n" +
                "    \t\tvar body = $(this).find(\".body\");\n" +
                "    \t\tbody.hide();\n" +
                "    \t\tvar h1 = $(this).find(\"H1\");" +
                "    \t\t" +
                "$(this).find(\"H1\").click(function(){\n" +

                " body.toggle('fast', function(){  " +
                "if($(this).is(':hidden'))  h1.removeClass(\"toogleOff\").addClass(\"toogleOn\");  " +
                "else  h1.removeClass(\"toogleOn\").addClass(\"toogleOff\");  " +
                "});" +
                "\t\t\t\t\n" +
                "\t\t\t\t});\n" +
                "\t\t\t\t\n" +
                "\t    });\n" +
                "\n" +
                "        });\n" +



                "    </script>" +
                "</head><body><div id=\"Container\">";

        // The title is an h6, not an h1, so it sits before the first heading and stays outside
        // every collapsible section.
        htmlCode += "<h6>"+page.page_name+"</h6>";
        htmlCode += page.page_content;
        // The update and editor lines are skipped when null or equal to the text "null"; when
        // present they come after the last h1, so the script places them inside the last
        // collapsible body.
        if(page.page_update != null && !page.page_update.equalsIgnoreCase("null")) {
            htmlCode += "<p style=\"font-size:11\"><em>"+page.page_update+"</em></p>";
        }
        if(page.page_editor != null && !page.page_editor.equalsIgnoreCase("null")) {
            htmlCode += "<p style=\"font-size:11\"><em>"+page.page_editor+"</em></p>";
        }

        Log.i("MPO", "page_update: "+page.page_update);
        Log.i("MPO", "page_editor: "+page.page_editor);
        htmlCode += "</div></body></html>";
        Log.i("MPO", "CONTENT : "+htmlCode);
        // Offline routing handles the same foo, goto, share and mail schemes as the online client,
        // plus mailto; any other non-http scheme returns false so the WebView loads it itself, and
        // every http or https link opens in an external app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("tag", "shouldOverrideUrlLoading, url= "+url);

                if (!url.startsWith("http://") && !url.startsWith("https://")) {

                    if (url.startsWith("foo://")) {
                        // show image
                        FragmentMediaImages mediaImage = new FragmentMediaImages();
                        mediaImage.setImg(url.substring(6));
                        mediaImage.setTitle("");
                        ((MainActivity)getActivity()).goToFragment(mediaImage);
                        ((MainActivity)getActivity()).showToolbarHome(true);
                        return true;

                    }else if (url.startsWith("mpo://goto")) {

                        // The same id extraction as the online client: 23 characters are dropped,
                        // braces removed and the rest parsed as an int.
                        String afterMPO = url.substring(23);
                        String id = afterMPO.replace("{", "");
                        id = id.replace("}", "");
                        Log.i("MPO", "CONTENT : fiche ID " + id);
                        Pages f = MPO.getInstance().db.getPage(Integer.parseInt(id));
                        Log.i("MPO", "CONTENT : fiche ID " + f.page_name);

                        FragmentFichePageSaved fragmentFichePage = new FragmentFichePageSaved();
                        Bundle bundle = new Bundle();
                        bundle.putInt("current", f.page_id);
                        bundle.putString("chapter_name", f.chapter_name);
                        fragmentFichePage.setArguments(bundle);

                        // Go fragment
                        ((MainActivity)getActivity()).goToFragment(fragmentFichePage);
                        ((MainActivity)getActivity()).showToolbarHome(true);
                        return true;

                    } else if (url.startsWith("mpo://share")) {

                        Log.e("tag", "---------------------------------- action share");

                        Intent i = new Intent(Intent.ACTION_SEND);

                        // Unlike the online share action, this intent is typed text/html.
                        i.setType("text/html");
                        i.putExtra(Intent.EXTRA_SUBJECT, "Partage de l\u2019application mobile manuel oncologie Centre Exemple");
                        String text = "Bonjour, Je partage avec vous cette application qui peut vous int\u00e9resser " +
                                "<a href='https://apps.apple.com/fr/app/manuel-pratique-doncologie/id733938480'>Lien AppStore</a> " +
                                "<a href='https://play.google.com/store/apps/details?id=com.misavo.mpo&hl=fr'>" +
                                "Lien Google Play" +
                                "</a>";
                        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));

                        try {
                            startActivity(Intent.createChooser(i, "Partager cette application"));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(view.getContext(), "Vous n'avez aucun client mail de configur\u00e9 !", Toast.LENGTH_SHORT).show();
                        }

                        return true;

                    } else if (url.startsWith("mpo://mail")) {

                        Log.e("tag", "---------------------------------- action mail");

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        Uri imageUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/ic_launcher");

                        sendIntent.setType("text/html");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Fiche partag\u00e9e du manuel oncologie Centre Exemple : " + Html.fromHtml(page.page_name).toString());
                        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Bonjour, J'ai lu cette fiche qui pourrait vous int\u00e9resser." +
                                "Vous pouvez retrouver d'autres fiches tout aussi int\u00e9ressantes sur l'application " +
                                "<a href='https://apps.apple.com/fr/app/manuel-pratique-doncologie/id733938480'>Lien AppStore</a> " +
                                "<a href='https://play.google.com/store/apps/details?id=com.misavo.mpo&hl=fr'> " +
                                "Lien Google Play" +
                                "</a>" +
                                "<br>" +
                                page.page_share));

                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(Intent.createChooser(sendIntent, "Partager cette fiche par mail"));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(view.getContext(), "Vous n'avez aucun client mail configur\u00e9 !", Toast.LENGTH_SHORT).show();
                        }

                        return true;

                    }

                    // A mailto link goes to ACTION_SENDTO with the address as data, which targets
                    // mail apps.
                    if (url.startsWith("mailto:")) {

                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(view.getContext(), "Vous n'avez aucun client mail configur\u00e9 !", Toast.LENGTH_SHORT).show();
                        }

                        return true;

                    }

                    return false;
                }

                // In the offline view every web link leaves the app for an external viewer.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }

        });

        // Restores the shared scroll position before the load, swallowing any exception.
        try{
            webView.scrollTo(((MainActivity) getActivity()).scrollX, ((MainActivity) getActivity()).scrollY);
        }catch (Exception e){

        }

        try {
            // The same scroll tracking as the online load, writing each position back to
            // MainActivity.
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    WebView webView = (WebView) v;
                    int threshold = 1;
                    float scaleY = webView.getScaleY();
                    int contentHeight = webView.getContentHeight();
                    float density = getResources().getDisplayMetrics().density;
                    int webViewHeightPx = v.getHeight();
                    float contentHeightPx =  contentHeight * scaleY * density - webViewHeightPx;
                    float dpt = contentHeightPx - density;
                    float dps = scrollY;
                    float ratio = dps / dpt;
                    float percentage = Math.min(ratio, 1.0f);
                    if (scrollY >= contentHeightPx - threshold) {
                        Log.e("SCROLL", "Reached bottom");
                    }
                    try {
                        ((MainActivity) getActivity()).scrollX = scrollX;
                        ((MainActivity) getActivity()).scrollY = scrollY;
                    }catch(Exception e){

                    }

                }
            });
        }catch(Exception e){
            Log.e("tag", "------------------------------------------ exception: "+e);
        }


        // Pinch zoom without on-screen controls; with the wide viewport off, the page is laid out
        // to the WebView's own width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Loaded last so the client, listeners and settings apply to it; the base URL is what lets
        // the relative asset links resolve.
        webView.loadDataWithBaseURL("file:///android_asset/html/", htmlCode, "text/html", "UTF-8", null);

    }
    /***********************************************************************************************
     ********                      FIN REMPLISSAGE DE LA WEBVIEW                        ************
     **********************************************************************************************/


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e("tag", "onRequestPermissionsResult, requestCode= "+requestCode);
        // A write grant replays the saved download. On a denial, if
        // shouldShowRequestPermissionRationale is false, as after the user chose not to be asked
        // again, a dialog offers the app's settings page; if it is true nothing is shown. An empty
        // grantResults, as when the prompt is cancelled, matches no branch.
        if (requestCode == REQUET_CODE_WRITEEXTERNAL_STORAGE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFile(urlPDFToDownload, contentDisp, mimeTyp);
            }else{
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ){

                }else{
                    new androidx.appcompat.app.AlertDialog.Builder(getContext())
                            .setMessage("You permanently declined the storage permission witch is required to download this file. If you want to download it go to the settings and allow the storage permission.")
                            .setPositiveButton("Settings", (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            })
                            .setNegativeButton("Cancel", (dialog, which) -> {

                            })
                            .show();
                }
            }
        } else if (requestCode == REQUET_CODE_READEXTERNAL_STORAGE && grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&  !pdfDownloaded.isEmpty()){
            // A read grant reopens the PDF the user last confirmed, but only if one was recorded.
            openFileFolder(pdfDownloaded);
        }

        // Cleared on every result so the next onResume reloads the page again.
        isRequestingPermission = false;

    }

    /**
     * Queues the download with DownloadManager into the public Downloads folder under a name taken
     * from Content-Disposition, and stores the returned id for the completion receiver.
     * contentDisposition must not be null because replace is called on it directly.
     */
    private void downloadFile(String url, String contentDisposition, String mimeType){

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setMimeType(mimeType);
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyhhss");
        String strDate = dateFormat.format(new Date());
        // Only the exact prefix "attachment; filename=" and the quotes are removed, and getName
        // keeps the last path segment: 'attachment; filename="a\b.pdf"' becomes 'a\b.pdf', then
        // 'a/b.pdf', then 'b.pdf'.
        String fileName = contentDisposition.replace("attachment; filename=", "").replace("\"","");
        fileName = new File(fileName.replace('\\', '/')).getName();
        // An empty name, "." or ".." would not name a file, so a name is guessed from the URL and
        // MIME type instead.
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            fileName = URLUtil.guessFileName(url, null, mimeType);
        }
        lastFilename = fileName;
        request.addRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
        request.setTitle(fileName);
        request.setDescription("T\u00e9l\u00e9chargement en cours...");
        request.allowScanningByMediaScanner();
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        downloadManager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);

        if (downloadManager != null) {
            // A later enqueue replaces this id, so only the newest download is reported by the
            // receiver.
            downloadID = downloadManager.enqueue(request);
        }

    }


    /**
     * Show a alert dialog
     */
    private void showDialogNoConnexion() {

        // Information dialog with a single OK button; a touch outside does not close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(getResources().getString(R.string.fiche_hors_ligne_title));
        builder.setMessage(getResources().getString(R.string.fiche_hors_ligne_content));

        builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /***********************************************************************************************
     ********                      DEBUT FONCTION PAR DEFAUT                            ************
     **********************************************************************************************/

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes straight to the superclass with no extra handling.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to other handlers.
        return false;
    }

    /**
     * One bridge per fragment, holding this fragment so that a saved PDF can be reported back to
     * it; browserSettings registers it under the name "Android".
     */
    JavaScriptInterface javaInterface = new JavaScriptInterface(getContext(), FragmentFichePageSaved.this);

    /**
     * Receives PDF data from page script and writes it to storage, then reports the saved path to
     * the fragment it was built with.
     */
    public class JavaScriptInterface {
        private Context context;
        private Fragment fragment;

        public JavaScriptInterface(Context c, Fragment fragment) {
            context = c;
            this.fragment = fragment;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void getBase64FromBlobData(String base64Data) throws IOException {
            convertBase64StringToPdfAndStoreIt(base64Data);
        }

        /**
         * Builds a javascript: URL string. For a blob: URL the script fetches the blob with XHR,
         * reads it as a data URL and passes the result to Android.getBase64FromBlobData; any other
         * URL yields a script that only logs. The blob URL is inserted between single quotes.
         */
        public String getBase64StringFromBlobUrl(String blobUrl) {
            if(blobUrl.startsWith("blob")){
                return "javascript: var xhr = new XMLHttpRequest();" +
                        "xhr.open('GET', '"+ blobUrl +"', true);" +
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

        private void convertBase64StringToPdfAndStoreIt(String base64Data) throws IOException {
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            String strDate = dateFormat.format(new java.util.Date());
            // mkdir creates only this last folder, so the Downloads directory must already exist;
            // its result is not checked.
            File dwldsPathDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/centreexemple");
            if (!dwldsPathDir.exists()) {
                boolean created = dwldsPathDir.mkdir();
            }
            // The name ends in a timestamp to the second, so a second save within the same second
            // reuses the name and, with append false, overwrites the first file.
            File dwldsPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/centreexemple/" + "FicheCentreExemple" + strDate + "_" + ".pdf");
            // The data-URL prefix is stripped only at the very start; a string without it is
            // decoded whole, and invalid base64 makes Base64.decode throw
            // IllegalArgumentException.
            byte[] pdfAsBytes = Base64.decode(base64Data.replaceFirst("^data:application/pdf;base64,", ""), Base64.DEFAULT);
            // try-with-resources closes the stream even when write throws; the IOException then
            // propagates to the caller.
            try (FileOutputStream os = new FileOutputStream(dwldsPath, false)) {
                os.write(pdfAsBytes);
                os.flush();
            }

            if (dwldsPath.exists()){

                // The bridge serves both page fragment types; the dialog goes to whichever one
                // created it, and any other fragment type gets no dialog.
                if(fragment != null){
                    // the page script calls in on a thread of its own: the dialog is built on the UI thread
                    if (fragment instanceof FragmentFichePageSaved){
                        fragment.getActivity().runOnUiThread(() -> ((FragmentFichePageSaved) fragment).showDIalogPdfDownloaded(dwldsPath.getAbsolutePath()));
                    }else if (fragment instanceof FragmentFicheOtherPage){
                        fragment.getActivity().runOnUiThread(() -> ((FragmentFicheOtherPage) fragment).showDIalogPdfDownloaded(dwldsPath.getAbsolutePath()));
                    }
                }

                Log.e("tag", "---------- dwldsPath exist: "+dwldsPath.getAbsolutePath());
            }else{
                Log.e("tag", "---------- dwldsPath doesn't exist");
            }
        }
    }

    /***********************************************************************************************
     ********                      FIN FONCTION PAR DEFAUT                              ************
     **********************************************************************************************/

}
