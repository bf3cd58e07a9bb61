/*
 * Live search over pages. Every text change logs a timed Flurry "Recherche" event with the typed
 * text and reruns the query. The keyboard's search action also reruns it and then hides the
 * keyboard. Each run replaces the list's adapter and click listener with ones bound to the new
 * results. It also builds a comma-separated id string that PagesActivity uses to load exactly the
 * found pages.
 */
package com.misavo.mpo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.misavo.mpo.MPO;
import com.misavo.mpo.R;
import com.misavo.mpo.adapters.PathologiePagesAdapter;
import com.misavo.mpo.models.Pages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends Activity {

	private EditText search = null;
	private ListView liste = null;
	
	private PathologiePagesAdapter adapter = null;
	/**
	 * This starts empty, so the first adapter exists and performSearch can clear it on its first
	 * run.
	 */
	private ArrayList<Pages> pages = new ArrayList<Pages>();
	private String page_ids = null;
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.endTimedEvent("Recherche");
		super.onStop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		
		search = (EditText) findViewById(R.id.search_text);
		liste = (ListView) findViewById(R.id.listView_search);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The list gets this adapter in onCreate, before any search runs.
		adapter = new PathologiePagesAdapter(getBaseContext(), this, pages);
		
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				return false;
			}
		});
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", search.getText().toString());
				// Each keystroke starts another timed event with the full current text. onStop
				// ends it.
				FlurryAgent.logEvent("Recherche", params, true);
				performSearch();
			}
		});
		
		liste.setAdapter(adapter);
	}
	
	public void performSearch() {
		// The adapter is read back from the list so the one currently shown is cleared before it
		// is replaced.
		PathologiePagesAdapter localAdapter = (PathologiePagesAdapter) liste.getAdapter();
		localAdapter.clearAdapter();
		pages = MPO.getInstance().db.getPagesBySearch(search.getText().toString());
		StringBuilder b = new StringBuilder();
		// Reset first so that an empty result leaves page_ids null.
		page_ids = null;
		if(pages.size() > 0) {
			// The first id is appended, and then the loop appends ", " plus every id, the first
			// included. Results with ids 4 and 9 give "4, 4, 9".
			b.append(pages.get(0).page_id);
			for(Pages p : pages) {
				b.append(", ");
				b.append(p.page_id);
			}
			page_ids = b.toString();
		}
		adapter = new PathologiePagesAdapter(getBaseContext(), this, pages);
		// A new listener is set on each search so that it closes over this run's pages and
		// page_ids.
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Pages e = pages.get(position);
				Intent i = new Intent(SearchActivity.this.getBaseContext(), PagesActivity.class);
				i.putExtra("page_id", e.page_id);
				// The position refers to this result list. PagesActivity reloads the pages from
				// page_ids and uses it as the starting index.
				i.putExtra("position", position);
				i.putExtra("section_id", e.section_id);
				i.putExtra("page_ids", page_ids);
				startActivity(i);
			}
			
		});
		liste.setAdapter(adapter);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
