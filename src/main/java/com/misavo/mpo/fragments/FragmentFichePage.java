package com.misavo.mpo.fragments;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.MPO;
import com.misavo.mpo.MainActivity;
import com.misavo.mpo.R;
import com.misavo.mpo.helpers.AppConstant;
import com.misavo.mpo.helpers.DownloadWorker;
import com.misavo.mpo.helpers.JavaScriptInterface;
import com.misavo.mpo.models.Annexes;
import com.misavo.mpo.models.Favoris;
import com.misavo.mpo.models.Pages;
import com.misavo.mpo.models.PagesPathologies;
import com.misavo.mpo.ws.IWSDelegate;
import com.misavo.mpo.ws.WSRequest;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FragmentFichePage extends Fragment {
    private WebView webView;
    private View mainView;
    private ProgressBar progressBar;
    private DownloadManager downloadManager;
    private RelativeLayout layoutFavorite, layoutFromFab;
    private LinearLayout layoutFab;
    private Animation fab_close, fab_open, fab_clock, fab_anticlock;
    private AppCompatImageView fab_main, fab_favorite, fab_favorite_active, fab_pdf, fab_share;
    /**
     * Rows loaded in onCreateView for the id in current. page is always loaded; annexe only when
     * isAnnexe is set, and pathologie only when isPathologie is set and isAnnexe is not, so at
     * most one of those two is non-null.
     */
    private Annexes annexe=null;
    private PagesPathologies pathologie = null;
    private Pages page = null;
    private boolean isFav = false;
    /**
     * Row id taken from the "current" argument; every database lookup and the favorite key use it.
     */
    private int current;
    private ImageView uiShow;
    /**
     * Holds the WebView state from onPause until a later restore. It stays null until the first
     * pause, so the restore hooks do nothing on a freshly created fragment.
     */
    private Bundle webViewBundle;
    private String chapterName=null;
    /**
     * Set through setAnnexe and setPathologies, which must run before onCreateView because the
     * rows are loaded there; when both flags are true, isAnnexe takes precedence everywhere.
     */
    boolean isAnnexe = false;
    boolean isPathologie = false;
    /**
     * Tracks whether the floating menu is expanded; only the two click handlers in
     * initializeFabButton write it.
     */
    Boolean isOpen = false;
    /**
     * Id returned by DownloadManager.enqueue in downloadFile. It stays 0 until a download is
     * queued, and the completion receiver compares it with the id in the system intent.
     */
    private long downloadID ;

    /**
     * The WebView download listener fills these three fields; downloadPdf passes the disposition
     * and MIME type to URLUtil.guessFileName.
     */
    String urlPDFToDownload="";
    String contentDisp="";
    String mimeTyp="";
    /**
     * Path of the last PDF the user chose to open from the completion dialog.
     */
    String pdfDownloaded="";
    /**
     * Slug derived in getPageSLug. An empty value makes the online loader fall back to the local
     * HTML, and the share and PDF URLs then end at their base path.
     */
    String pageslug="";
    /**
     * Registered as "Android" for page scripts in browserSettings; downloadPdf also uses it to
     * turn blob URLs into something the WebView can load.
     */
    JavaScriptInterface javaInterface = new JavaScriptInterface( getContext(),this);
    /**
     * Name of the file most recently queued in downloadFile, also used as the notification title.
     */
    private String lastFilename = "";



    public boolean isAnnexe() {
        return isAnnexe;
    }

    public void setAnnexe(boolean annexe) {
        isAnnexe = annexe;
    }
    public void setPathologies(boolean pathologie) {
        isPathologie = pathologie;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only in the STRAPI environment, and onStop removes it under
        // the same test, so registration and removal stay paired; the two conditions must be
        // changed together.
        if(AppConstant.currentEnv== AppConstant.EnvType.STRAPI){
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(downloadReceiver,
                    new IntentFilter("com.ilesdesmedias.DOWNLOAD_COMPLETE"));
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restore the state of the WebView if it's not null
        if (webViewBundle != null) {
            webView.restoreState(webViewBundle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A new bundle is made on every pause, so the latest history and scroll state replace the
        // previous one.
        webViewBundle = new Bundle();
        webView.saveState(webViewBundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restore the state of the WebView if it's not null
        if (webViewBundle != null) {
            // This is the same restore as in onViewStateRestored. Both hooks run while the view is
            // being set up, so a saved state can be applied twice.
            webView.restoreState(webViewBundle);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the state of the WebView if it's not null
        if (webViewBundle != null) {
            try {
                webView.saveState(webViewBundle);
            }catch (Exception e){

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("tag", "oncreate");
        // getArguments must return a bundle here because getInt is called on it directly. A
        // missing "current" key gives 0, and a missing chapter name gives null without throwing.
        Bundle bundle = getArguments();
        current = bundle.getInt("current");
        try {
            chapterName= bundle.getString("chapter_name");
        }catch (Exception e){

        }
        Log.i("tag", "Fragment Fiche Page current= " +current);
        // The cast assumes the host activity is MainActivity, which keeps the shared scroll
        // offsets.
        Log.i("tag", "scrollX: " +((MainActivity)getActivity()).scrollX);
        Log.i("tag", "scrollY: " +((MainActivity)getActivity()).scrollY);

        // Starts a timed analytics event with FlurryAgent carrying the chapter name. onStop ends
        // it by the same event name, so the two strings must match.
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("chapter_name", bundle.getString("chapter_name"));//Param Values have to be in String format
        FlurryAgent.logEvent("Liste des pages", articleParams, true);

    }

    @Override
    public void onStop() {
        FlurryAgent.endTimedEvent("Liste des pages");
        if(AppConstant.currentEnv== AppConstant.EnvType.STRAPI)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_fiche_page, container, false);
        Log.i("tag", "onCreateView");
        page = MPO.getInstance().db.getPage(current);
        if(isAnnexe)
            annexe = MPO.getInstance().db.getAnnexe(current);
        else if(isPathologie)
            pathologie = MPO.getInstance().db.getPagePathologie(current);
        // isFav starts from the database, and the two favorite buttons flip it after each insert
        // or delete.
        isFav = MPO.getInstance().db.isFavori(current);
        // This must follow the loads above, since the slug is taken from whichever row the flags
        // select.
        getPageSLug();



        return  mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // initialize must run first because every later step uses the views it looks up. Views and
        // listeners are bound again on every resume, not only once.
        initialize();
        actionListener();
        hideLoading();
        // Online, the page comes from the server by slug; offline, it is built from the database
        // row.
        if(isOnline())
            fillWebviewFromUrl();
        else
            fillWebview();

        // Favorites are offered only for a loaded non-annex page, and showOrHideFavorite(!isFav)
        // shows the add button when the page is not yet a favorite. When page is null and this is
        // not an annex, neither branch runs, and the buttons keep their layout state.
        if (page!=null && !isAnnexe){
            try {
                Log.i("matchdone", page.page_content);
            }catch (Exception e){

            }

            showOrHideFavorite(!isFav);
            fab_main.setVisibility(View.VISIBLE);
        }else if(isAnnexe){
            Log.i("matchdone", "is annexes");
            layoutFavorite.setVisibility(View.GONE);
            fab_main.setVisibility(View.GONE);
            Log.e("tag", "page null");
        }
        initializeFabButton();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null manager
     * or a null network gives false. Only connectivity is checked, not whether the server answers.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isOnline = false;

        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isOnline = true;
            }
        }

        return isOnline;
    }

    /**
     * Compares the host case-insensitively with the hosts of the two server constants. A URL with
     * no host part, such as a mailto: link, returns false before any comparison.
     */
    private boolean isAppUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(AppConstant.WS_NEW_FICHE).getHost())
                || host.equalsIgnoreCase(Uri.parse(AppConstant.WS_URL).getHost());
    }

    private void initializeFabButton(){
        // The main button opens the menu and the overlay layoutFromFab closes it, so a tap
        // anywhere on the overlay collapses the menu.
        fab_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "fab main clicked");
                openOrCloseFab(true);
                isOpen=true;
            }
        });

        layoutFromFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "fab main clicked");
                openOrCloseFab(false);
                isOpen=false;
            }
        });
    }

    private void openOrCloseFab(Boolean open){
        Log.e("tag", "openOrCloseFab: "+open);
        // When the menu closes, the buttons are made unclickable and the overlay is removed, so
        // the faded-out items can't take taps; opening restores both.
        if(!open) {
            layoutFavorite.startAnimation(fab_close);
            fab_share.startAnimation(fab_close);
            layoutFab.startAnimation(fab_close);
            fab_main.startAnimation(fab_anticlock);

            layoutFromFab.setVisibility(View.GONE);
            layoutFromFab.setClickable(false);
            fab_favorite.setClickable(false);
            fab_favorite_active.setClickable(false);
            fab_pdf.setClickable(false);
            fab_share.setClickable(false);
            // the main button stays, to open the menu again
            fab_main.setVisibility(View.VISIBLE);
        }
        else{
            layoutFavorite.startAnimation(fab_open);
            fab_share.startAnimation(fab_open);
            layoutFab.startAnimation(fab_open);
            fab_main.startAnimation(fab_clock);

            layoutFromFab.setVisibility(View.VISIBLE);
            layoutFromFab.setClickable(true);
            fab_favorite.setClickable(true);
            fab_favorite_active.setClickable(true);
            fab_pdf.setClickable(true);
            fab_share.setClickable(true);
            fab_main.setVisibility(View.VISIBLE);
        }
    }

    private void initialize() {
        // mainView must already be set by onCreateView. The four animations are loaded again on
        // each resume and used by openOrCloseFab.
        uiShow = mainView.findViewById(R.id.uiShow);
        webView = mainView.findViewById(R.id.fragment_page_webview);
        progressBar = mainView.findViewById(R.id.progressBar);

        fab_main = mainView.findViewById(R.id.fab);
        fab_favorite = mainView.findViewById(R.id.fabfloat_fav);
        fab_favorite_active = mainView.findViewById(R.id.fabfloat_fav_active);
        fab_pdf = mainView.findViewById(R.id.fabfloat_pdf);
        fab_share = mainView.findViewById(R.id.fabfloat_share);
        layoutFab = mainView.findViewById(R.id.layoutFab);
        layoutFromFab = mainView.findViewById(R.id.layoutFromFab);
        layoutFavorite = mainView.findViewById(R.id.layoutFavorite);
        fab_close = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_rotate_clock);
        fab_anticlock = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_rotate_anticlock);

    }

    private void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
    }
    private void hideLoading(){
        progressBar.setVisibility(View.GONE);
    }
    private void actionListener() {
        uiShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close view acts like the back button, handing navigation back to the
                // activity.
                getActivity().onBackPressed();
            }
        });

        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The link is WS_NEW_FICHE followed by the slug, the same address the online
                // loader opens. Html.fromHtml turns the anchor markup into styled text before it
                // goes into EXTRA_TEXT.
                String urlLink = AppConstant.WS_NEW_FICHE+pageslug;

                String msg = "Bonjour, Je partage avec vous le contenu de la page qui peut vous intéresser <a href=\""+urlLink+"\">"+urlLink+"</a>";

                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Partage du contenu de la page manuel oncologie Institut Exemple");
                sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msg));
                try {
                    startActivity(Intent.createChooser(sendIntent, "Partager cette application"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(view.getContext(), "Vous n'avez aucun client mail de configuré !", Toast.LENGTH_SHORT).show();
                }
            }
        });


        fab_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A favorite is added only when the page is not one already. It is stored under
                // the page id, with a type string that tells pathology sheets from ordinary pages.
                // Then the active button replaces the add button and isFav flips.
                if (!isFav) {
                    Favoris fav = new Favoris();
                    fav.ID_Page = current;
                    if(isPathologie) {

                        fav.type = "PagesPathologies";
                    }else {

                        fav.type = "Pages";
                    }
                    MPO.getInstance().db.insertFavori(fav);
                    showOrHideFavorite(false);
                    isFav = !isFav;
                }
            }
        });

        fab_favorite_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFav) {
                    // Removal is keyed by the page id alone, without the type string used on
                    // insert.
                    MPO.getInstance().db.delFavoris(current);
                    showOrHideFavorite(true);
                    isFav = !isFav;
                }
            }
        });
        fab_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PDF generation needs both the STRAPI environment and a connection. In any other
                // case, including being online in another environment, the offline dialog is
                // shown. generatePdfAndDownload only logs urldownload, and the server request is
                // built from the slug.
                if(AppConstant.currentEnv == AppConstant.EnvType.STRAPI && isOnline()) {
                    try {
                        String urldownload= AppConstant.WS_URL+"/api/pages/"+pageslug+"/pdf";
                        generatePdfAndDownload(urldownload, pageslug);
                    } catch (Exception e) {
                        Log.e("tag", "download url exception, " + e);
                    }
                }
                else {
                    showDialogNoConnexion();
                }
            }
        });
    }

    public void showOrHideFavorite(boolean showFav) {
        // Exactly one of the two favorite buttons is visible: true shows the add button, false
        // shows the active one.
        if (showFav) {
            fab_favorite.setVisibility(View.VISIBLE);
            fab_favorite_active.setVisibility(View.GONE);
        } else {
            fab_favorite_active.setVisibility(View.VISIBLE);
            fab_favorite.setVisibility(View.GONE);
        }
    }

    public void showOrHidePdf(boolean showpdf) {
        if (showpdf) {
            fab_pdf.setVisibility(View.VISIBLE);

        } else {
            fab_pdf.setVisibility(View.GONE);
        }
    }
    private void getPageSLug(){
        // The slug comes from the same row the flags select, with every "/content/" occurrence
        // removed; for example, "/content/ma-fiche" becomes "ma-fiche". If that row or its slug is
        // null, pageslug keeps its earlier value, which is the empty string on a new fragment.
        if(isAnnexe){
            if(annexe!=null && annexe.page_slug!=null)
                pageslug = annexe.page_slug.replace("/content/","");
        }
        else if(isPathologie){
            if(pathologie!=null && pathologie.page_slug!=null)
                pageslug = pathologie.page_slug.replace("/content/","");
        }
        else {
            if(page!=null && page.page_slug!=null)
                pageslug = page.page_slug.replace("/content/","");
        }
    }

    private void fillWebviewFromUrl(){
        String slug = pageslug;

        Log.e("tag", "---------- slug= "+slug);
        if (slug == null || slug.isEmpty()) {
            // Fallback vers l'ancienne méthode si pas de slug
            fillWebview();
            return;
        }

// Construire l'URL
        String urlToLoad = AppConstant.WS_NEW_FICHE+slug;
        Log.e("tag", "------- load url: "+urlToLoad);
        // The PDF button stays hidden until onPageFinished shows it (STRAPI only, never for
        // annexes), so a PDF can't be requested before the page has loaded.
        showOrHidePdf(false);
        // Adds the JavaScript interface, the cache mode and the download listener before the
        // client is set and the URL is loaded.
        browserSettings();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Log de chaque URL chargée
                Log.e("tag", "---------------------- onPageStarted: " + url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("tag", "---------------------- onPageFinished: " + url);
                if(AppConstant.currentEnv == AppConstant.EnvType.STRAPI){
                    if(!isAnnexe)
                        showOrHidePdf(true);

                }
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
                // The default WebViewClient behaviour cancels the load on any certificate error,
                // so the page is not shown.
                super.onReceivedSslError(view, handler, error);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tag", "--------- shouldOverrideUrlLoading, url= "+url);
                // Web links to the app's own hosts stay in this WebView. Other web links go to an
                // external app, and when no app can open them the click is only logged. Both cases
                // consume the link.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Log.e("tag", "------- should ato");
                    if (isAppUrl(url)) {
                        view.loadUrl(url);
                        return true;
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ex) {
                        Log.e("tag", "no activity to open url: " + url);
                    }
                    return true;
                }
// This prefix format is used to load an asset image, this will load the locally asset image
                if (url.startsWith("foo://")) {
                    FragmentMediaImages mediaImage = new FragmentMediaImages();
                    mediaImage.setImg( url.substring(6));
                    mediaImage.setTitle("");


                    ((MainActivity) getActivity()).goToFragment(mediaImage);
                    ((MainActivity) getActivity()).showToolbarHome(true);
                }
// This prefix format is used to load another content when the url starts with mpo://goto
                else if (url.startsWith("mpo://goto")) {
                    // Drops a fixed-length prefix and any braces; Integer.parseInt then needs only
                    // digits to remain, or it throws NumberFormatException. The local page shadows
                    // the field. The new fiche gets that row's id and chapter name as arguments
                    // and goes through this same lifecycle.
                    String idPage = url.substring(23).replace("{","").replace("}","");
                    Log.i("MPO", "CONTENT : fiche ID " + idPage);
                    Pages page = MPO.getInstance().db.getPage(Integer.parseInt(idPage));
                    Log.i("MPO", "CONTENT : fiche ID " + page.page_name);
                    FragmentFichePage fiche = new FragmentFichePage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("current", page.page_id);
                    bundle.putString("chapter_name", page.chapter_name);
                    fiche.setArguments(bundle);
                    ((MainActivity) getActivity()).goToFragment(fiche);
                    ((MainActivity) getActivity()).showToolbarHome(true);
                }
// This prefix format is used to load share action when the url starts with mpo://share
                else if (url.startsWith("mpo://share")) {
                    Log.e("tag", "---------------------------------- action share");

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("message/rfc822");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Partage de l’application mobile manuel oncologie Institut Exemple");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Bonjour, Je partage avec vous cette application qui peut vous intéresser <a href='https://apps.apple.com/fr/app/manuel-pratique-doncologie/id733938480'>Lien AppStore</a> <a href='https://play.google.com/store/apps/details?id=com.misavo.mpo&hl=fr'>Lien Google Play</a>"));

                    try {
                        startActivity(Intent.createChooser(sendIntent, "Partager cette application"));

                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(view.getContext(), "Vous n'avez aucun client mail de configuré !", Toast.LENGTH_SHORT).show();
                    }

                }
