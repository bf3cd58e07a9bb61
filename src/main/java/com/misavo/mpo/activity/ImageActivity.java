/*
 * Shows one zoomable image named by the "IMG" extra. It first tries a bundled asset under
 * html/images/, and otherwise hands IMG to Glide as a load source. Time on screen is tracked as a
 * timed Flurry event "Images", opened in onStart and closed in onStop.
 */
package com.misavo.mpo.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.flurry.android.FlurryAgent;
import com.misavo.mpo.R;
import com.misavo.mpo.objets.TouchImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageActivity extends Activity {
	private TouchImageView img = null;
	
	@Override
	public void onStart() {
		super.onStart();
		Map<String, String> params = new HashMap<String, String>();
		// onStart runs after onCreate, so IMG is already read here. String.valueOf gives "null" if
		// the extra was missing.
		params.put("image", String.valueOf(IMG));
		FlurryAgent.logEvent("Images", params, true);
	}

	@Override
	protected void onStop() {
		FlurryAgent.endTimedEvent("Images");
		super.onStop();
	}
	
	private String IMG = null; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		ActionBar b = getActionBar();
		b.setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		IMG = extras.getString("IMG");

		Log.e("tag", "------------------------- imageActivity: " + IMG);

		img = (TouchImageView) findViewById(R.id.activity_image_image);

		// Try the bundled asset first, then fall back to loading IMG through Glide
		try	{
			// For IMG "x.png" this opens the asset html/images/x.png. A missing asset throws
			// IOException, which leads to the Glide path.
			InputStream ims = this.getAssets().open("html/images/" + IMG);
			Drawable d = Drawable.createFromStream(ims, null);
			// The stream is closed once the Drawable has been decoded from it.
			ims.close();
			img.setImageDrawable(d);
		} catch(IOException e) {
			Log.e("tag", "------------ exception e: " + e);
			try {
				RequestOptions requestOptions = new RequestOptions();
				// AUTOMATIC lets Glide choose what to keep in its disk cache based on the source.
				requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
				Glide.with(this).load(IMG).apply(requestOptions).into(img);
			} catch (Exception e2) {
				// A failure here is only logged, and the image view is left without content.
				Log.e("tag", "------------ exception into exception: " + e2);
			}
		}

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
