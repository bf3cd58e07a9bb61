/*
 * Shows the first-visit notice as a fragment in warning_content, and closes the activity from the
 * warning_close button.
 */
package com.misavo.mpo.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.misavo.mpo.R;
import com.misavo.mpo.fragments.FragmentFirstvisite;

/**
 * The first-visit notice (FragmentFirstvisite), opened over home on the first launch; its button
 * closes it.
 */
public class WarningActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning);
		// Only on a fresh start: after a recreation the fragment manager restores the fragment
		// already placed, so replacing it again would only build a second instance.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.warning_content, new FragmentFirstvisite()).commit();
		}
		findViewById(R.id.warning_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