// This prefix format is used to load mail action when the url starts with mpo://mail
                else if (url.startsWith("mpo://mail")) {
                    Log.e("tag", "---------------------------------- action mail");
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    Uri img = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/ic_launcher");
                    sendIntent.setType("text/html");
                    // page here is the fragment's field, the Pages row loaded by current, even
                    // when this fragment shows an annex or a pathology. page_share is appended
                    // after the fixed message text.
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Fiche partagée du manuel oncologie Institut Exemple : "+Html.fromHtml(page.page_name).toString());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Bonjour, J'ai lu cette fiche qui pourrait vous intéresser.Vous pouvez retrouver d'autres fiches tout aussi intéressantes sur l'application <a href='https://apps.apple.com/fr/app/manuel-pratique-doncologie/id733938480'>Lien AppStore</a> <a href='https://play.google.com/store/apps/details?id=com.misavo.mpo&hl=fr'> Lien Google Play</a><br>"+page.page_share));
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(Intent.createChooser(sendIntent, "Partager cette fiche par mail"));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(view.getContext(), "Vous n'avez aucun client mail de configuré !", Toast.LENGTH_SHORT).show();
                    }
                }
// A mail link opens the mail app, as in the stored page
                else if (url.startsWith("mailto:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(view.getContext(), "Vous n'avez aucun client mail configuré !", Toast.LENGTH_SHORT).show();
                    }
                }
                // Every link that reaches this point is consumed, including unknown schemes, so
                // with this client the WebView never navigates on its own.
                return true;
            }
        });
