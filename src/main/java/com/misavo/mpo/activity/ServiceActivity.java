/*
 * Shows the app database's other pages as swipeable screens, opening at the position passed in the
 * launching intent. onCreate loads the page list once through MPO's db and hands that list and its
 * size to a private FragmentPagerAdapter. The adapter builds one FragmentFicheOtherPage per
 * position and passes it only the page's other_page_id under the key "current". The action bar's
 * up arrow is routed to back navigation.
 */
package com.misavo.mpo.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.misavo.mpo.MPO;
import com.misavo.mpo.R;
import com.misavo.mpo.fragments.FragmentFicheOtherPage;
import com.misavo.mpo.models.Other_pages;

import java.util.ArrayList;

public class ServiceActivity extends FragmentActivity {
 
    private ArrayList<Other_pages> pages = null;
    private ViewPager mViewPager = null;
    private int totalPages = 0;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter = null;
    /**
     * Index into pages of the screen shown first, taken from the launching intent.
     */
    private int currentPos;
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
        setContentView(R.layout.activity_roussy);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The intent must carry extras; Bundle.getInt returns 0 when "position" is absent, so the
        // first page opens.
        currentPos = getIntent().getExtras().getInt("position");
        pages = (ArrayList) MPO.getInstance().db.getOtherPages();
        
        mViewPager = (ViewPager) findViewById(R.id.viewpager_roussy);
 
        // The pager's page count is fixed here, so getCount does not follow later changes to the
        // list.
        totalPages = pages.size();
        mMyFragmentPagerAdapter =
                new MyFragmentPagerAdapter(getSupportFragmentManager(), totalPages,pages);
        mViewPager.setAdapter(mMyFragmentPagerAdapter);
        // ViewPager clamps an out-of-range index: position 5 with 3 pages opens index 2.
        mViewPager.setCurrentItem(currentPos);
    } 
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {            
            case android.R.id.home:
                // Up acts as back, but the switch still falls through to super, and super's result
                // is returned.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
 
    private static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private int numPages;
        private ArrayList<Other_pages> pages = null;
 
        public MyFragmentPagerAdapter(FragmentManager fm, int total,ArrayList<Other_pages> pages) {
            super(fm);
            numPages = total;
            this.pages = pages;
        }
 
        @Override
        public Fragment getItem(int pPosition) {
            FragmentFicheOtherPage ffService= new FragmentFicheOtherPage();
            Bundle args = new Bundle();
            // The fragment gets only the page id as its argument, not the Other_pages object.
            args.putInt("current", this.pages.get(pPosition).other_page_id);
            ffService.setArguments(args);
            return ffService;
        }
 
        @Override
        public int getCount() {
            return numPages;
        }
    }
}
