/*
 * Lists Other_pages by other_page_name, using cellule_pathologie rows whose TextView is cached in
 * a holder kept in the view tag.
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
import com.misavo.mpo.models.Other_pages;

import java.util.ArrayList;

//adapter personnalisée
public class ServicesAdapter extends ArrayAdapter<Other_pages>
{
	private class CServices
	{
		TextView libele = null;
	}
	
	Activity activity = null;
	LayoutInflater inflater = null;
	ArrayList<Other_pages> arrList = null;
	
	public ServicesAdapter(Context context, Activity act, ArrayList<Other_pages> otherPages)
	{
		super(context,1,otherPages);
		activity = act;
		arrList = otherPages;
		inflater = LayoutInflater.from(getContext());
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		CServices CPage = null;
		
		// A missing view is inflated and tagged with a new holder; a recycled one hands back its
		// tagged holder.
		if (view == null)
		{
			view = inflater.inflate(R.layout.cellule_pathologie,null);
			CPage = new CServices();
			CPage.libele = (TextView)view.findViewById(R.id.libelle_cellule_pathologie);		
			view.setTag(CPage);
		}
		else
		{
			CPage = (CServices)view.getTag();
		}

		// arrList and the superclass share one list, so the row at position shows the same item
		// that getItem(position) returns.
		CPage.libele.setText(arrList.get(position).other_page_name);
		
		return view;
	}
	
	/**
	 * Only notifies observers; the pages stay in the list.
	 */
	public void clearAdapter()
    {
        this.notifyDataSetChanged();
    }
}
