/*
 * Shows the rows that MPO's database returns from getOtherPages as swipeable pages, with one
 * FragmentFicheOtherPage child per row. onCreateView inflates the layout and finds the ViewPager.
 * Each onResume then reloads the list, builds a fresh adapter over it and moves to the remembered
 * position. onPause stores the page on screen in that position. The adapter passes each row's
 * other_page_id to its child under the "current" argument.
 */
package com.misavo.mpo.fragments;

import android.os.Bundle;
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
import com.misavo.mpo.models.Other_pages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentViewPagerOtherPages extends Fragment {



	private ArrayList<Object> pages = null;
	private ViewPager mViewPager = null;
	/**
	 * Index of the page to show. It starts at 0 and is set by the caller through
	 * setCurrentPosition, then replaced in every onPause.
	 */
	private int currentPos;
	private View mainView = null;

    /**
     * Size of the list loaded at the last onResume, handed to the adapter as its fixed page count.
     */
    private int totalPages = 0;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter = null;

	@Override
	public void onStart()
	{
		super.onStart();
		Map<String, String> articleParams = new HashMap();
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



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_viewpager, container, false);
		initialize(mainView);
		return mainView;
	}
	
	/**
	 * Must run from onCreateView, because onResume uses mViewPager right away.
	 */
	private void initialize(View v){
		mViewPager = (ViewPager) v.findViewById(R.id.viewpager);
	}

	@Override
	public void onResume() {
		super.onResume();
		

			// The list is queried again on every resume, so database changes show up after
			// returning to this screen. The next line calls size() on it, so the result must not
			// be null.
			pages = MPO.getInstance().db.getOtherPages();


        totalPages = pages.size();
		// The child fragment manager is used because the page fragments are nested inside this
		// fragment.
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), totalPages , pages);
		mViewPager.setAdapter(mMyFragmentPagerAdapter);
		// setCurrentPosition must be called before onResume to take effect; later resumes come
		// back to the page shown at the last pause.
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

	
	/**
	 * The class is static, so it holds no reference to the enclosing fragment. The page count is
	 * fixed when the adapter is built.
	 */
	private static class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private int numPages;
		private ArrayList<Object> pages;

		public MyFragmentPagerAdapter(FragmentManager fm, int total, ArrayList<Object> pages) {
			super(fm);
			this.numPages = total;
			this.pages = pages;
		}

		@Override
		public Fragment getItem(int position) {

			FragmentFicheOtherPage fragment = new FragmentFicheOtherPage();
			Bundle b = new Bundle();
			Other_pages otherPage = null;
			// The position is below numPages, which was the list size when the adapter was built.
			// Elements are typed as Object, and only an Other_pages element yields an id.
			Object obj = pages.get(position);
			if(obj instanceof Other_pages){
				otherPage = (Other_pages) obj;
			}

			// Any other element leaves the bundle empty, so its fiche receives no "current" key.
			if(otherPage != null){
				b.putInt("current", otherPage.other_page_id);
			}

			fragment.setArguments(b);
			return fragment;

		}

		@Override
		public int getCount() {
			// If the list changes after construction, this count does not follow it.
			return numPages;
		}
	}

}
