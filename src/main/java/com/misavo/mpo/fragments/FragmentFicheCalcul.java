/*
 * Shows one calculation page in a web view, reading a bundled HTML file chosen from the "current"
 * argument and logging a timed "Calcul" analytics event that onStop ends. Everything is built in
 * onCreateView: the argument picks an asset file, the file is read whole into a string, and the
 * string is loaded against the assets html folder. The back image only forwards to the activity's
 * back handling.
 */
package com.misavo.mpo.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FragmentFicheCalcul extends Fragment {

    private String[] calculs;
    private ListView liste;
    private int current;
    private View mainView;
    /**
     * Mirrors the last visibility hint passed to setUserVisibleHint.
     */
    boolean isvisible = false;
    private ImageView uiBack;

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        // Closes the timed event opened in onCreateView, whose third argument true made it timed.
        FlurryAgent.endTimedEvent("Calcul");
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isvisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_fiche_calcul, container, false);

        calculs = getResources().getStringArray(R.array.calculs_temp);
        // Requires an arguments bundle; if the "current" key is absent, getInt yields 0, which
        // maps to html/1.html.
        current = getArguments().getInt("current");

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("calcul_id", String.valueOf(current));
        FlurryAgent.logEvent("Calcul", articleParams, true);

        WebView w = (WebView) mainView.findViewById(R.id.calculs_webview);
        uiBack = (ImageView) mainView.findViewById(R.id.uiHide);

        uiBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        String src = "";
        String assetPath="";


        // asset files are numbered with an offset that grows after index 6
        int diff=1;

        // Worked mapping: current 3 gives html/4.html, current 6 gives html/7.html, current 7
        // gives html/9.html, so html/8.html is never chosen.
        if(current>6)
            diff=2;

        try {

            assetPath="html/"+(current+diff)+".html";
            Log.e("tag", "---- assetPath: "+assetPath);
            InputStream is=getActivity().getAssets().open("html/"+(current+diff)+".html");

            // available() is taken as the whole file size and a single read fills the buffer; the
            // bytes are decoded with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            src=new String(buffer);
        } catch (IOException e) {
            // On a missing or unreadable asset, src stays empty and the web view shows a blank
            // page.
            e.printStackTrace();
        }




        w.getSettings().setBuiltInZoomControls(true);
        w.getSettings().setDisplayZoomControls(false);
        w.getSettings().setJavaScriptEnabled(true);
        // The asset base URL lets relative links, styles and images in the HTML resolve from the
        // assets html folder.
        w.loadDataWithBaseURL("file:///android_asset/html/",src,"text/html","UTF-8",null);

        return mainView;
    }

}
