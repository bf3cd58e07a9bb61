/*
 * Lists the pages of one section of one chapter, named by the extras, and opens PagesActivity at
 * the tapped position. PagesActivity reruns the same chapter-and-section query, so the position
 * indexes the same list. The list is loaded once in onCreate.
 */
package com.misavo.mpo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.misavo.mpo.MPO;
import com.misavo.mpo.R;
import com.misavo.mpo.adapters.PathologiePagesAdapter;
import com.misavo.mpo.models.Pages;

import java.util.ArrayList;

public class SectionsActivity extends Activity {

	private ListView liste = null;
	private ArrayList<Pages> ALL = null;
	private int chapter_id = 0;
	private int section_id = 0;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manuel);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initialize();
		
		Bundle extras = getIntent().getExtras();
		chapter_id = extras.getInt("chapter_id");
		chapter_name = extras.getString("chapter_name");
		section_id = extras.getInt("section_id");
		getActionBar().setTitle(chapter_name);
		
		// The raw cast treats the database result as an ArrayList of Pages. It is not reloaded on
		// resume.
		ALL = (ArrayList) MPO.getInstance().db.getPagesByChapterAndSection(chapter_id, section_id);

		PathologiePagesAdapter adapter = new PathologiePagesAdapter(getBaseContext(), this, ALL);
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Pages e = ALL.get(position);
				
				Intent i = new Intent(SectionsActivity.this.getBaseContext(), PagesActivity.class);
				// No page_id is sent, so the Flurry parameter in PagesActivity reads 0.
				i.putExtra("position", position);
				i.putExtra("chapter_id", chapter_id);
				// The section id is taken from the tapped page itself, not from the section_id
				// field.
				i.putExtra("section_id", e.section_id);
				i.putExtra("chapter_name", chapter_name);
				startActivity(i);
			}
		});
		
		liste.setAdapter(adapter);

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
