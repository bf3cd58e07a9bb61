/*
 * Shows the list of calculations read from a string-array resource and opens CalculActivity for
 * the tapped row. onCreateView inflates the layout, finds the ListView, marks menu entry 1 on the
 * hosting MainActivity, starts a timed Flurry event and binds the adapter. onStop ends that same
 * timed event, so the event name must stay identical in both calls.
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
import com.misavo.mpo.MainActivity;
import com.misavo.mpo.R;
import com.misavo.mpo.activity.CalculActivity;
import com.misavo.mpo.adapters.CalculsAdapter;

import java.util.HashMap;
import java.util.Map;

public class FragmentCalculs extends Fragment {
	private View mainView;
	private ListView liste;
	private String[] calculs;
	
	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_calculs, container, false);
		// Must run before liste is used below, since liste stays null until initialize finds it in
		// the inflated view.
		initialize(mainView);
		
		// If the host is not a MainActivity the cast throws; the error is only logged, so the list
		// still loads.
		try{
    		((MainActivity) getActivity()).setMenuSelected(1);
    	}catch(Exception e){
    		Log.e("tag", "checkposition error: " + e);
    	}
		
		calculs = getResources().getStringArray(R.array.calculs);
		Map<String, String> myParams = new HashMap<String, String>();
		// The last argument makes the event timed; it stays open until onStop ends it. The params
		// map is sent empty.
		FlurryAgent.logEvent("Liste des calculs", myParams, true);
		
		CalculsAdapter adapter = new CalculsAdapter(getActivity().getBaseContext(), getActivity(), calculs);
		liste.setAdapter(adapter);
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      /** Called when an item in the AdapterView object is clicked */
		      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	  Intent calculIntent = new Intent(view.getContext(), CalculActivity.class);
		    	  // Only the row index is passed, so CalculActivity has to read the same array
		    	  // order; tapping the third row sends id 2.
		    	  calculIntent.putExtra("id", position);
		    	  startActivity(calculIntent);
		      }
		});
		return mainView;
	}
	
	
	@Override
	public void onStop() {
		FlurryAgent.endTimedEvent("Liste des calculs");
		super.onStop();
	}

	private void initialize(View mainView){
    	liste = (ListView)mainView.findViewById(R.id.listView_calculs);
    }

}
