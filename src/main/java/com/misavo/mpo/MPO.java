/*
 * Sets up app-wide state when the application process starts: it initializes the web-service
 * utilities, creates the SQLite database, starts Flurry analytics and stores the first install
 * timestamp in shared preferences. It exposes itself as a static singleton and keeps a set of file
 * names that callers add and remove.
 */
package com.misavo.mpo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.misavo.mpo.helpers.MyDatabase;
import com.misavo.mpo.helpers.SqliteHelper;
import com.misavo.mpo.ws.MunixUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class MPO extends Application {

	private static final String K_INSTALL = "dateinstall";
	/**
	 * Assigned in onCreate, so it is null until the application has been created.
	 */
	private static MPO mAppInstance;

	public MyDatabase db;
	public SharedPreferences prefs = null;

	/**
	 * Set to false only when an install date was already stored, so it stays true on the first
	 * run.
	 */
	public boolean isFirstloading = true;
	public Date lastupdate = null;
	public Date currentrelease = null;

	/**
	 * A set, so a name added twice is kept once, and removing an absent name does nothing.
	 */
	private Set<String> _fileToDownloadList = new HashSet<String>();

	public void onCreate() {
		super.onCreate();
		mAppInstance = this;
		MunixUtilities.init(this);
		// Create the database
		new SqliteHelper(getBaseContext()).createDatabase();
		db = new MyDatabase();

		// Save install date only the first time
		prefs = getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
		// A null value means the key was never written, which marks the first run.
		String dateinstall = prefs.getString(K_INSTALL, null);
		// Produces a 14-digit timestamp running from the year down to the seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		new FlurryAgent.Builder().withDataSaleOptOut(false).withCaptureUncaughtExceptions(true).withIncludeBackgroundSessionsInMetrics(true).withLogLevel(Log.VERBOSE).withPerformanceMetrics(
				FlurryPerformance.ALL).build(this,getString(R.string.flurrykey));
		if (dateinstall != null) {
			isFirstloading = false;
		} else {
			// Save default date since now
			String date = sdf.format(new Date()); // first install ever
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(K_INSTALL, date);

			// commit writes synchronously, so the install date is saved before onCreate returns.
			edit.commit();

		}

	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	public void onTerminate() {
		super.onTerminate();
	}

	public static synchronized MPO getInstance() {
		return mAppInstance;
	}

	public void addToFiileToDownloadList(String fileName) {
		_fileToDownloadList.add(fileName);
	}

	public void removeFromFiileToDownloadList(String fileName) {
		_fileToDownloadList.remove(fileName);
	}

}
