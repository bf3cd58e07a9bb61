/*
 * Hosts a swipeable pager of annex pages, with one FragmentFichePage per annex read from the app
 * database. The list and the adapter are rebuilt on every resume and the pager jumps to the saved
 * position. onPause stores the page on screen so that the next resume returns to it, and onStart
 * and onStop open and close a timed analytics event that carries page_id.
 */
package com.misavo.mpo.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.MPO;
import com.misavo.mpo.R;
import com.misavo.mpo.models.Annexes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentViewPagerAnnexes extends Fragment {

	private View mainView;

    private int origine = 0;
    private int chapter_id,section_id,page_id;
    public String chapter_name = null;
    private int from_favoris = 0;
    /**
     * Pager index to show on resume; setCurrentPosition sets it before display and onPause
     * overwrites it.
     */
    private int currentPos;
    /**
     * Loaded on each resume; every element must be an Annexes, because the adapter casts each one.
     */
    private ArrayList<Object> pages = null;

	private ViewPager mViewPager = null;
    private int totalPages = 0;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter = null;

    public FragmentViewPagerAnnexes() {

	}

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        // page_id is 0 unless setPageId was called first.
        params.put("page",String.valueOf(page_id));

        FlurryAgent.logEvent("page_id",params,true);
    }

    @Override
    public void onStop() {
        FlurryAgent.endTimedEvent("page_id");

        super.onStop();
    }

    public void setCurrentPosition(int position) {
        currentPos = position;
    }

    public void setChapterId(int id) {
        chapter_id = id;
    }
    public void setChapterName(String chaptername) {
        chapter_name = chaptername;
    }

    public void setPageId(int id) {
        page_id = id;
    }
    public void setSectionId(int sectionId) {
        section_id = sectionId;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_viewpager, container, false);
        initialize(mainView);
        return mainView;
    }

    private void initialize(View view) {

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

    }

	@Override
	public void onResume () {
		super.onResume();

        // Read again on each resume, so annexes added to the database show up after returning to
        // this fragment.
        pages = MPO.getInstance().db.getAnnexesObject();
        totalPages = pages.size();

        // The child fragment manager makes the page fragments belong to this fragment.
        // FragmentPagerAdapter reuses a page fragment it already holds for a position and does not
        // call getItem again for it.
        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), totalPages,pages,chapter_name);

        mViewPager.setAdapter(mMyFragmentPagerAdapter);
        // ViewPager clamps a position past the last page to the last page.
        mViewPager.setCurrentItem(currentPos);

	}

	@Override
	public void onPause() {
		super.onPause();
		// the page shown now is the one to come back to
		currentPos = mViewPager.getCurrentItem();
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    private static class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private int numPages;
        private String chaptername;
        private ArrayList<Object> pages;

        public MyFragmentPagerAdapter(FragmentManager fragmentManager, int total, ArrayList<Object> pageInfo,String chaptername) {
            super(fragmentManager);
            // The count is fixed when the adapter is built and equals pages.size() as passed in
            // onResume.
            numPages = total;
            pages = pageInfo;
            this.chaptername = chaptername;
        }

        @Override
        public Fragment getItem(int index) {
            FragmentFichePage fragment = new FragmentFichePage();
            Bundle args = new Bundle();

            // Throws ClassCastException if the list holds anything other than Annexes.
            Annexes a = (Annexes) pages.get(index);
            Log.e("tag","-------- index= "+index);
            Log.e("tag","-------- pageselected= "+a.toString());

            // The page fragment receives the annex's page_id under "current", not the pager index,
            // along with the chapter name; setAnnexe(true) marks it as an annex page.
            args.putInt("current", a.page_id);
            args.putString("chapter_name",chaptername);

            fragment.setAnnexe(true);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return numPages;
        }
    }

}
