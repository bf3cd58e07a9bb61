/*
 * Pages through pathology pages whose ids are given in the page_ids string, each shown by a
 * FragmentFichePage in pathology mode. onResume reloads the list from the database by those ids,
 * builds a new adapter over it and moves to the remembered position. onPause records the page on
 * screen. onStart opens a timed Flurry event "page_id" carrying page_id, and onStop closes it. The
 * adapter gives every child the page's id and the chapter name.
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
import com.misavo.mpo.models.PagesPathologies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentViewPagerPathologies  extends Fragment {


	private int from_favoris = 0;
	private int chapter_id, section_id, page_id;

	private int origine = 0;
	/**
	 * Must be set through setPageIds before onResume, because it is the only input to the query.
	 */
	private String page_ids = null;
	public String chapter_name = null;
	/**
	 * The list is typed, so the adapter reads elements without type tests.
	 */
	private ArrayList<PagesPathologies> pages = null;
	private ViewPager mViewPager = null;
	private int currentPos;
	private View mainView = null;

    private int totalPages = 0;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter = null;

	@Override
	public void onStart()
	{
		super.onStart();
		Map<String, String> articleParams = new HashMap();
		// Sends page_id, which is 0 unless setPageId was called.
		articleParams.put("page", String.valueOf(page_id));
		FlurryAgent.logEvent("page_id", articleParams , true);
	}


	@Override
	public void onStop()
	{
		FlurryAgent.endTimedEvent("page_id");
		super.onStop();
	}
	
	public void setCurrentPosition(int pos){
		currentPos = pos;
	}

	public void setChapterId(int val){
		chapter_id = val;
	}

	public void setChapterName(String val){
		chapter_name = val;
	}

	public void setPageId(int val){
		page_id = val;
	}

	public void setSectionId(int val){
		section_id = val;
	}

	public void setPageIds(String val){
		page_ids = val;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_viewpager, container, false);
		initialize(mainView);
		return mainView;
	}
	
	private void initialize(View v){
		mViewPager = (ViewPager) v.findViewById(R.id.viewpager);
	}

	@Override
	public void onResume() {
		super.onResume();
		

			// Queried again at each resume, so a change to page_ids made before a resume takes
			// effect then. The next line requires a non-null result.
			pages = MPO.getInstance().db.getPagesPathologiesByPageIDs(page_ids);


        totalPages = pages.size();
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), totalPages , pages, chapter_name);
		mViewPager.setAdapter(mMyFragmentPagerAdapter);
		// The position comes from setCurrentPosition the first time and from the last onPause
		// afterwards.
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
		private ArrayList<PagesPathologies> pages;
		private String chaptername = null;

		public MyFragmentPagerAdapter(FragmentManager fm, int total, ArrayList<PagesPathologies> pages, String chaptername) {
			super(fm);
			this.numPages = total;
			this.pages = pages;
			this.chaptername = chaptername;
		}

		@Override
		public Fragment getItem(int position) {

			FragmentFichePage fragment = new FragmentFichePage();
			Bundle b = new Bundle();
			// position ranges from 0 to numPages - 1, which equals the list size at construction.
			PagesPathologies page = pages.get(position);
			// These lines log every page created at error level.
			Log.e("tag", "-------- index= "+position);
			Log.e("tag", "-------- pageselected, page_content "+page.page_content);

			b.putInt("current", page.page_id);

			b.putString("chapter_name", chaptername);
			// Every page in this pager is a pathology page, so the flag is set for each child.
			fragment.setPathologies(true);
			fragment.setArguments(b);
			return fragment;

		}

		@Override
		public int getCount() {
			// Fixed at the list size when the adapter was built.
			return numPages;
		}
	}
	

}