// Webview scroll listener, restores and keeps track of the scroll position
        try {
            // Applies the scroll offsets stored on MainActivity before the load starts. Any
            // exception, such as a host that is not a MainActivity, is ignored.
            webView.scrollTo(((MainActivity)getActivity()).scrollX, ((MainActivity)getActivity()).scrollY);
        }catch (Exception e){
        }

        try {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    WebView wv = (WebView) v;

                    // Content height is in CSS pixels, so it is multiplied by scale and screen
                    // density to match scrollY in screen pixels. Example: contentHeight 1000,
                    // scale 1 and density 2 give 2000; with a view 800 high, the bottom is reached
                    // at scrollY 1199 and yPixCountMax is 1198.
                    float webviewSize = wv.getContentHeight() * wv.getScaleY() * getResources().getDisplayMetrics().density;
                    float positionInWV = (float)scrollY;
                    float viewSize = v.getHeight();

                    float yPixCountMax = (webviewSize - viewSize) - getResources().getDisplayMetrics().density;

                    // The scrolled fraction is capped at 1; with the numbers above, scrollY 599
                    // gives 0.5.
                    float currentScrollPosition =  Math.min(positionInWV / yPixCountMax, 1.0f);
                    if (positionInWV >= (webviewSize - viewSize) - 1.0f) {
                        Log.e("SCROLL", "Reached bottom");
                    }
                    // Every scroll writes the offsets back to the activity, and the next scrollTo
                    // in either loader reads them.
                    try {
                        ((MainActivity)getActivity()).scrollX=scrollX;
                        ((MainActivity)getActivity()).scrollY=scrollY;
                    }catch (Exception e){

                    }
                }

            });
        }catch (Exception e){
            Log.e("tag","------------------------------------------ exception: "+e);
        }


        // Charger l'URL directement
        webView.loadUrl(urlToLoad);

    }
    private void browserSettings(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Methods of javaInterface that carry @JavascriptInterface become callable from page
        // scripts as Android.methodName(...).
        webView.addJavascriptInterface(javaInterface, "Android");
        // A cached copy is used whenever one exists, even if it has expired; the network is used
        // only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.getSettings().setLoadsImagesAutomatically(true);

        // Links the page serves as downloads arrive here instead of being displayed. The spinner
        // is shown, and the URL, disposition and MIME type are kept in fields for downloadPdf.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Log.e("tag", "----ondownload start url= "+url);
                showLoading();
                urlPDFToDownload=url;
                contentDisp=contentDisposition;
                mimeTyp=mimetype;
                downloadPdf(urlPDFToDownload);
            }
        });

    }


    public void openFileFolder(String fileLocation){
        Log.e("tag", "openFolder location: "+fileLocation);
        File pdfFile = new File(fileLocation);
        if(pdfFile.exists())
        {
            Uri path;
            // Above API 23 a FileProvider content URI is used, and its authority must match the
            // provider declared in the manifest; older versions pass a plain file URI. The read
            // grant lets the viewer open the content URI. A missing file is only logged and gives
            // the user no message.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                path = FileProvider.getUriForFile(getActivity(), "com.misavo.mpo.provider", pdfFile);
            } else {
                path = Uri.fromFile(pdfFile);
            }

            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setDataAndType(path, "application/pdf");
            objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(objIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(requireContext(), "Aucune application pour ouvrir ce fichier PDF.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("gr", "Le fichier PDF n'existe pas.");
        }
    }
    /**
     * Receives the local completion broadcast registered in onStart and reads the saved path from
     * the filePath extra. MainActivity shows the dialog, not this class's showDIalogPdfDownloaded.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ilesdesmedias.DOWNLOAD_COMPLETE")) {
                String path = intent.getStringExtra("filePath");
                Log.e("BroadcastDebug", "---------------------onReceive exécuté une seule fois !");
                // Fichier téléchargé avec succès
                hideLoading();
                ((MainActivity)getActivity()).showDIalogPdfDownloaded(path);
            }
        }
    };
    private final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Obtenir l'ID du téléchargement depuis l'intent
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (downloadID == id) {
                // Obtenir l'URI du fichier téléchargé à partir de DownloadManager.Query
                String filePath = "";
                DownloadManager downloadManager = (DownloadManager) ctxt.getSystemService(Context.DOWNLOAD_SERVICE);
                if (downloadManager != null) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadID);
                    // The cursor holds at most the one row filtered by id. Its COLUMN_LOCAL_URI is
                    // a file URI whose path becomes an absolute file path. With no row or no URI
                    // the dialog gets an empty path, and openFileFolder then finds no file.
                    Cursor cursor = downloadManager.query(query);

                    if (cursor != null && cursor.moveToFirst()) {
                        String downloadedFileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (downloadedFileUri != null) {
                            File pdfFile = new File(Uri.parse(downloadedFileUri).getPath());

                            filePath= pdfFile.getAbsolutePath();
                            Log.e("tag", "Fichier téléchargé : " + pdfFile.getAbsolutePath());
                        }
                        cursor.close(); // Ferme le curseur pour éviter les fuites mémoire
                    }
                }

                hideLoading();
                showDIalogPdfDownloaded(filePath);
            }
        }
    };

    public void showDIalogPdfDownloaded(String filepath){
        Log.e("tag", "-------- pdf is downloaded: "+filepath);
        hideLoading();
        // OK records the path in pdfDownloaded and opens the file; cancel only dismisses. Touches
        // outside the dialog don't close it, so the user has to pick a button.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setMessage(getResources().getString(R.string.fiche_pdf_downloaded));

        dialogBuilder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pdfDownloaded =filepath;
                openFileFolder(filepath);
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.btn_annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialogBuilder.create();
        alert.setCanceledOnTouchOutside(false) ;
        alert.show();
    }
    private void fillWebview(){
        // Offline pages show the PDF button at once (STRAPI only, never for annexes); its click
        // handler still requires a connection before doing anything.
        if(AppConstant.currentEnv == AppConstant.EnvType.STRAPI ){
            if(!isAnnexe)
                showOrHidePdf(true);

        }
        String title = "";
        String content = "";
        String updated = "";
        String revue= "";
        // Each value falls back to "" when the selected row is null. Pathology sheets carry no
        // editor, so revue is set to an empty string for them.
        if(isAnnexe) {
            title = annexe != null ? annexe.page_name : "";
            content = annexe != null ? annexe.page_content : "";
            updated = annexe !=null ? annexe.page_update : "";
            revue = annexe !=null ? annexe.page_editor : "";
        }
        else if(isPathologie){
            title = pathologie != null ? pathologie.page_name : "";
            content = pathologie != null ? pathologie.page_content : "";
            updated = pathologie !=null ? pathologie.page_update : "";
            revue = "";
            Log.e("tag", "----------------- pathologie: "+content);


        }
        else {
            title = page != null ? page.page_name : "";
            content = page != null ? page.page_content : "";
            updated = page !=null ? page.page_update : "";
            revue = page !=null ? page.page_editor : "";

        }

        // Relative file names resolve against the asset base URL passed to loadDataWithBaseURL, so
        // the stylesheets and jQuery load from assets/html.
        String headerCSS = "<html><head><link href=\"gustaveroussy.css?ts=9\" type=\"text/css\" rel=\"stylesheet\"/>" + "<link href=\"font-awesome.min.css\" type=\"text/css\" rel=\"stylesheet\"/>";
        // After load, each h2 directly after a list gets the after-ul class. The container HTML is
        // then cut at every <h1>…</h1>, matched in lowercase, and each heading plus the content up
        // to the next one is wrapped as div.expandable with a div.body; text before the first
        // heading is kept. Example: intro<h1>A</h1>x<h1>B</h1>y becomes intro, then A with body x,
        // then B with body y. Bodies start hidden, and clicking a heading toggles its body and
        // swaps the toogleOn and toogleOff classes. An <h1> that carries attributes doesn't match
        // the literal search.
        String javascriptInit = "<script type=\"text/javascript\" src=\"jquery-3.4.1.min.js\"></script>" +
                "<script type=\"text/javascript\">\n" +
                "        $(document).ready(function(){\n" +
                " document.querySelectorAll(\"h2\").forEach(h2 => {\n" +
                " const prev = h2.previousElementSibling;\n" +
                " if (prev && prev.tagName === \"UL\") {\n" +
                " h2.classList.add(\"after-ul\");\n" +
                " }\n" +
                " });\n" +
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
                "    \t\tvar h1 = $(this).find(\"H1\");" +
                "    \t\t$(this).find(\"H1\").click(function(){\n" +
                " body.toggle('fast', function(){ " +
                " if($(this).is(':hidden')) " +
                " h1.removeClass(\"toogleOff\").addClass(\"toogleOn\"); " +
                " else " +
                " h1.removeClass(\"toogleOn\").addClass(\"toogleOff\"); " +
                " });\t\t\t\t\n" +
                "\t\t\t\t});\n" +
                "\t\t\t\t\n" +
                "\t    });\n" +
                "\n" +
                "        });\n" +  "    </script>";
        // The #Container div wraps the title and content, which is the part the script splits into
        // sections.
        String htmlCode = headerCSS+
                javascriptInit+
                "</head><body><div id=\"Container\">";


        htmlCode += "<div class=\"title-wrapper\"><h5 class=\"pageContentTitle\">" +
                title +
                "</h5></div>";


        htmlCode += "<div class=\"pageContent\">" +
                content +
                "</div>";
        Log.i("MPO", "page_update: " + updated);
        Log.i("MPO", "page_editor: " + revue);


        // The editor and update lines come after the container closes, so the section script never
        // wraps them.
        htmlCode+="</div><div class=\"spaceBottom\">"+"</div>";

        // A value is shown unless it is null or the text "null" in any case, which also drops rows
        // that store that literal.
        if (revue!=null && !revue.equalsIgnoreCase("null")){
            htmlCode += "<p style=\"font-size:35\"><em>Rédigé par " + revue + "</em></p>";
        }

        if (updated!=null && !updated.equalsIgnoreCase("null")){
            htmlCode += "<p style=\"font-size:35\"><em>Dernière mise à jour " + updated + "</em></p>";
        }
        htmlCode+="</body></html>";

        Log.i("MPO", "CONTENT : " + htmlCode);

        // Unlike the online client, every web link leaves the app with no host check. Links that
        // match no branch return false, so the WebView loads them itself; relative links, for
        // example, resolve against the asset base.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tag", "shouldOverrideUrlLoading, url= "+url);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(myIntent);
                    return true;
                }
// This prefix format is used to load an asset image, this will load the locally asset image
                if (url.startsWith("foo://")) {
                    FragmentMediaImages mediaImage = new FragmentMediaImages();
                    mediaImage.setImg( url.substring(6));
                    mediaImage.setTitle("");


                    ((MainActivity) getActivity()).goToFragment(mediaImage);
                    ((MainActivity) getActivity()).showToolbarHome(true);
                    return true;
                }
// This prefix format is used to load another content when the url starts with mpo://goto
                else if (url.startsWith("mpo://goto")) {
                    // Same id parsing as in the online client: a fixed-length prefix and braces
                    // are dropped, and the remainder must be digits only.
                    String idPage = url.substring(23).replace("{","").replace("}","");
                    Log.i("MPO", "CONTENT : fiche ID " + idPage);
                    Pages page = MPO.getInstance().db.getPage(Integer.parseInt(idPage));
                    Log.i("MPO", "CONTENT : fiche ID " + page.page_name);
                    FragmentFichePage fiche = new FragmentFichePage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("current", page.page_id);
                    bundle.putString("chapter_name", page.chapter_name);
                    fiche.setArguments(bundle);
                    ((MainActivity) getActivity()).goToFragment(fiche);
                    ((MainActivity) getActivity()).showToolbarHome(true);
                    return true;
                }
// This prefix format is used to load share action when the url starts with mpo://share
                else if (url.startsWith("mpo://share")) {
                    Log.e("tag", "---------------------------------- action share");
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/html");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Partage de l’application mobile manuel oncologie Institut Exemple");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Bonjour, Je partage avec vous cette application qui peut vous intéresser <a href='https://apps.apple.com/fr/app/manuel-pratique-doncologie/id733938480'>Lien AppStore</a> <a href='https://play.google.com/store/apps/details?id=com.misavo.mpo&hl=fr'>Lien Google Play</a>"));

                    try {
                        startActivity(Intent.createChooser(sendIntent, "Partager cette application"));

                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(view.getContext(), "Vous n'avez aucun client mail de configuré !", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
// This prefix format is used to load mail action when the url starts with mpo://mail
                else if (url.startsWith("mpo://mail")) {
                    Log.e("tag", "---------------------------------- action mail");
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    Uri img = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/ic_launcher");
                    sendIntent.setType("text/html");
                    // As in the online client, this reads the fragment's Pages row, whichever kind
                    // of sheet is displayed.
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Fiche partagée du manuel oncologie Institut Exemple : "+Html.fromHtml(page.page_name).toString());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Bonjour, J'ai lu cette fiche qui pourrait vous intéresser.Vous pouvez retrouver d'autres fiches tout aussi intéressantes sur l'application <a href='https://apps.apple.com/fr/app/manuel-pratique-doncologie/id733938480'>Lien AppStore</a> <a href='https://play.google.com/store/apps/details?id=com.misavo.mpo&hl=fr'> Lien Google Play</a><br>"+page.page_share));
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(Intent.createChooser(sendIntent, "Partager cette fiche par mail"));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(view.getContext(), "Vous n'avez aucun client mail configuré !", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
// This prefix is used to be able to send mail for contact action when first letters is mailto:
                else if (url.startsWith("mailto:")) {

                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse(url));
                    try {
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(view.getContext(), "Vous n'avez aucun client mail configuré !", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        // Webview scroll listener, restores and keeps track of the scroll position
        try {
            // Restores the scroll offsets shared through MainActivity before the local document
            // loads, ignoring any failure.
            webView.scrollTo(((MainActivity)getActivity()).scrollX, ((MainActivity)getActivity()).scrollY);
        }catch (Exception e){
        }

        try {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    WebView wv = (WebView) v;

                    float webviewSize = wv.getContentHeight() * wv.getScaleY() * getResources().getDisplayMetrics().density;
                    float positionInWV = (float)scrollY;
                    float viewSize = v.getHeight();

                    float yPixCountMax = (webviewSize - viewSize) - getResources().getDisplayMetrics().density;

                    float currentScrollPosition =  Math.min(positionInWV / yPixCountMax, 1.0f);
                    if (positionInWV >= (webviewSize - viewSize) - 1.0f) {
                        Log.e("SCROLL", "Reached bottom");
                    }
                    try {
                        ((MainActivity)getActivity()).scrollX=scrollX;
                        ((MainActivity)getActivity()).scrollY=scrollY;
                    }catch (Exception e){

                    }
                }

            });
        }catch (Exception e){
            Log.e("tag","------------------------------------------ exception: "+e);
        }


        // The inline section script needs JavaScript enabled. This path doesn't call
        // browserSettings, so the Android interface, the download listener and the cache mode are
        // present only if an earlier call set them on this WebView.
        webView.getSettings().setJavaScriptEnabled(true);

//to add zoom controls in the webview
        webView.getSettings().setSupportZoom(true);
//to add built-in zoom controls
        webView.getSettings().setBuiltInZoomControls(true);
//to remove zoom controls from the webview
        webView.getSettings().setDisplayZoomControls(false);
//to auto fit the zoom size to your webview screen
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // The asset base URL gives the document a file origin under assets/html, which its
        // relative stylesheet and script links need.
        webView.loadDataWithBaseURL("file:///android_asset/html/", htmlCode, "text/html", "UTF-8", null);
    }
    private void downloadFile(String mediaUri, String filename) {
        try {
            Log.e("tag", "-----------dowloadFIle, url: " + mediaUri);
            // Builds a DownloadManager request for the PDF, sends a desktop browser User-Agent
            // header and shows a notification that stays after completion.
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(mediaUri));
            request.setMimeType("application/pdf");

            String timeStamp = new SimpleDateFormat("ddMMyyyyhhss").format(new Date());
            lastFilename= filename;

            request.addRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
            request.setTitle(lastFilename);
            request.setDescription("Téléchargement en cours...");
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is saved in the public Downloads folder under the given name, which is also
            // the notification title.
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS, filename
            );
            // If the service is missing, downloadID keeps its earlier value, and the worker below
            // is still queued with that id.
            downloadManager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                downloadID= downloadManager.enqueue(request);
            }
            WorkManager workManager = WorkManager.getInstance(requireContext());
            // DownloadWorker receives the id under the key downloadId, the name its input has to
            // be read with.
            Data inputData = new Data.Builder()
                    .putLong("downloadId", downloadID)
                    .build();

            OneTimeWorkRequest downloadWorkRequest = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                    .setInputData(inputData)
                    .build();

            workManager.enqueue(downloadWorkRequest);
        }catch(Exception e){
            // Any failure while building or queueing hides the spinner, because no completion will
            // come to hide it.
            Log.e("tag", "download file exception: "+e);
            hideLoading();
        }


    }

    private void downloadPdf(String url) {
        Log.e("tag", "downloadPdf url: "+url);
        if (!url.startsWith("blob")) {
            // an ordinary file: the download manager fetches it, and the worker reports the end
            downloadFile(url, URLUtil.guessFileName(url, contentDisp, mimeTyp));
            return;
        }
        // Blob URLs exist only inside the page, so DownloadManager can't fetch them. Instead, the
        // string that the interface builds from the URL is loaded into the WebView.
        String urlblob = javaInterface.getBase64StringFromBlobUrl(url);
        webView.loadUrl(urlblob);
        Log.e("tag", "downloadPdf urlblob: "+urlblob);
    }

    private void showDialogNoConnexion() {
        // Shows a single-button dialog that touches outside it don't dismiss; the PDF button uses
        // it whenever generation isn't possible.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(getResources().getString(R.string.fiche_hors_ligne_title));
        dialogBuilder.setMessage(getResources().getString(R.string.fiche_hors_ligne_content));

        dialogBuilder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialogBuilder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to the activity or to other fragments.
        return false;
    }

    private void openPdf(Context context, Uri pdfUri) {
        // The caller must supply a URI the viewer is allowed to read. With no PDF viewer
        // installed, ActivityNotFoundException reaches the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
    private void generatePdfAndDownload(String url, String slug){
        // Shows the spinner, asks the server to build the PDF for the slug, then downloads the
        // generated file. Example: slug ma-fiche downloads WS_STRAPI_PDF followed by
        // "ma-fiche.pdf" and saves it as ma-fiche.pdf in Downloads.
        showLoading();
        Log.e("tag", "------------- generatePdfAndDownload: "+url);
        WSRequest mRequest = new WSRequest();
        mRequest.generatePdfRequest(new IWSDelegate() {
            @Override
            public void onFaillure(int errorCode, Object errorObject) {
                Log.e("MPO", "generate pdf, error: " + errorCode);
                // When an error object is present it is cast to String for the log; the spinner is
                // hidden in every failure case.
                if(errorObject!=null){
                    String error = (String) errorObject;
                    Log.e("MPO", "generate pdf, error: " + error);
                }
                hideLoading();
            }
            @Override
            public void onSuccess(int statusCode, Object responseObject) {
                Log.e("MPO", "generate pdf, onsuccess: " + statusCode);
                // Only the presence of a response body is checked, not its contents. A success
                // with a null body starts no download and leaves the spinner showing.
                if(responseObject!=null){
                    String response = (String) responseObject;
                    Log.e("MPO", "generate pdf, result success");
                    String urlpdf = AppConstant.WS_STRAPI_PDF+slug+".pdf";
                    Log.e("tag", "download pdf: "+urlpdf);
                    downloadFile(urlpdf, slug+".pdf");
                }
            }
        }, slug);
    }
}
