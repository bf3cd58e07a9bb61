/*
 * Hosts three media sub-fragments for images, videos and documents in the R.id.fragment_medias
 * container and switches between them from a segmented radio group. onCreateView first resolves
 * the three fragment instances, shows images by default, marks menu entry 3 on MainActivity, then
 * starts listening to the radio group. Each checked change goes through showMyFragment, which
 * replaces the container content with a fade. The fragment fields must be set by initFragments
 * before any show method runs, otherwise showMyFragment receives null and does nothing.
 */
package com.misavo.mpo.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.misavo.mpo.MainActivity;
import com.misavo.mpo.R;
import com.misavo.mpo.objets.SegmentedRadioGroup;

public class FragmentMedias extends Fragment implements RadioGroup.OnCheckedChangeListener {
	private View mainView;
	Toast mToast;
	private FragmentMediaImages frg_image;
	private FragmentMediaVideos frg_videos;
	private FragmentMediaDocuments frg_documents;
	SegmentedRadioGroup segmentText;
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_medias, container, false);
		initFragments(mainView);
		// Images are shown each time the view is created; this call is direct, since the radio
		// listener is only registered further down.
		showFrgImages();
		
		try{
    		((MainActivity) getActivity()).setMenuSelected(3);
    	}catch(Exception e){
    		Log.e("tag", "checkposition error: " + e);
    	}
		
		//Choix icones haut
		segmentText = (SegmentedRadioGroup)mainView.findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(this);
	
		return mainView;
	}
	
	@Override 
    public void onCheckedChanged(RadioGroup group, int checkedId) {
          // Only events from segmentText are handled; a checkedId matching none of the three
          // buttons changes nothing.
          if (group == segmentText) {
                if(checkedId == R.id.bmedia_images){
                	showFrgImages();
                } else if(checkedId == R.id.bmedia_videos){
                	showFrgVideos();
                } else if(checkedId == R.id.bmedia_documents){
                	showFrgDocument();
                }
          }
    }
	
	private void initFragments(View mainView){
		// Each fragment is looked up by its TAG in the activity's manager, and a new instance is
		// made only when none is found.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		frg_image = (FragmentMediaImages) fragmentManager.findFragmentByTag(FragmentMediaImages.TAG);
		if (frg_image == null) {
			frg_image = new FragmentMediaImages();
		}
		frg_videos = (FragmentMediaVideos) fragmentManager.findFragmentByTag(FragmentMediaVideos.TAG);
		if (frg_videos == null) {
			frg_videos = new FragmentMediaVideos();
		}
		
		frg_documents = (FragmentMediaDocuments) fragmentManager.findFragmentByTag(FragmentMediaDocuments.TAG);
		if (frg_documents == null) {
			frg_documents = new FragmentMediaDocuments();
		}
		
	}
	
	  /**
	   * A null fragment is ignored. Otherwise whatever currently sits in the container is
	   * replaced.
	   */
	  private void showMyFragment(Fragment objFragment) {
	        if (objFragment == null) {
	            return;
	        }
	        
	        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	        FragmentTransaction transaction  = fragmentManager.beginTransaction();     
	        // Animations apply only to operations added after this call, so it has to come before
	        // replace.
	        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
	        transaction.replace(R.id.fragment_medias, objFragment);
	        // commit schedules the transaction rather than running it at once, so the switch shows
	        // up shortly after this method returns.
	        transaction.commit();
	      
	    }
	
	public void showFrgImages(){
		showMyFragment(frg_image);
	}
	
	public void showFrgVideos(){
		showMyFragment(frg_videos);
	}
	
	public void showFrgDocument(){
		showMyFragment(frg_documents);
	}

}
