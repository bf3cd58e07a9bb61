/*
 * Shows one image full-screen with an optional title and a share button; callers hand it an image
 * name or URL and a title through the setters before it is shown. The image is loaded again on
 * every resume: loadImage looks for a bundled asset first and falls back to Glide over the
 * network, and shows an offline dialog when there is no network. When the title is non-empty,
 * showTitleImage renders it into a WebView as an HTML page. IMG and title are saved into the
 * instance state bundle and read back in onCreate, and onStart and onStop open and close a timed
 * analytics event for the image.
 */
package com.misavo.mpo.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.flurry.android.FlurryAgent;
import com.misavo.mpo.R;
import com.misavo.mpo.objets.TouchImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FragmentMediaImages extends Fragment {
    public static final String TAG = "FragmentMediaImages";
    /**
     * Zoomable image view from the layout; loadImage fills it either from an asset or through
     * Glide.
     */
    private TouchImageView uiTouchImageview = null;
    private WebView uiWebview = null;
    private View mainView;
    /**
     * Asset file name under html/images/, or a URL for Glide when no such asset opens; it is also
     * the shared text and the analytics parameter. Set it through setImg before the view is
     * created so that onCreateView and onResume can use it.
     */
    private String IMG = null;
    /**
     * Caption rendered in the WebView and put before the shared text; when it is null or empty, no
     * WebView page is built.
     */
    private String title = null;

    private ImageView uiShow,uiShare;

    /**
     * Last value the host passed to setUserVisibleHint; starts false.
     */
    boolean isvisible = false;

    public FragmentMediaImages() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // When IMG is not yet set the map is sent empty, so the event is still logged, just
        // without an image name.
        Map<String, String> params = new HashMap<String, String>();
        if(IMG!=null) {
            params.put("image",IMG);
        }
        // Timed event: Flurry measures its duration until endTimedEvent runs with the same name in
        // onStop, so the two names must stay equal.
        FlurryAgent.logEvent("Images",params,true/*log timed event*/);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Ends the timing before the superclass stop, closing the span opened in onStart.
        FlurryAgent.endTimedEvent("Images");
        super.onStop();
    }

    public void setImg(String img) {
        IMG = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** A recreated fragment comes back through the no-argument constructor, without IMG and title. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first creation, so values already set through setImg and setTitle
        // are kept and not cleared.
        if (savedInstanceState != null) {
            IMG = savedInstanceState.getString("IMG");
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("IMG", IMG);
        outState.putString("title", title);
    }

    @Override
    public void setUserVisibleHint(boolean isvisible) {
        this.isvisible = isvisible;
        super.setUserVisibleHint(isvisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_media_image, container, false);

        // Works as a close button by handing off to the activity's back handling; the fragment
        // does not remove itself.
        uiShow = (ImageView) mainView.findViewById(R.id.uiShow);
        uiShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        uiShare = (ImageView) mainView.findViewById(R.id.btnShare);
        uiShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads IMG and title at click time, not when the view was built, so later setter
                // calls are reflected.
                actionShare(IMG,title);
            }
        });
        uiTouchImageview = (TouchImageView) mainView.findViewById(R.id.activity_image_image);
        uiWebview = (WebView) mainView.findViewById(R.id.fragment_image_webview);

        // Checked once per view creation: a title set after onCreateView is not shown until the
        // view is created again, and without a title the WebView stays blank.
        if(title!=null && !title.isEmpty()) {
            showTitleImage();
        }

        return mainView;
    }



    /**
     * Runs on every resume, not only on first creation, so coming back to this fragment loads the
     * image again.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadImage();
    }

    /**
     * Tries a bundled asset first, at "html/images/" + IMG; for example, IMG "a.png" opens
     * assets/html/images/a.png. If that open throws IOException, IMG is handed to Glide as a URL
     * when a network is present; offline, only the dialog is shown and the image view keeps
     * whatever it already had.
     */
    public void loadImage()
    {
        Log.e("tag","url picture: "+IMG);
            // Try-with-resources closes the asset stream whether or not decoding succeeds.
            // Drawable.createFromStream returns null for bytes it cannot decode, and that null
            // clears the view; it does not fall through to the network.
            try (InputStream ims = getActivity().getAssets().open("html/images/"+IMG)) {
                Drawable d = Drawable.createFromStream(ims, null);
                uiTouchImageview.setImageDrawable(d);
            }
            catch (IOException ex) {
                Log.e("tag", "exception e: " + ex);
                // Only a failed asset open leads here, so a missing asset while offline ends in
                // the dialog and no Glide request is made.
                if (!checkIfConnected()) {
                    showDialogNoConnexion();
                    return;
                }
                try {
                    RequestOptions requestOptions = new RequestOptions();
                    // AUTOMATIC lets Glide choose what to keep in its disk cache from where the
                    // data came, so a remote image fetched once can come back from the cache.
                    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    // Glide ties the request to the activity's lifecycle and replaces any earlier
                    // request made for the same view.
                    Glide.with(getActivity())
                            .load(IMG)
                            .apply(requestOptions)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("tag","loadfailed, glideexception: "+e.toString());
                                    return false; // important to return false so the error placeholder can be placed
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.e("tag","onResourceReady");
                                    // Returning false lets Glide go on and set the drawable on the
                                    // view; returning true would mean the listener handled it, and
                                    // the view would stay unchanged.
                                    return false;
                                }
                            })
                            .into(uiTouchImageview);
                }
                catch (Exception e) {
                    // Only errors thrown while the request is being built land here, and they are
                    // just logged; load failures go to onLoadFailed.
                    Log.e("tag","exception: "+e);
                }
            }
    }

    private void showDialogNoConnexion() {
        // The builder uses getContext, so this must run while the fragment is attached.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        alertDialog.setTitle(getResources().getString(R.string.fiche_hors_ligne_title));
        alertDialog.setMessage(getResources().getString(R.string.fiche_hors_ligne_content1));

        alertDialog.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        // A touch outside does not close the dialog; it goes away through the OK button or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * True when any active network is connected or still connecting, so a link that is still
     * coming up counts as online.
     */
    public boolean checkIfConnected() {
        //has a connection at all?
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network the value is null, which counts as offline.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Shares plain text, not the image itself: the title and the image reference joined by one
     * space. For example, title "Scan" and IMG "a.png" give "Scan a.png", and a null title shows
     * up as the text null.
     */
    public void actionShare(String fileUrl, String title) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String textToShare="";
        textToShare = title+" "+ fileUrl;
        Log.e("tag","share image textToShare= "+textToShare);
        share.putExtra(Intent.EXTRA_TEXT,textToShare);
        try {
            // The chooser asks the user to pick a target app every time. If no app takes
            // ACTION_SEND text, the ActivityNotFoundException is caught and a short toast is
            // shown.
            startActivity(Intent.createChooser(share, "Partager cette application"));

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "Vous n'avez aucun client mail configuré !",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showTitleImage() {

        // The title goes into the HTML as it stands, inside an h6 element in the Container div.
        String text = "<h6>"+ title +"</h6>";

        // JavaScript must be enabled for the jQuery script in the page to run.
        uiWebview.getSettings().setJavaScriptEnabled(true);
        // The base URL makes the relative stylesheet and script names resolve under assets/html/.
        // On document ready, the script splits the Container HTML at each h1 element. It wraps
        // each heading, together with the content up to the next heading, in an expandable div
        // whose body starts hidden. Clicking a heading toggles its body and swaps the toogleOn and
        // toogleOff classes.
        uiWebview.loadDataWithBaseURL("file:///android_asset/html/", "<html>" +
                "<head>" +
                "<link href=\"gustaveroussy.css?ts=9\" type=\"text/css\" rel=\"stylesheet\"/>" +
                "<link href=\"font-awesome.min.css\" type=\"text/css\" rel=\"stylesheet\"/>" +

                "<script type=\"text/javascript\" src=\"jquery-3.4.1.min.js\"></script>" +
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
                "        \n" +
                "\n" +
                "\t\t$(\".expandable\").each(function(){\n" +
                "    \t\n" +
                "    \t\tvar body = $(this).find(\".body\");\n" +
                "    \t\tbody.hide();\n" +
                "    \t\tvar h1 = $(this).find(\"H1\");" +
                "    \t\t$(this).find(\"H1\").click(function(){\n" +
                " body.toggle('fast', function(){  if($(this).is(':hidden'))  h1.removeClass(\"toogleOff\").addClass(\"toogleOn\");  else  h1.removeClass(\"toogleOn\").addClass(\"toogleOff\");  });\t\t\t\t\n" +
                "\t\t\t\t});\n" +
                "\t\t\t\t\n" +
                "\t    });\n" +
                "\n" +
                "        });\n" +
                "    </script>" +
                "</head>" +
                "<body>" +
                "<div id=\"Container\">" + text + "</div>" +
                "<script type=\"text/javascript\" src=\"click_img.js\"></script></body></html>", "text/html", "UTF-8", null);

    }

}
