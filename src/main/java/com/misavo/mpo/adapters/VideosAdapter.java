/*
 * Lists Videos by video_name in the shared cellule_pathologie row layout, keeping the row's
 * TextView in a holder stored as the view tag.
 */
package com.misavo.mpo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misavo.mpo.R;
import com.misavo.mpo.models.Videos;

import java.util.ArrayList;

//adapter personnalisée
public class VideosAdapter extends ArrayAdapter<Videos>
{
	private class CVideos
	{
		TextView libele = null;
	}
	
	Activity activity = null;
	LayoutInflater inflater = null;
	ArrayList<Videos> arrList = null;
	
	public VideosAdapter(Context context, Activity act, ArrayList<Videos> videos)
	{
		super(context,1,videos);
		activity = act;
		arrList = videos;
		inflater = LayoutInflater.from(getContext());
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		CVideos CPage = null;
		
		// New rows are inflated and get a tagged holder; recycled rows reuse it and only their
		// text is reset.
		if (view == null)
		{
			view = inflater.inflate(R.layout.cellule_pathologie,null);
			CPage = new CVideos();
			CPage.libele = (TextView)view.findViewById(R.id.libelle_cellule_pathologie);		
			view.setTag(CPage);
		}
		else
		{
			CPage = (CVideos)view.getTag();
		}

		// position indexes the list shared with the superclass, so it matches getCount's range.
		CPage.libele.setText(arrList.get(position).video_name);
		
		return view;
	}
	
	/**
	 * Redraws from the current list without removing any video.
	 */
	public void clearAdapter()
    {
        this.notifyDataSetChanged();
    }
}
