package com.misavo.mpo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.misavo.mpo.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the bundled first-visit HTML page in a WebView.
 */
public class FragmentFirstvisite extends Fragment {
	private View mainView;
	public FragmentFirstvisite(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_firstvisite, container, false);
		WebView wv = (WebView)mainView.findViewById(R.id.firstvisite_webview);
		// Stays empty if the asset cannot be read, and the WebView then shows a blank page.
		String html = "";
		
		try {
			//On place le fichier qui doit être lu dans un InputStream
			InputStream is = getActivity().getAssets().open("html/firstvisite.html");
			
			//On place les données lues dans un buffer de x octets
			byte[] buffer = new byte[is.available()];
			
			//On lie son contenu et on convertit le tout en String grâce au byte[]
			is.read(buffer);
			
			//On ferme le stream de lecture
			is.close();
			
			//On assigne le html à la String html
			html = new String(buffer);
			
		} catch(IOException e) {
			e.printStackTrace();
		}
		// The base URL points into the assets html folder, so relative links and images in the
		// page resolve there.
		wv.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "UTF-8", null);	
		return mainView;
	}
}
