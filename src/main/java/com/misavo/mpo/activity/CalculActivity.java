/*
 * Shows the calculation sheets as a swipeable pager, with one FragmentFicheCalcul per entry of the
 * calculs string-array resource. It opens on the index passed in the launching intent. onCreate
 * reads the array, sizes the adapter from its length and then selects the starting page. The
 * action bar's up button just goes back.
 */
package com.misavo.mpo.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.misavo.mpo.R;
import com.misavo.mpo.fragments.FragmentFicheCalcul;

public class CalculActivity extends FragmentActivity {

	protected String calculs[];
	private int currentPos;
	private ViewPager mViewPager;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
	private int totalCalculs;

	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calcul);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The "id" extra is a zero-based index into the calculs array, not a database id. If the
		// extra is absent, getInt yields 0, so the pager starts on the first sheet.
		currentPos = getIntent().getExtras().getInt("id");
		calculs = getResources().getStringArray(R.array.calculs);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_calcul);
		
		totalCalculs = calculs.length;
		// The page count comes from the array length. The adapter stores the array, but getItem
		// only passes on the index.
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), totalCalculs, calculs);
		mViewPager.setAdapter(mMyFragmentPagerAdapter);
		mViewPager.setCurrentItem(currentPos); // current
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu stays empty.
		return true;
	}

	
	private static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private int numCalc;
		private String calculs[];
		public MyFragmentPagerAdapter(FragmentManager fm, int num, String[] c) {
			super(fm);
			numCalc = num;
			calculs = c;
		}

		@Override
		public Fragment getItem(int index) {
			// The fragment receives only the page index, under "current". With three calculs,
			// swiping produces fragments with current 0, 1 and 2.
			FragmentFicheCalcul mfrag = new FragmentFicheCalcul();
			Bundle params = new Bundle();
			params.putInt("current", index);
			mfrag.setArguments(params);
			return mfrag;
		}

		@Override
		public int getCount() {
			return numCalc;
		}
	}
	
}
