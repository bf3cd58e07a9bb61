/*
 * Hosts a swipeable pager with one FragmentFicheCalcul per entry of the calculs string array
 * resource. The array and the adapter are rebuilt on every resume and the pager moves to the saved
 * position. onPause updates that position with the page on screen.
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

import com.misavo.mpo.R;

public class FragmentViewPagerCalcul extends Fragment {

	private View mainView;

    /**
     * Index to show on resume; setCurrentPosition sets it and onPause overwrites it.
     */
    private int currentPos;

	protected String[] calculs;
	private ViewPager mViewPager = null;
    private int totalCalculs = 0;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter = null;

    public FragmentViewPagerCalcul() {

	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setCurrentPosition(int position) {
        currentPos = position;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_viewpager, container, false);
        initialize(mainView);
        Log.e("tag","Fragmentviewpagercalcul, position= "+currentPos);
        return mainView;
    }

    private void initialize(View view) {

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

    }

	@Override
	public void onResume () {
		super.onResume();

        // The array's length sets the page count; for example, five entries give pages 0 to 4.
        calculs = getResources().getStringArray(R.array.calculs);
        totalCalculs = calculs.length;
        Log.e("tag","Fragmentviewpagercalcul, totalCalculs= "+totalCalculs);

        // The child fragment manager makes this fragment own the page fragments. A page fragment
        // that already exists is reused by position and not built again through getItem.
        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), totalCalculs,calculs);

        mViewPager.setAdapter(mMyFragmentPagerAdapter);
        // ViewPager clamps an index past the end to the last page.
        mViewPager.setCurrentItem(currentPos);
        Log.e("tag","Fragmentviewpagercalcul, count= "+mMyFragmentPagerAdapter.getCount());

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

        private int numCalc;
        private String[] calculs;

        public MyFragmentPagerAdapter(FragmentManager fragmentManager, int total, String[] calcuation) {
            super(fragmentManager);
            numCalc = total;
            calculs = calcuation;
        }

        @Override
        public Fragment getItem(int index) {
            Log.e("tag","FragmentViewPagerCalcul, index= "+index);
            FragmentFicheCalcul fragFicheCalcul = new FragmentFicheCalcul();
            Bundle args = new Bundle();

            // Only the pager index is passed under "current"; no entry of the array is handed to
            // the page fragment.
            args.putInt("current", index);
            fragFicheCalcul.setArguments(args);

            return fragFicheCalcul;
        }

        @Override
        public int getCount() {
            return numCalc;
        }
    }




}
