/*
 * Hosts the app's main screen: a toolbar that switches between a home mode and a search mode, a
 * navigation drawer whose rows choose the content, and content_frame, where fragments are swapped
 * in with back stack entries. onCreate builds the toolbar and drawer through initActionBar, shows
 * drawer row 0 on a fresh start, then checks notification permission before scheduling a unique
 * periodic update-check job. Public methods such as setPageIds, setMenuSelected, goToFragment and
 * showDIalogPdfDownloaded let other code drive this screen, and page_ids stored by setPageIds is
 * later handed to the pager opened from a search suggestion. Pressing back on the last stack entry
 * asks whether to quit instead of popping it.
 */
package com.misavo.mpo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.misavo.mpo.activity.WarningActivity;
import com.misavo.mpo.adapters.DrawlayerAdapter;
import com.misavo.mpo.adapters.PathologiePagesAdapter;
import com.misavo.mpo.fonts.DinBoldTextView;
import com.misavo.mpo.fragments.FragmentDataList;
import com.misavo.mpo.fragments.FragmentManuel;
import com.misavo.mpo.fragments.FragmentViewPagerPages;
import com.misavo.mpo.helpers.CheckUpdateWorker;
import com.misavo.mpo.helpers.Utils;
import com.misavo.mpo.models.Pages;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

	/**
	 * Callback pair for a tap and a long press on the item at a given list position.
	 */
	public interface ClickListener{
		public void onClick(View view,int position);
		public void onLongClick(View view,int position);
	}


	private CharSequence mTitle;
	private String[] mSectionsTitles;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private Toolbar customToolbar;
	
	private ImageView _mUiMenuAnnexe;
	private ImageView _mUiMenuSearch;
	private AutoCompleteTextView _mUiAutocompleteSearch;
	private ImageView _mUiBackSearch;
	private ImageView _mUiCloseSearch;

	private RelativeLayout uiLayoutToolbarHome;
	private RelativeLayout uiLayoutToolbarSearch;

	private DinBoldTextView uiTitleApp;

	public int scrollX, scrollY;

	private ImageView uiMenuDrawer;
	private ImageView uiLogo;

	/**
	 * Stays null until goToFragment runs or a recreated instance fetches it in onCreate;
	 * onBackPressed treats null as having nothing to pop.
	 */
	private FragmentManager fm = null;

	private PathologiePagesAdapter adapter = null;
	/**
	 * Backing list handed to the PathologiePagesAdapter in initAutocompleteSearch.
	 */
	private ArrayList<Pages> pages = new ArrayList<>();

	/**
	 * Set from outside through setPageIds and forwarded unchanged to each FragmentViewPagerPages
	 * opened from a search suggestion; stays null until set.
	 */
	private String page_ids = null;
	
	private Pages selectedPages = null;
	
	/**
	 * Is 0 here, so a fresh start shows the first drawer row.
	 */
	private int mPositionChecked = 0;

	/**
	 * Tracks the PDF dialog so that showDIalogPdfDownloaded does not open a second one while one
	 * is showing.
	 */
	AlertDialog alertDialog = null;
	private AppUpdateManager appUpdateManager;
	private static final int UPDATE_REQUEST_CODE = 123;
	/**
	 * Matched against the request code in onRequestPermissionsResult to pick out the notification
	 * request.
	 */
	private static final int NOTIFICATION_PERMISSION_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// A plain launch has no data URI, so getData returns null and the call on it throws; the
		// catch only logs that, and startup goes on.
		try{
			Intent intent = getIntent();
			Uri data = intent.getData();
			Log.e("tag", "------------------------------------- key= "+data.getQueryParameter("id"));
		}catch (Exception e){
			Log.e("tag", "------------------------------------- key exception= "+e);
		}

		// Passes the favourites label from resources, upper-cased with the default locale, to the
		// database before any screen is built.
		MPO.getInstance().db.updateToFavoris(getResources().getString(R.string.favoris_label).toUpperCase());

		mDrawerTitle = getResources().getText(R.string.mDrawertitleOpen);
		mTitle = getTitle();

		// Must run before selectItem, which uses mDrawerList, mDrawerLayout and uiTitleApp that
		// initActionBar assigns.
		initActionBar();

		// After recreation the FragmentManager restores the shown fragments itself, so only fm is
		// fetched again, letting onBackPressed read its stack count.
		if (savedInstanceState == null) {
			selectItem(mPositionChecked);
		} else {
			fm = getSupportFragmentManager();
		}

		// Vérifier et demander la permission de notification
		checkNotificationPermission();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * From API 33 (TIRAMISU) on, posting notifications needs a runtime grant; if it is already
	 * granted the job is scheduled at once, otherwise only after the user answers in
	 * onRequestPermissionsResult. Below 33 it is scheduled directly.
	 */
	private void checkNotificationPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_CODE);
			} else {
				scheduleUpdateCheck();
			}
		} else {
			scheduleUpdateCheck();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == NOTIFICATION_PERMISSION_CODE) {
			// grantResults is empty when the request is interrupted, which counts as a refusal
			// here: no job is scheduled and a toast is shown.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				scheduleUpdateCheck();
			} else {
				// Gérer le cas où l'utilisateur refuse la permission
				Toast.makeText(this, "Permission de notification refusée", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void scheduleUpdateCheck() {
		// Runs CheckUpdateWorker about every 48 hours, and only while a network connection is
		// available.
		PeriodicWorkRequest updateCheckRequest =
				new PeriodicWorkRequest.Builder(CheckUpdateWorker.class, 48, TimeUnit.HOURS)
						.setConstraints(new Constraints.Builder()
								.setRequiredNetworkType(NetworkType.CONNECTED)
								.build())
						.build();

		// With a fixed unique name and KEEP, calling this on every launch leaves an already queued
		// job and its timing as they are instead of adding another.
		WorkManager.getInstance(this).enqueueUniquePeriodicWork(
				"check_update_worker",
				ExistingPeriodicWorkPolicy.KEEP,
				updateCheckRequest
		);
	}

	/**
	 * Queries the Play app update service asynchronously; only a success listener is attached, so
	 * a failed query or any state other than UPDATE_AVAILABLE shows nothing.
	 */
	public void checkIfNewVersionExist(){
		appUpdateManager = AppUpdateManagerFactory.create(this);

		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
			if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
				// Si une mise à jour est disponible, afficher une fenêtre d'alerte
				showUpdateDialog();
			}
		});
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Nouvelle mise à jour disponible");
		builder.setMessage("Une nouvelle version de l'application est disponible. Voulez-vous la mettre à jour maintenant ?");

		// Bouton Positif : Rediriger vers Play Store
		builder.setPositiveButton("Mettre à jour", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				redirectToPlayStore();
			}
		});

		// Bouton Négatif : Ignorer
		builder.setNegativeButton("Pas maintenant", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// L'utilisateur a choisi de ne pas mettre à jour
				dialog.dismiss();
			}
		});

		// Affichez la boîte de dialogue
		builder.show();
	}

	private void redirectToPlayStore() {
		String packageName = getPackageName();
		// Opens the store page for this app's own package through whatever app handles the https
		// link.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}


	/*** setup de la toggle buttom
	 * 
	 */
	private ActionBarDrawerToggle setupDrawerToggle() {
		// Ties drawer open and close events to the toolbar; mDrawerLayout and customToolbar must
		// already be assigned when this is called.
		return new ActionBarDrawerToggle(
				this, 
				mDrawerLayout, 
				customToolbar, 
				R.string.drawer_open, 
				R.string.drawer_close);
	}
	
	/** 
	 * Initialiser toute la barre
	 * 
	 */
	private void initActionBar(){
		customToolbar = (Toolbar) findViewById(R.id.custom_toolbar);
		setSupportActionBar(customToolbar);
		// No up arrow is shown; the uiMenuDrawer icon opens the drawer instead.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		uiTitleApp = (DinBoldTextView) customToolbar.findViewById(R.id.uiTitleApp);
		uiLayoutToolbarHome = (RelativeLayout) customToolbar.findViewById(R.id.layoutToolbarHome);
		uiLayoutToolbarSearch = (RelativeLayout) customToolbar.findViewById(R.id.layoutToolbarSearch);

		// titles
		mSectionsTitles = getResources().getStringArray(R.array.sections);

		// NavigationDrawer
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START); 
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		uiMenuDrawer = (ImageView) findViewById(R.id.uiMenuDrawer);
		uiLogo = (ImageView) findViewById(R.id.uiLogo);

		// implementé le menuDrawer
		final DrawlayerAdapter adapterMenu = new DrawlayerAdapter(getBaseContext(), MainActivity.this, mSectionsTitles);

		// Set the adapter for the list view
		mDrawerList.setAdapter(adapterMenu);
		// Set the list's click listener
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		mDrawerToggle = setupDrawerToggle();
		// With the indicator disabled, the toggle draws no icon of its own, leaving the custom
		// uiMenuDrawer image as the only drawer button.
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerToggle.syncState();  
		
		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		uiMenuDrawer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.LEFT); 
			}
		});
		
		uiLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back to row 0 rebuilds the home fragment and may open WarningActivity
				// again, as selectItem does for that row.
				selectItem(0); 
			}
		});
		
		_mUiMenuAnnexe = (ImageView) customToolbar.findViewById(R.id.uiMenuAnnexes);
		_mUiMenuSearch = (ImageView) customToolbar.findViewById(R.id.uiMenuSearch);
		_mUiAutocompleteSearch = (AutoCompleteTextView) customToolbar.findViewById(R.id.uiAutoCompleteSearch);
		_mUiBackSearch = (ImageView) customToolbar.findViewById(R.id.uiBackSearch);
		_mUiCloseSearch = (ImageView) customToolbar.findViewById(R.id.uiCloseSearch);


		/**
		 * click pour vue details
		 */
		_mUiAutocompleteSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				// Position is the index among the suggestions currently shown, and it is passed on
				// as the pager's current position together with page_ids.
				selectedPages = (Pages) parent.getItemAtPosition(position);

				FragmentViewPagerPages fragment = new FragmentViewPagerPages();

				fragment.setPageId(selectedPages.page_id);
				fragment.setCurrentPosition(position);

				fragment.setSectionId(selectedPages.section_id);
				fragment.setPageIds(page_ids);

				// alors charger les donnees
				goToFragment(fragment);
				// Switching back to home mode after navigating also hides the keyboard and empties
				// the search field.
				showToolbarHome(true);

			}
		});
		
		// Opens the INFOS list under a fixed chapter id and the section 5 title, hiding the app
		// title first.
		_mUiMenuAnnexe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrHideTitleApp(false);
				FragmentDataList _mFragmentDataList = new FragmentDataList();
				_mFragmentDataList.setDataType(Utils.DataTypes.INFOS);
				_mFragmentDataList.setChapterId(Utils.INFOS_CHAPTER_ID);
				_mFragmentDataList.setChapterName( getResources().getString(R.string.sections_5) );

				goToFragment(_mFragmentDataList);
			}
		});
		
		_mUiMenuSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enters search mode, which shows the keyboard and focuses the field.
				showToolbarHome(false);
			}
		});
		
		// Clears the text and returns to home mode; showToolbarHome(true) clears it once more.
		_mUiBackSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearKeySearch();
				showToolbarHome(true);
			}
		});
		
		// Only empties the field and stays in search mode.
		_mUiCloseSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearKeySearch();
			}
		});

		// Starts in home mode, which also hides the keyboard and clears any text.
		showToolbarHome(true);

		initAutocompleteSearch();
	}
	
	public void setMenuSelected(int section){
		// Marks a drawer row as checked without swapping fragments, unlike selectItem.
		this.mDrawerList.setItemChecked(section, true);
		// rebinds the rows, so that each icon shows whether its item is the checked one
		this.mDrawerList.invalidateViews();
	}
	
	/**
	 * set page ids from fragmentDataList
	 * 
	 * 
	 * @param pageId
	 */
	public void setPageIds(String pageId){
		this.page_ids = pageId;
	}
	
	
	public void clearKeySearch(){
		_mUiAutocompleteSearch.setText("");
	}

	/**
	 * inittialisation de l'autocomplete search
	 */
	public void initAutocompleteSearch(){
		// Suggestions appear only after 3 characters are typed: with "pn" nothing shows, with
		// "pne" the adapter filters.
		adapter = new PathologiePagesAdapter(getBaseContext(), this, pages);

		_mUiAutocompleteSearch.setThreshold(3);
		_mUiAutocompleteSearch.setAdapter(adapter);
	}

	/**
	 * Hide keyboard notamment pour les seets
	 *
	 * @param v
	 */
	public void hideKeyboard(View v)
	{
		// Hides the keyboard through the given view's window token, so the view must be attached
		// to a window.
		InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Show keyboard
	 * 
	 */
	public void showKeyboard()
	{
		InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state instead of only showing it.
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	/**
	 * show toolbar home
	 * 
	 * @param show
	 */
	public void showToolbarHome(boolean show){
		// Home mode hides the keyboard, clears the text and shows the home layout; search mode
		// shows the keyboard and the title, focuses the field and shows the search layout.
		if(show){
			hideKeyboard(_mUiAutocompleteSearch);
			clearKeySearch();
			uiLayoutToolbarHome.setVisibility(View.VISIBLE);
			uiLayoutToolbarSearch.setVisibility(View.GONE);
		}else{
			showKeyboard();
			
			showOrHideTitleApp(true);
			
			_mUiAutocompleteSearch.requestFocus();
			uiLayoutToolbarHome.setVisibility(View.GONE);
			uiLayoutToolbarSearch.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Show or Hide mUiTitleApp
	 * @param show
	 */
	public void showOrHideTitleApp(boolean show){
		// GONE rather than INVISIBLE, so the hidden title frees its space in the toolbar.
		if (show) 
			uiTitleApp.setVisibility(View.VISIBLE);
		else 
			uiTitleApp.setVisibility(View.GONE);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements ListView.OnItemClickListener { 
		@Override  
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
			selectItem(position); 
		} 
	}
	
	
	
	/** Swaps fragments in the main content view  
	 * @param position  
	 *   
	 */ 
	private void selectItem(int position) { 
		// Drawer rows map to content as 0 manual, 1 CALCUL, 2 PATHOLOGIE, 3 MEDIAS and 4 AUTRES;
		// any other position falls back to the manual and leaves the title visibility unchanged.
		Fragment fragment;
		switch (position) {
		case 0:
			// load the premiere fois ... for detect for each loading from home cliic
			if(MPO.getInstance().isFirstloading ){
				Intent _accueilIntent = new Intent(MainActivity.this, WarningActivity.class);
				startActivity(_accueilIntent);
			}
				
			
			fragment = new FragmentManuel();
			// affiche le titre de l'application
			showOrHideTitleApp(true);
			break;
		case 1:
			FragmentDataList _mFragmentDataListCalc = new FragmentDataList();
			_mFragmentDataListCalc.setDataType(Utils.DataTypes.CALCUL);
			fragment = _mFragmentDataListCalc;
			
			// masque le titre de l'application
			showOrHideTitleApp(false);
			break;
		case 2:
			FragmentDataList _mFragmentDataListPath = new FragmentDataList();
			_mFragmentDataListPath.setDataType(Utils.DataTypes.PATHOLOGIE);
			fragment = _mFragmentDataListPath;

			showOrHideTitleApp(false);
			break;
		case 3:
			FragmentDataList _mFragmentDataListMedias = new FragmentDataList();
			_mFragmentDataListMedias.setDataType(Utils.DataTypes.MEDIAS);
			fragment = _mFragmentDataListMedias;

			showOrHideTitleApp(false);
			break;
		case 4:
			FragmentDataList _mFragmentDataListAutres = new FragmentDataList();
			_mFragmentDataListAutres.setDataType(Utils.DataTypes.AUTRES);
			fragment = _mFragmentDataListAutres;

			showOrHideTitleApp(false);
			break;

		default:
			fragment = new FragmentManuel();
			break;
		}

		// go to the selected fragment
		goToFragment(fragment);
		
		// Highlight the selected item and close the drawer  
		this.mDrawerList.setItemChecked(position, true);

		// The chosen fragment is shown and its row highlighted; closeDrawer has no effect when the
		// drawer is already closed.
		this.mDrawerLayout.closeDrawer(Gravity.LEFT);  
	}

	/**
	 * go to the selected fragment
	 * @param fragment
	 */
	public void goToFragment(Fragment fragment){
		// Every call adds a back stack entry named by fragment.getTag(), which is null for a
		// fragment not yet added; commit() runs the change later, not at once, and throws if the
		// activity state is already saved.
		fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.getTag()).commit();
	}

	public void goToFragmentWithAnim(Fragment fragment){
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Enter and exit animations only; no pop animations are set, so going back does not
		// animate.
		ft.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		ft.replace(R.id.content_frame, fragment).addToBackStack(fragment.getTag()).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override 
	protected void onPostCreate(Bundle savedInstanceState) { 
		super.onPostCreate(savedInstanceState);  
		// Re-syncs the toggle once the drawer's restored open or closed state is known.
		mDrawerToggle.syncState();
	}
	
	@Override  
	public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig); 
		// Forwards configuration changes so the toggle matches the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);  
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// AppCompatActivity hands the menu key to the support action bar (the Toolbar), which
		// consumes it for its overflow menu, so onKeyUp would never see it: it goes to onKeyUp here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// Only the key-up is forwarded; the key-down still returns true, so no other handler
			// sees either event.
			if (event.getAction() == KeyEvent.ACTION_UP)
				onKeyUp(event.getKeyCode(), event);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.i("MPO" , "touch menu item");

			// The menu key toggles the drawer: closes it when open, opens it otherwise.
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);	
	}
	
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first chance at toolbar item clicks; anything it does not handle
		// goes to the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item); 
	}

	@Override
	public void onBackPressed() {
		// Every goToFragment call, the first one included, adds a back stack entry, so a count of
		// 1 means only the first screen is left; popping it would leave content_frame empty, so
		// quitting is confirmed instead.
		if(fm == null ||  fm.getBackStackEntryCount()==1){
			// alert dialog
			DialogInterface.OnClickListener on = new DialogInterface.OnClickListener() {
				// One listener serves both buttons: only the positive button finishes the
				// activity, and the negative one just lets the dialog close.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE)
						finish();
				}
			};

			// show alert dialog
			AlertDialog alertdialog = new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.quitterapp))
					.setPositiveButton(getResources().getString(R.string.oui), on)
					.setNegativeButton(getResources().getString(R.string.non), on).create();

			alertdialog.show();
		}
		else
			super.onBackPressed();
	}

	public  void showDIalogPdfDownloaded(String pdfLocationPath){
		// A PDF dialog that is still showing blocks a new one, so repeated download callbacks do
		// not stack dialogs.
		if (alertDialog != null && alertDialog.isShowing()) {
			Log.e("tag","------ alertdialog is showing");
			return;
		}

		Log.e("tag","------ showDIalogPdfDownloaded");

		// A null or empty path counts as a failed download: the error text is shown and OK does
		// nothing more.
		boolean hasError = pdfLocationPath==null || pdfLocationPath.isEmpty();

		Log.e("tag","-------- pdf is downloaded: "+pdfLocationPath);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString( hasError ? R.string.fiche_pdf_downloaded_error : R.string.fiche_pdf_downloaded ))
				.setPositiveButton(getResources().getString(R.string.btn_ok), (dialog, id) ->{
							if (!hasError){
								openFileFolder(pdfLocationPath);
							}
						}
				)
				.setNegativeButton(getResources().getString(R.string.btn_annuler), (dialog, id) ->{
							// Cancel both closes the dialog and drops the reference.
							alertDialog.dismiss();
							alertDialog = null;
						}
				);
		// Create the AlertDialog object and show it
		alertDialog = builder.create();
		alertDialog.show();
	}

	public void openFileFolder(String freeFolder) {
		Log.e("tag", "openFolder location: "+freeFolder);
		File file = new File(freeFolder);
		if (file.exists()) {
			final Uri uriToFile = Build.VERSION.SDK_INT > 23
					? FileProvider.getUriForFile(this,
					"com.misavo.mpo.provider",
					file)
					: Uri.fromFile(file);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uriToFile, "application/pdf");
			// Lets the viewer app read the content URI without any storage permission of its own.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				// Without an app that views PDFs, startActivity throws ActivityNotFoundException;
				// a toast is shown instead of a crash.
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Aucune application pour ouvrir ce fichier PDF.", Toast.LENGTH_SHORT).show();
			}
		} else {
			Log.e("gr", "Le fichier PDF n'existe pas.");
		}
	}
}
