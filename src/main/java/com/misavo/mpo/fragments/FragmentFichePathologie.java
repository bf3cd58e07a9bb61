/*
 * Shows the pages linked to one pathology, chosen by the pathologie_id argument, and opens
 * PagesActivity on a tapped page. onCreateView loads the pathology from the database and starts a
 * timed Flurry event carrying its name. It then turns the pathology's semicolon-separated page
 * list into a comma list for the page query and binds the result to the ListView.
 * setUserVisibleHint sets the action-bar title once the pathology is loaded, and onStop ends the
 * timed event.
 */
package com.misavo.mpo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.MPO;
import com.misavo.mpo.R;
import com.misavo.mpo.activity.PagesActivity;
import com.misavo.mpo.adapters.PathologiePagesAdapter;
import com.misavo.mpo.models.Pages;
import com.misavo.mpo.models.Pathologies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentFichePathologie extends Fragment {
	private View mainView;
	private int pathologie_id;
	private ArrayList<Pages> linkedPages = null;
	private ListView liste = null;
	private String page_ids = null;
	private PathologiePagesAdapter adapter;
	private Pathologies pathologie = null;

	@Override
	public void onStop() {
		FlurryAgent.endTimedEvent("pathologies");
		super.onStop();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mainView = inflater.inflate(R.layout.fragment_fiche_pathologie, container, false);
		 Bundle bundle = this.getArguments();
		 // The fragment must be created with arguments holding pathologie_id; without arguments
		 // the bundle is null and this line throws.
		 pathologie_id = bundle.getInt("pathologie_id");
		 liste = (ListView)mainView.findViewById(R.id.fragment_pathologie_listview);
		 // pathologie is null until this point, which is why setUserVisibleHint checks it before
		 // touching the title.
		 pathologie = MPO.getInstance().db.getPathologie(pathologie_id);
		 // the first page is made visible before its view is created, while pathologie was null
		 if (getUserVisibleHint()) {
			 getActivity().getActionBar().setTitle(pathologie.pathologie_name);
		 }
		 
		 Map<String, String> myParams = new HashMap<String, String>();
		 myParams.put("pathologie_name", pathologie.pathologie_name);
		 FlurryAgent.logEvent("pathologies", myParams, true);
		 // For example "3;7;12" becomes "3,7,12", the comma form handed to getPagesByPageIDs.
		 page_ids = pathologie.pathologie_linked_pages.replace(";", ",");
		 linkedPages = (ArrayList) MPO.getInstance().db.getPagesByPageIDs(page_ids);
		 
		 adapter = new PathologiePagesAdapter(getActivity().getBaseContext(), getActivity(), linkedPages);
		 liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      /** Called when an item in the AdapterView object is clicked */
		      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	  Pages page = linkedPages.get(position);
	    		  Intent myIntent = new Intent(view.getContext(), PagesActivity.class);
	    		  // The whole id list and the tapped index are sent rather than a single page, so
	    		  // PagesActivity can open at that position within the same ordered list.
	    		  myIntent.putExtra("page_ids", page_ids);
	    		  myIntent.putExtra("position", position);
	    		  startActivity(myIntent);
		      }
		 }); 
		 liste.setAdapter(adapter);
		 return mainView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before onCreateView, while pathologie is still null; in that case
		// onCreateView sets the title instead, through its getUserVisibleHint check.
		if (isVisibleToUser && pathologie != null) {
			getActivity().getActionBar().setTitle(pathologie.pathologie_name);
		}
	}
}
