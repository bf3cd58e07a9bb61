/*
 * Pager over every pathology in the database, with one FragmentFichePathologie per entry. It opens
 * at the "position" extra. The action bar title and a timed Flurry "pathologies" event both take
 * the name of the starting pathology. The event is started in onCreate and ended in onStop.
 */
package com.misavo.mpo.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.MPO;
import com.misavo.mpo.R;
import com.misavo.mpo.fragments.FragmentFichePathologie;
import com.misavo.mpo.models.Pathologies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PathologieActivity  extends FragmentActivity {

	protected ArrayList<Pathologies> pathologies;
	private int currentPos = 0;
	private ViewPager mViewPager;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;

    private int totalPathologies;
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// onStop ends the event on every stop, while onCreate starts it only once per creation.
		FlurryAgent.endTimedEvent("pathologies");
		super.onStop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pathologies);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// position must be a valid index into the getPathologies list. The get just below throws
		// for a value outside 0..size-1.
		currentPos = getIntent().getExtras().getInt("position");
		pathologies = MPO.getInstance().db.getPathologies();
		
		// The title is set once from the starting entry. Swiping does not change it.
		Pathologies pTitle = pathologies.get(currentPos);
		actionBar.setTitle(pTitle.pathologie_name);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pathologie_name", pTitle.pathologie_name);
		FlurryAgent.logEvent("pathologies", params, true);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager_pathologies);

		// The count is fixed when the adapter is built. The adapter keeps the same list reference
		// for getItem.
		totalPathologies = pathologies.size();
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), totalPathologies, pathologies);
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
	
	private static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private int numPatho;
		private ArrayList<Pathologies> pathologies;
		public MyFragmentPagerAdapter(FragmentManager fm, int num, ArrayList<Pathologies> p) {
			super(fm);
			numPatho = num;
			pathologies = p;
		}

		@Override
		public Fragment getItem(int index) {
			FragmentFichePathologie mfrag = new FragmentFichePathologie();
			Bundle params = new Bundle();
			Pathologies p = pathologies.get(index);
			// The fragment gets both the database id and the pager index. With the pager opened at
			// position 2, that page's fragment receives index 2 and the id of the third pathology.
			params.putInt("pathologie_id", p.pathologie_id);
			params.putInt("index", index);
			mfrag.setArguments(params);
			return mfrag;
		}

		@Override
		public int getCount() {
			return numPatho;
		}
	}
}
