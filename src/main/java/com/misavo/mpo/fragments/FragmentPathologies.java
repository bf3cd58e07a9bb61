/*
 * Lists every pathology from the app database and opens PathologieActivity for the tapped one.
 * onCreateView finds the ListView, marks menu entry 2 on MainActivity, loads the list into ALL and
 * binds the adapter. The click listener reads from the same ALL list, so row positions and list
 * indexes line up.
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

import com.misavo.mpo.MPO;
import com.misavo.mpo.MainActivity;
import com.misavo.mpo.R;
import com.misavo.mpo.activity.PathologieActivity;
import com.misavo.mpo.adapters.PathologiesAdapter;
import com.misavo.mpo.models.Pathologies;

import java.util.ArrayList;

public class FragmentPathologies extends Fragment {
	private View mainView;
	private ListView liste = null;
	private PathologiesAdapter adapter;
	private ArrayList<Pathologies> ALL = null;
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_pathologies, container, false);
		initialize(mainView);
		
		// If the host is not a MainActivity the cast throws; the error is only logged and the list
		// still loads.
		try{
    		((MainActivity) getActivity()).setMenuSelected(2);
    	}catch(Exception e){
    		Log.e("tag", "checkposition error: " + e);
    	}
		
		// The list is reloaded on each view creation, so database changes appear whenever the view
		// is rebuilt.
		ALL = MPO.getInstance().db.getPathologies();
		adapter = new PathologiesAdapter(getActivity().getBaseContext(), getActivity(), ALL);
		liste.setAdapter(adapter);
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      /** Called when an item in the AdapterView object is clicked */
		      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	  // position indexes ALL directly, which holds only while the adapter shows items
		    	  // in ALL's order.
		    	  Pathologies pathologie = ALL.get(position);
		    	  Intent pathologieIntent = new Intent(view.getContext(), PathologieActivity.class);
		    	  pathologieIntent.putExtra("pathologie_id", pathologie.pathologie_id);
		    	  // Both the database id and the row position are sent; for example, tapping row 0
		    	  // sends ALL.get(0)'s id together with position 0.
		    	  pathologieIntent.putExtra("position", position);
		    	  startActivity(pathologieIntent);
		      }
		});
		
		return mainView;
	}
	
	private void initialize(View mainView){
    	liste = (ListView)mainView.findViewById(R.id.listview_pathologies);
    }
}
