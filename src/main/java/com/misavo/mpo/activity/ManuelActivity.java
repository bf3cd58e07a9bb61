/*
 * Lists the sections of one chapter, given by the chapter_id and chapter_name extras, and routes a
 * tap by the section's page count. A section with more than one page opens SectionsActivity to
 * list them. Any other section opens PagesActivity directly on its first page. The sections are
 * loaded once in onCreate and are not refreshed on resume.
 */
package com.misavo.mpo.activity;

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
import com.misavo.mpo.adapters.SectionsAdapter;
import com.misavo.mpo.models.Sections;

import java.util.ArrayList;

public class ManuelActivity extends Activity {

	private ListView liste = null;
	private ArrayList<Sections> ALL = null;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manuel);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initialize();
		
		Bundle extras = getIntent().getExtras();
		// Both extras are required from the launcher. A missing chapter_id reads as 0.
		chapter_id = extras.getInt("chapter_id");
		chapter_name = extras.getString("chapter_name");
		getActionBar().setTitle(chapter_name);
		
		// The adapter and the click listener share this list, so a tap position maps straight to
		// its section.
		ALL = MPO.getInstance().db.getSectionsByChapter(chapter_id);

		setTitle(chapter_name);
		SectionsAdapter adapter = new SectionsAdapter(getBaseContext(), this, ALL);
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Sections e = ALL.get(position);
				// The whole page list is fetched on every tap only to take its size.
				int count = MPO.getInstance().db.getPagesByChapterAndSection(chapter_id, e.section_id).size();

				// Sections with several pages open a page list, others open the page directly
				if(count > 1) {
					Intent i = new Intent(ManuelActivity.this.getBaseContext(), SectionsActivity.class);
					i.putExtra("chapter_id", chapter_id);
					i.putExtra("section_id", e.section_id);
					i.putExtra("chapter_name", chapter_name);
					Log.i("MPO", "e : " + e.toString());
					startActivity(i);
				}else{
					Intent i = new Intent(ManuelActivity.this.getBaseContext(), PagesActivity.class);
					// Position 0 is the single page of the section. A section with no pages also
					// takes this branch.
					i.putExtra("position", 0);
					i.putExtra("chapter_id", chapter_id);
					i.putExtra("section_id", e.section_id);
					i.putExtra("chapter_name", chapter_name);
					startActivity(i);
				}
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
