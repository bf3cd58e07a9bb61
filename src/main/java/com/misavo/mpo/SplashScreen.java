package com.misavo.mpo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.misavo.mpo.helpers.AppConstant;
import com.misavo.mpo.helpers.DataUpdate;
import com.misavo.mpo.ws.Connection;
import com.misavo.mpo.ws.IWSDelegate;
import com.misavo.mpo.ws.WSRequest;

import org.json.JSONObject;

/**
 * Launcher. Asks the CMS for its last update; when it is newer than the stored one, DataUpdate
 * downloads every model and starts splashTread once they are stored. Offline, on a failure or with
 * nothing new, splashTread starts at once and opens MainActivity on the stored content.
 */
public class SplashScreen extends Activity {

	public Thread splashTread = new Thread() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(SplashScreen.this, MainActivity.class));
					finish();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if (!Connection.isConnected()) {
			splashTread.start();
			return;
		}
		new WSRequest().getLastUpdate(AppConstant.ws_lastupdate, new IWSDelegate() {
			@Override
			public void onSuccess(int status, Object response) {
				try {
					int lastUpdate = new JSONObject((String) response).getInt("last_update");
					String stored = MPO.getInstance().db.getLastUpdate();
					if (stored == null || lastUpdate > Integer.parseInt(stored)) {
						new DataUpdate(SplashScreen.this, MPO.getInstance().db, AppConstant.WS_URL, lastUpdate).nextDownload();
						return;
					}
				} catch (Exception e) {
					Log.e("MPO", "last update: " + e);
				}
				splashTread.start();
			}

			@Override
			public void onFaillure(int status, Object response) {
				Log.e("MPO", "last update failed: " + status);
				splashTread.start();
			}
		});
	}
}
