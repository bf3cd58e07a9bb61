/*
 * Shows one video with an optional title and a share button; callers hand it a URL and a title
 * through the setters before it is shown. On every resume it loads the URL into a WebView set up
 * for media playback when a network is present, and otherwise shows an offline dialog. When the
 * title is non-empty, showTitleVideo renders it into a second WebView as an HTML page. url and
 * title survive recreation through the instance state bundle, and onStart and onStop open and
 * close a timed analytics event for the video.
 */
package com.misavo.mpo.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.R;
import com.misavo.mpo.objets.TouchImageView;

import java.util.HashMap;
import java.util.Map;

public class FragmentMediaVideos extends Fragment {
    public static final String TAG = "FragmentMediaVideos";
    private TouchImageView uiTouchImageview = null;
    private WebView uiWebviewTitle = null;
    private WebView uiWebviewVideo = null;
    /**
     * Looked up from the layout together with uiTouchImageview; playback in this class goes
     * through uiWebviewVideo.
     */
    private VideoView uiViewVideo = null;

    private View mainView;
    /**
     * Address loaded into the video WebView; the share button and the analytics parameter also use
     * it.
     */
    private String url = null;
    private String title = null;

    private ImageView uiShow,uiShare;

    boolean isvisible = false;
    /**
     * Divisor used in getScale; with 1, the scale is the screen width times 100.
     */
    int PIC_WIDTH = 1;

    public FragmentMediaVideos() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        if(url!=null) {
            params.put("video",url);
        }
        // When url is null the map is sent empty, and the event name must match the one ended in
        // onStop.
        FlurryAgent.logEvent("video",params,true/*log timed event*/);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        FlurryAgent.endTimedEvent("video");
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
        if (savedInstanceState != null) {
            // A null bundle means a first creation, so values set through setUrl and setTitle are
            // kept.
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("url", url);
        outState.putString("title", title);
    }

    @Override
    public void setUserVisibleHint(boolean isvisible) {
        this.isvisible = isvisible;
        super.setUserVisibleHint(isvisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_media_video, container, false);

        uiShow = (ImageView) mainView.findViewById(R.id.uiShow);
        uiShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen by handing off to the activity's back handling.
                getActivity().onBackPressed();
            }
        });
        uiShare = (ImageView) mainView.findViewById(R.id.btnShare);
        uiShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads url and title at click time, so values set after the view was built are
                // the ones shared.
                actionShare(url,title);
            }
        });
        uiTouchImageview = (TouchImageView) mainView.findViewById(R.id.activity_image_image);
        uiWebviewTitle = (WebView) mainView.findViewById(R.id.fragment_title_webview);
        uiWebviewVideo = (WebView) mainView.findViewById(R.id.uiWebViewVideo);
        uiViewVideo = (VideoView) mainView.findViewById(R.id.uiViewVideo);
        Log.e("tag","url video: "+url);
        // Checked once per view creation; without a title the title WebView stays blank.
        if(title!=null && !title.isEmpty()) {
            showTitleVideo();
        }

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the fragment loads the page from url again.
        // Offline, the WebView keeps whatever it showed before and only the dialog appears.
        if (checkIfConnected()) {
            loadWebViewVideo();
        }
        else
        {
            showDialogNoConnexion();

        }
    }



    public void loadWebViewVideo()
    {
        // WebView routes page UI callbacks, such as progress and fullscreen video, through the
        // WebChromeClient set below.
        uiWebviewVideo.getSettings().setJavaScriptEnabled(true);
        uiWebviewVideo.getSettings().setAllowFileAccess(true);
        uiWebviewVideo.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        uiWebviewVideo.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets the page start playback without a tap, so autoplay in the loaded page can work.
        uiWebviewVideo.getSettings().setMediaPlaybackRequiresUserGesture(false);
        uiWebviewVideo.setWebChromeClient(new WebChromeClient());
        // A wide viewport with overview mode zooms the page out to fit the screen width, and the
        // horizontal scrollbar is hidden.
        uiWebviewVideo.getSettings().setUseWideViewPort(true);
        uiWebviewVideo.getSettings().setLoadWithOverviewMode(true);
        uiWebviewVideo.setHorizontalScrollBarEnabled(false);
        // The settings are applied again on every resume before the page is loaded.
        uiWebviewVideo.loadUrl(url);
    }

    private void showDialogNoConnexion() {
        // The builder uses getContext, so this must run while the fragment is attached; a touch
        // outside does not close the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        alertDialog.setTitle(getResources().getString(R.string.fiche_hors_ligne_title));
        alertDialog.setMessage(getResources().getString(R.string.fiche_hors_ligne_content1));

        alertDialog.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * True when an active network is connected or still connecting; with no active network the
     * value is null and the result is false.
     */
    public boolean checkIfConnected() {
        //has a connection at all?
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Shares plain text: the title and the video address joined by one space. For example, title
     * "Intro" and url "v1" give "Intro v1", and a null title shows up as the text null. If no app
     * takes the intent, the exception is caught and a toast is shown.
     */
    public void actionShare(String fileUrl, String title) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String textToShare="";
        textToShare = title+" "+ fileUrl;
        Log.e("tag","share video: textToShare= "+textToShare);
        share.putExtra(Intent.EXTRA_TEXT,textToShare);
        try {
            startActivity(Intent.createChooser(share, "Partager cette application"));

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "Vous n'avez aucun client mail configuré !",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showTitleVideo() {

        // The title goes into the HTML as it stands, inside an h6 element in the Container div.
        String text = "<h6>"+ title +"</h6>";

        uiWebviewTitle.getSettings().setJavaScriptEnabled(true);
        // Relative asset names resolve under assets/html/ through the base URL. The script groups
        // the content under each h1 heading into a collapsible block that a click on the heading
        // toggles.
        uiWebviewTitle.loadDataWithBaseURL("file:///android_asset/html/", "<html>" +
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

    /**
     * Screen width in pixels divided by PIC_WIDTH, expressed as a percentage; for example, width
     * 1080 with PIC_WIDTH 1 gives 1080 / 1 * 100 = 108000.
     */
    private int getScale(){
        Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        // The division is done in doubles so the fraction survives until the scaling; intValue
        // then truncates. For example, 1080 / 400 * 100 gives exactly 270, while 1000 / 300 * 100
        // = 333.33 becomes 333.
        Double val = new Double(width)/new Double(PIC_WIDTH);
        val = val * 100d;
        return val.intValue();
    }


}
