/*
 * Displays a single image full screen, taking the image name from setIMG or from saved state.
 * onCreateView first tries to decode that name as a bundled file under html/images; only when
 * opening the asset fails does it hand the same string to Glide as a remote source. The name is
 * written to the saved state and read back in onCreate, so a recreated fragment shows the same
 * image. Tapping the show image triggers the activity's back handling.
 */
package com.misavo.mpo.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.flurry.android.FlurryAgent;
import com.misavo.mpo.R;

import java.io.IOException;
import java.io.InputStream;

public class FragmentFicheImage extends Fragment {

    private View mainView;
    private ImageView uiShow;
    /**
     * Either an asset file name under html/images or a source Glide can load; set by setIMG or
     * restored in onCreate.
     */
    private String IMG=null;
    private ImageView uiImage;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the image name so the fragment can rebuild its view after recreation.
        outState.putString("IMG", IMG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only a non-null saved state overwrites IMG; on first creation the value from setIMG
            // is kept.
            IMG = savedInstanceState.getString("IMG");
        }

        Log.i("tag", "oncreate");
    }

    @Override
    public void onStop() {
        // Ends the timed analytics event named "Liste des pages".
        FlurryAgent.endTimedEvent("Liste des pages");
        super.onStop();
    }


    /**
     * Has to be called before onCreateView runs, since the image is chosen only there.
     */
    public void setIMG(String img) {IMG=img;}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_fiche_page, container, false);
        Log.i("tag", "onCreateView");
        initialize();
        actionListener();

        Drawable drawable= null;
        // Try-with-resources closes the asset stream; an IOException from open, such as for a name
        // that is not a bundled file, selects the Glide branch below.
        try (InputStream ims = getActivity().getAssets().open("html/images/"+IMG)) {
            drawable = Drawable.createFromStream(ims, null);
            uiImage.setImageDrawable(drawable);
        } catch (IOException e) {
            Log.e("tag", "------------ exception e: "+e);

            // not a bundled asset: load it as a remote image
            try{
                RequestOptions myOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                // Glide.with(this) ties the request to this fragment's lifecycle; AUTOMATIC lets
                // Glide choose what to keep in its disk cache.
                Glide.with(this)
                        .load(IMG)
                        .apply(myOptions)
                        .into(uiImage);

            }
            catch (Exception ex){
                Log.e("tag", "------------ exception into exception: "+ex);

            }

        }


        return mainView;
    }
    private void initialize() {
        uiShow = (ImageView)mainView.findViewById(R.id.uiShow);
        uiImage = (ImageView)mainView.findViewById(R.id.uiImage);


    }
    private void actionListener() {
        // The show image acts as a close button by forwarding to the activity's back handling.
        uiShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu item handling to other components.
        return false;
    }


}
