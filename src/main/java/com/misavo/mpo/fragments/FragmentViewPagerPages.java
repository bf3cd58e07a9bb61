/*
 * Pages through a list of pages, with each page shown by a FragmentFichePage child. Callers choose
 * the list source through the setters before the fragment resumes. With from_favoris equal to 1,
 * the list given to setPageListFavoris is used as it is. Otherwise, unless pathology mode is on,
 * onResume loads pages from the database either by chapter and section or by the page_ids string.
 * onStart opens a timed Flurry event "page_id" carrying page_id, and onStop closes it. The adapter
 * maps each element to a child fragment that receives its id and the chapter name.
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
import com.misavo.mpo.models.Pages;
import com.misavo.mpo.models.PagesPathologies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentViewPagerPages  extends Fragment {


	/**
	 * A value of 1 means the list comes from setPageListFavoris and not from the database.
	 */
	private int from_favoris = 0;
	private int chapter_id, section_id, page_id;

	/**
	 * When this is true and the list is not from the favourites, onResume loads nothing, so pages
	 * must already have been set through setPageListFavoris.
	 */
	private boolean isPathologie = false;
	private int origine = 0;
	/**
	 * When non-null, this takes priority over chapter_id and section_id as the query input.
	 */
	private String page_ids = null;
	public String chapter_name = null;
	private ArrayList<Object> pages = null;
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
		// Sends page_id as given to setPageId, or 0 if setPageId was never called.
		articleParams.put("page", String.valueOf(page_id));
		// Passing true makes this a timed event, which onStop ends under the same name.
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

	public void setFromFavoris(int val){
		from_favoris = val;
	}

	/**
	 * The list is kept by reference and shared with the adapter.
	 */
	public void setPageListFavoris(ArrayList<Object> list){
		pages = list;
	}

	public void setIsPathologies(boolean val){
		isPathologie = val;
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
		
		// Example: from_favoris 1 uses the favourites list. From_favoris 0 with isPathologie false
		// and page_ids null queries by chapter and section. From_favoris 0 with a page_ids string
		// queries by ids.
		if(from_favoris == 1){

			// Reading size() here requires that setPageListFavoris was called before resuming.
			Log.e("tag", "liste pages= "+pages.size());
		}else{
			
			if(!isPathologie){
				if(page_ids == null){
					pages = MPO.getInstance().db.getPagesByChapterAndSection(chapter_id, section_id);
				}else{
					pages = MPO.getInstance().db.getPagesByPageIDs(page_ids);
				}
			}
		}
        totalPages = pages.size();
		// The chapter name goes to the adapter so that every child page receives it.
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), totalPages , pages, chapter_name);
		mViewPager.setAdapter(mMyFragmentPagerAdapter);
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
		private ArrayList<Object> pages;
		private String chaptername = null;

		public MyFragmentPagerAdapter(FragmentManager fm, int total, ArrayList<Object> pages, String chaptername) {
			super(fm);
			this.numPages = total;
			this.pages = pages;
			this.chaptername = chaptername;
		}

		@Override
		public Fragment getItem(int position) {

			FragmentFichePage fragment = new FragmentFichePage();
			Bundle b = new Bundle();
			Pages page = null;
			PagesPathologies page_pathologie = null;
			// Favourites can mix Pages and PagesPathologies elements, so the type is tested for
			// each element.
			Object obj = pages.get(position);
			if(obj instanceof Pages){
				page = (Pages) obj;
			}else if(obj instanceof PagesPathologies){
				page_pathologie = (PagesPathologies) obj;
			}

			if(page != null){
				b.putInt("current", page.page_id);
			}else if(page_pathologie != null){
				b.putInt("current", page_pathologie.page_id);
				// a pathology's page (in the favourites) is read from its own table
				fragment.setPathologies(true);
			}else{
				// An element of another type still gets id 0, so the "current" key is present in
				// every bundle.
				b.putInt("current", 0);
			}

			// This is null when setChapterName was never called, and putString stores that null.
			b.putString("chapter_name", chaptername);
			fragment.setArguments(b);
			return fragment;

		}

		@Override
		public int getCount() {
			return numPages;
		}
	}
	

}
