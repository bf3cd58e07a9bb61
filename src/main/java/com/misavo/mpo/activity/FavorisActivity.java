/*
 * Lists the favourite pages stored in the app database and opens a tapped one in PagesActivity.
 * onCreate only sets the layout and title and finds the ListView. onResume reloads the favourites
 * and rebuilds the adapter and click listener, so changes made on a page screen show up after
 * coming back.
 */
package com.misavo.mpo.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.misavo.mpo.MPO;
import com.misavo.mpo.R;
import com.misavo.mpo.adapters.PathologiePagesAdapter;
import com.misavo.mpo.models.Pages;

import java.util.ArrayList;

public class FavorisActivity extends Activity {
	private ListView liste = null;
	private ArrayList<Pages> ALL = null;
	private int chapter_id = 0;
	private String chapter_name = null;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	

	@Override
	protected void onResume() {
		super.onResume();

		// This is queried again on every resume, and ALL is replaced with the newest list. The
		// click listener below reads ALL at click time, so positions match what is on screen.
		ALL = (ArrayList) MPO.getInstance().db.getFavoris();
		// An empty result reveals the no_favoris view.
		if(ALL.size() == 0) {
			findViewById(R.id.no_favoris).setVisibility(View.VISIBLE);
		}
		PathologiePagesAdapter adapter = new PathologiePagesAdapter(getBaseContext(), this, ALL);
		
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Pages e = ALL.get(position);
				Intent i = new Intent(FavorisActivity.this.getBaseContext(), PagesActivity.class);
				// With from_favoris set to 1, PagesActivity reloads this same favourites list, so
				// the tapped position indexes the same order there.
				i.putExtra("page_id", e.page_id);
				i.putExtra("position", position);
				// Nothing in this class assigns chapter_id or chapter_name, so they go out as
				// their defaults, 0 and null.
				i.putExtra("chapter_id", chapter_id);
				i.putExtra("section_id", e.section_id);
				i.putExtra("chapter_name", chapter_name);
				i.putExtra("from_favoris", 1);
				Log.i("MPO", "e : " + e.toString());
				startActivity(i);
			}
		});
		
		liste.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manuel);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.favoris_label));
		initialize();
	}

	private void initialize() {
		liste = (ListView) findViewById(R.id.listview_pages);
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
