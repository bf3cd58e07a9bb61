/*
 * Shows Pathologies by pathologie_name in the shared cellule_pathologie row layout. A holder kept
 * in each view's tag lets recycled rows skip findViewById.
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
import com.misavo.mpo.models.Pathologies;

import java.util.ArrayList;

//adapter personnalisée
public class PathologiesAdapter extends ArrayAdapter<Pathologies>
{
	private class CPathologies
	{
		TextView libele = null;
	}
	
	Activity activity = null;
	LayoutInflater inflater = null;
	ArrayList<Pathologies> arrList = null;
	
	public PathologiesAdapter(Context context, Activity act, ArrayList<Pathologies> arrPathologies)
	{
		super(context,1,arrPathologies);
		activity = act;
		arrList = arrPathologies;
		inflater = LayoutInflater.from(getContext());
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		CPathologies CPage = null;
		
		// New rows get a fresh holder, while recycled ones reuse theirs, so only the label text
		// changes per position.
		if (view == null)
		{
			view = inflater.inflate(R.layout.cellule_pathologie,null);
			CPage = new CPathologies();
			CPage.libele = (TextView)view.findViewById(R.id.libelle_cellule_pathologie);		
			view.setTag(CPage);
		}
		else
		{
			CPage = (CPathologies)view.getTag();
		}

		CPage.libele.setText(arrList.get(position).pathologie_name);
		
		return view;
	}
	
	/**
	 * Unlike the clearAdapter methods that only redraw, this one empties arrList. That is the list
	 * passed in, which the superclass also holds, so the caller's list becomes empty and getCount
	 * drops to 0 before the redraw.
	 */
	public void clearAdapter()
    {
		arrList.clear();
		notifyDataSetChanged();
    }
}
