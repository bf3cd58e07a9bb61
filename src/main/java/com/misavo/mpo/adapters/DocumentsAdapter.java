/*
 * Lists Files rows by file_name, inflating the cellule_pathologie layout for each new row and
 * caching its TextView in a holder stored as the view's tag.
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
import com.misavo.mpo.models.Files;

import java.util.ArrayList;

//adapter personnalisée
public class DocumentsAdapter extends ArrayAdapter<Files>
{
	private class CDocuments
	{
		TextView libele = null;
	}
	
	Activity activity = null;
	LayoutInflater inflater = null;
	ArrayList<Files> arrList = null;
	
	public DocumentsAdapter(Context context, Activity act, ArrayList<Files> files)
	{
		super(context,1,files);
		activity = act;
		arrList = files;
		inflater = LayoutInflater.from(getContext());
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		CDocuments CPage = null;
		
		// A null view means there is no row to recycle, so one is inflated and tagged. Otherwise
		// the holder is reused, which works because every row here comes from the same layout.
		if (view == null)
		{
			view = inflater.inflate(R.layout.cellule_pathologie,null);
			CPage = new CDocuments();
			CPage.libele = (TextView)view.findViewById(R.id.libelle_cellule_pathologie);		
			view.setTag(CPage);
		}
		else
		{
			CPage = (CDocuments)view.getTag();
		}

		CPage.libele.setText(arrList.get(position).file_name);
		
		return view;
	}
	
	/**
	 * Only notifies observers, so rows redraw from arrList's current contents; nothing is removed.
	 */
	public void clearAdapter()
    {
        this.notifyDataSetChanged();
    }
}
