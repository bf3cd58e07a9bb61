/*
 * Lists the other pages from the app database and opens ServiceActivity for the tapped row.
 * onCreateView finds the ListView, marks menu entry 4 on MainActivity, loads the pages, starts a
 * timed Flurry event and binds the adapter. onStop closes that timed event, using the same name.
 */
package com.misavo.mpo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.MPO;
import com.misavo.mpo.MainActivity;
import com.misavo.mpo.R;
import com.misavo.mpo.activity.ServiceActivity;
import com.misavo.mpo.adapters.ServicesAdapter;
import com.misavo.mpo.models.Other_pages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentRoussy extends Fragment {
	private View mainView;
	private ArrayList<Other_pages> services = null;
	private ListView liste = null;
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onStop() {
		// This ends the event started in onCreateView; the name must match the one given to
		// logEvent there.
		FlurryAgent.endTimedEvent("Liste autres pages");
		super.onStop();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_roussy, container, false);
		initialize(mainView);
		
		// If the host is not a MainActivity the cast throws; the error is only logged and the list
		// still loads.
		try{
    		((MainActivity) getActivity()).setMenuSelected(4);
    	}catch(Exception e){
    		Log.e("tag", "checkposition error: " + e);
    	}
		
		// The raw cast assumes getOtherPages returns an ArrayList; the result is kept in services
		// and handed to the adapter.
		services = (ArrayList) MPO.getInstance().db.getOtherPages();
		Map<String, String> myParams = new HashMap<String, String>();
		FlurryAgent.logEvent("Liste autres pages", myParams, true);
		ServicesAdapter adapter = new ServicesAdapter(getActivity().getBaseContext(), getActivity(), services);
		liste.setAdapter(adapter);
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      /** Called when an item in the AdapterView object is clicked */
		      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	  Intent serviceIntent = new Intent(view.getContext(), ServiceActivity.class);
		    	  // Only the row position is sent, not a page id. The row maps to the right page
		    	  // only if ServiceActivity reads the pages in the order getOtherPages returns
		    	  // them.
		    	  serviceIntent.putExtra("position", position);
		    	  startActivity(serviceIntent);
		      }
		 });
		return mainView;
	}
	
	private void initialize(View mainView){
    	liste = (ListView)mainView.findViewById(R.id.listview_services);
    }

}
