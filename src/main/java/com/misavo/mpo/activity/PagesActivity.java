/*
 * Swipeable page reader where each page is a FragmentFichePage given that page's id. The extras
 * choose the list: favourites when from_favoris is 1, the ids in page_ids when search supplied
 * them, otherwise the pages of chapter_id and section_id. onCreate only stores the extras.
 * onResume loads the list and rebuilds the pager, and onPause records the visible index for the
 * next rebuild. A timed Flurry event "page_id" spans onStart to onStop.
 */
package com.misavo.mpo.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.MPO;
import com.misavo.mpo.R;
import com.misavo.mpo.fragments.FragmentFichePage;
import com.misavo.mpo.models.Pages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PagesActivity extends FragmentActivity {

	private int currentPos;
	/**
	 * It is static so the static nested adapter can read it. It is shared by every instance, so
	 * the most recent onCreate decides the value.
	 */
	private static String chapter_name;
	private int chapter_id;
	private int page_id;
	private int section_id;
	private int from_favoris = 0;
	@SuppressWarnings("unused")
	private int origine = 0;
	/**
	 * Only SearchActivity sends this. Otherwise it stays null and the chapter/section query is
	 * used.
	 */
	private String page_ids = null;

	private ArrayList<Pages> pages = null;
	
	private ViewPager mViewPager = null;
	private int totalPages = 0;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter = null;
	
	public int scrollX;
	public int scrollY;

	@Override
	public void onStart() {
		super.onStart();
		Map<String, String> params = new HashMap<String, String>();
		// page_id is the launch page from the extras and does not follow swipes. It is 0 when the
		// launcher sends none, as ManuelActivity and SectionsActivity do.
		params.put("page", String.valueOf(page_id));
		FlurryAgent.logEvent("page_id", params, true);
	}

	@Override
	protected void onStop() {
		FlurryAgent.endTimedEvent("page_id");
		super.onStop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		// This is an index into the list loaded in onResume, not a page id. Callers must count
		// positions in that same order.
		currentPos = extras.getInt("position");
		chapter_id = extras.getInt("chapter_id");
		chapter_name = extras.getString("chapter_name");
		page_id = extras.getInt("page_id");
		section_id = extras.getInt("section_id");
		page_ids = extras.getString("page_ids");
		// An absent extra reads as 0, which selects the page_ids or chapter/section source.
		from_favoris = extras.getInt("from_favoris");

		mViewPager = (ViewPager) findViewById(R.id.viewpager_pages);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// from_favoris takes precedence, and then page_ids is checked before the chapter/section
		// query.
		if(from_favoris == 1) {
			pages = (ArrayList) MPO.getInstance().db.getFavoris();
			Log.i("favs", "from_favoris 1 : pages : " + pages.size());
		}else{
			if(null == page_ids) {
				pages = (ArrayList) MPO.getInstance().db.getPagesByChapterAndSection(chapter_id, section_id);
			} else {
				pages = (ArrayList) MPO.getInstance().db.getPagesByPageIDs(page_ids);
			}
		}
		// The list and adapter are rebuilt on every resume. setCurrentItem goes back to the page
		// shown at the last pause, at first the launch position from the extras.
		totalPages = pages.size();
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), totalPages, pages);
		mViewPager.setAdapter(mMyFragmentPagerAdapter);
		mViewPager.setCurrentItem(currentPos);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// the page shown now is the one to come back to
		currentPos = mViewPager.getCurrentItem();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private int numPages;
		private ArrayList<Pages> pages;

		public MyFragmentPagerAdapter(FragmentManager fm, int num, ArrayList<Pages> pages) {
			super(fm);
			numPages = num;
			this.pages = pages;
		}

		@Override
		public Fragment getItem(int index) {
			FragmentFichePage mfrag = new FragmentFichePage();
			Bundle params = new Bundle();
			Pages p = pages.get(index);
			// Here "current" carries a page id, whereas CalculActivity puts an index under the
			// same key.
			params.putInt("current", p.page_id);
			params.putString("chapter_name", chapter_name);
			mfrag.setArguments(params);
			return mfrag;
		}

		@Override
		public int getCount() {
			return numPages;
		}
	}

}
