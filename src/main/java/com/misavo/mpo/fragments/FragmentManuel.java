/*
 * Shows the chapter list from the local database as a grid and routes taps by chapter kind. A tap
 * on the favourites entry opens the favourites list, a video entry plays its URL in an overlay
 * video view, and any other chapter opens its data list. The adapter and the tap handler share the
 * same ALL list, so grid positions index it directly. onStop closes the timed "Liste des
 * chapitres" event started in onCreateView.
 */
package com.misavo.mpo.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.MPO;
import com.misavo.mpo.MainActivity;
import com.misavo.mpo.R;
import com.misavo.mpo.adapters.ManuelAdapter;
import com.misavo.mpo.helpers.RecyclerTouchListener;
import com.misavo.mpo.helpers.Utils;
import com.misavo.mpo.models.Chapters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentManuel extends Fragment {

    private View mainView;
    private RecyclerView liste = null;
    /**
     * Shared by the adapter and the tap handler; a change to it changes what a position refers to.
     */
    private ArrayList<Chapters> ALL=null;
    private RelativeLayout layoutVideoView;
    private VideoView videoView;
    private ImageView cancelVideoBtn;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        FlurryAgent.endTimedEvent("Liste des chapitres");
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_manuel, container, false);

        initialize(mainView);

        ALL = MPO.getInstance().db.getChapters();
        // Calls size() on the result, so getChapters has to return a list rather than null.
        Log.e("tag", "------------------------------ all size= "+ALL.size());


        final ManuelAdapter ma = new ManuelAdapter(getActivity().getBaseContext(), getActivity(), ALL);
        Map<String, String> articleParams = new HashMap<String, String>();
        FlurryAgent.logEvent("Liste des chapitres", articleParams, true);


        // Two columns by default, three when isLargeScreen holds; since that also accepts NORMAL,
        // only small or undefined screen sizes keep two.
        int columnns = 2;

        if(isLargeScreen())
            columnns=3;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnns);
        liste.setLayoutManager(gridLayoutManager);

        liste.setAdapter(ma);
        liste.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getBaseContext(), liste, new MainActivity.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes ALL directly, which holds because the adapter was built
                // over the same list.
                Chapters c = ALL.get(position);
                // order 100 is the favourites entry, order 200 a video entry
                if (c.chapter_order==100) {
                    FragmentDataList f = new FragmentDataList();
                    f.setDataType(Utils.DataTypes.FAVORIS);
                    ((MainActivity) getActivity()).goToFragment(f);
                    ((MainActivity) getActivity()).showOrHideTitleApp(false);

                    return;
                }

                if (c.chapter_order==200) {
                    // For video entries, chapter_name carries the video source rather than a
                    // display name.
                    playVideoUrl(c.chapter_name);
                    return;
                }

                Log.e("tag", "--------------------- clic: "+c.chapter_name);
                // Regular chapters open a manual list filtered by this chapter's id, name and
                // icon.
                FragmentDataList f = new FragmentDataList();
                f.setDataType(Utils.DataTypes.MANUEL);
                f.setChapterId(c.chapter_id);
                f.setChapterName(c.chapter_name);
                f.setChapterIcon(c.chapter_icon);
                ((MainActivity) getActivity()).goToFragment(f);
                ((MainActivity) getActivity()).showOrHideTitleApp(false);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



        cancelVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutVideoView.setVisibility(View.GONE);
                // Closing the overlay both hides it and stops playback, so the video does not keep
                // playing out of sight.
                videoView.stopPlayback();
            }
        });

        return mainView;
    }
    /**
     * Masks screenLayout down to its size bits and returns true for NORMAL, LARGE and XLARGE.
     */
    boolean isLargeScreen() {




        return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL ||
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);



    }

    /**
     * On each resume, the title is shown again, menu entry 0 is selected, and the activity checks
     * for a newer version.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).showOrHideTitleApp(true);
        ((MainActivity) getActivity()).setMenuSelected(0);
        super.onResume();

        ((MainActivity) getActivity()).checkIfNewVersionExist();
    }

    /**
     * Appends a synthetic order-200 entry whose name holds a video URL, so a tap on it goes to
     * playVideoUrl.
     */
    public void addVideoUrl(){
        Chapters c1 = new Chapters();
        c1.chapter_order=200;
        c1.chapter_name="http://videocdn.bodybuilding.com/video/mp4/62000/62792m.mp4";
        c1.chapter_id=123;
        ALL.add(c1);

    }
    /**
     * Shows the overlay first, then sets the path and starts playback.
     */
    public void playVideoUrl(String file){

        layoutVideoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(file);
        videoView.start();

    }


    /**
     * Has to run before any listener or adapter setup, since those use the fields it assigns.
     */
    private void initialize(View mainView) {
        liste = (RecyclerView) mainView.findViewById(R.id.listview_manuel);
        layoutVideoView=mainView.findViewById(R.id.layoutVideoView);
        videoView=mainView.findViewById(R.id.videoView);
        cancelVideoBtn=mainView.findViewById(R.id.layoutVideoCancelBtn);
    }
}
