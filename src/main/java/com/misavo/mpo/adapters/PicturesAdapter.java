/*
 * Shows Pictures by picture_name in the shared cellule_pathologie row layout, caching the row's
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
import com.misavo.mpo.models.Pictures;

import java.util.ArrayList;

//adapter personnalisée
public class PicturesAdapter extends ArrayAdapter<Pictures>
{
	private class CPictures
	{
		TextView libele = null;
	}
	
	Activity activity = null;
	LayoutInflater inflater = null;
	ArrayList<Pictures> arrList = null;
	
	public PicturesAdapter(Context context, Activity act, ArrayList<Pictures> pictures)
	{
		super(context,1,pictures);
		activity = act;
		arrList = pictures;
		inflater = LayoutInflater.from(getContext());
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		CPictures CPage = null;
		
		// Without a recycled view, a row is inflated and its holder is tagged; otherwise the
		// tagged holder is reused.
		if (view == null)
		{
			view = inflater.inflate(R.layout.cellule_pathologie,null);
			CPage = new CPictures();
			CPage.libele = (TextView)view.findViewById(R.id.libelle_cellule_pathologie);		
			view.setTag(CPage);
		}
		else
		{
			CPage = (CPictures)view.getTag();
		}

		// position indexes arrList, the same list the superclass counts, so it stays in range
		// while that list is unchanged.
		CPage.libele.setText(arrList.get(position).picture_name);
		
		return view;
	}
	
	/**
	 * Only triggers a redraw; the pictures stay in the list.
	 */
	public void clearAdapter()
    {
        this.notifyDataSetChanged();
    }
}
