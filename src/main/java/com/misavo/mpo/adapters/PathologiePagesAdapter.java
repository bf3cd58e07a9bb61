/*
 * Shows a list of pages, each row giving a page name and its section name, and searches them
 * through its Filter. A search asks the app's database for matching pages and hands their ids to
 * the hosting activity as one comma-separated string. It then replaces the adapter's rows with the
 * matches and stores the search text on each match. getView reads rows by position from arrList,
 * which the constructor sets to the list it is given.
 */
package com.misavo.mpo.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.misavo.mpo.MPO;
import com.misavo.mpo.MainActivity;
import com.misavo.mpo.R;
import com.misavo.mpo.models.Pages;

import java.util.ArrayList;

public class PathologiePagesAdapter extends ArrayAdapter<Pages>
{
	Activity 			activity;
	LayoutInflater 		inflater;
	public ArrayList<Pages> arrList = null;
	public ArrayList<Pages> tempItems;
	public ArrayList<Pages> suggestions;
	private	String			page_ids;
	

	public PathologiePagesAdapter( Context context, Activity act, ArrayList<Pages> pages)
	{
		super(context, 1, pages);
		activity		= null;
		inflater		= null;
		page_ids 		= null;

		activity		= act;
		arrList			= pages;
		// Snapshot copy of the starting pages, so later changes to arrList do not alter it.
		tempItems		= new ArrayList<Pages>(pages);
		suggestions		= new ArrayList<Pages>();
		inflater		= LayoutInflater.from(getContext());
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final CPage		oPage;
		View			oView = convertView;
		
		// A fresh row is inflated only when no recycled view is offered. Its two TextViews are
		// found once and kept in a CPage stored as the view's tag, so recycled rows reuse them
		// without looking them up again.
		if( oView == null )
		{
			oPage = new CPage();
			oView = inflater.inflate(R.layout.cellule_pathologie, null);
			oPage.uiLibele	= (TextView)oView.findViewById(R.id.libelle_cellule_pathologie);
			oPage.uiTitle	= (TextView)oView.findViewById(R.id.libelle_cellule_section);
			oView.setTag(oPage);
		}
		else
		{
			oPage = (CPage)oView.getTag();
		}
		Log.e("tag", "------ getview position= "+ position);
			
		final Pages pg = arrList.get(position);
		String page_name = pg.page_name;

		try
		{		
			oPage.uiLibele.setText(pg.page_name);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{		
			oPage.uiTitle.setText(pg.section_name);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(oView);
	}
	
	public void clearAdapter()
	{
		arrList.clear();
		notifyDataSetChanged();
	}
	
	Filter nameFilter = new Filter()
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			if(constraint != null)
			{
				String charSequence = constraint.toString();
				Log.e("Tag", "-----------performFiltering, charSequence= "+ charSequence);
				// Runs on the Filter's worker thread; the database result replaces the previous
				// suggestions list.
				suggestions = MPO.getInstance().db.getPagesBySearch(charSequence);
				StringBuilder strB = new StringBuilder();
				page_ids = "";
				// With no matches, page_ids stays empty and the activity is not told. Otherwise
				// the ids are joined with ", ": matches with ids 4, 9 and 12 give "4, 9, 12".
				if( suggestions.size() > 0 )
				{
					Log.e("Tag", "---------perform search, page size= "+ suggestions.size());
					strB.append(suggestions.get(0).page_id);
					for( Pages pg : suggestions.subList(1, suggestions.size()) )
					{
						strB.append(", ");
						strB.append(pg.page_id);
					}
					page_ids = strB.toString();
					// The cast needs the activity given to the constructor to be a MainActivity;
					// any exception here is printed, and filtering still returns its results.
					try
					{
						((MainActivity)activity).setPageIds(page_ids);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				FilterResults filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
				return filterResults;
			}
			else
			{
				// A null constraint yields results with no values, which publishResults treats as
				// nothing to show.
				return new FilterResults();
			}
		}


		@Override
		protected void publishResults(CharSequence constraint, Filter.FilterResults results)
		{
			ArrayList<Pages> filterList = (ArrayList<Pages>) results.values;
			
			// Null or empty results leave the current rows unchanged, so a search with no match
			// keeps the previous list on screen.
			if( filterList != null && filterList.size() > 0 )
			{
				Log.e("tag", "---------- publish result, size = "+filterList.size());
				PathologiePagesAdapter.this.clear();
				for(Pages pages : filterList)
				{
					// Each shown page records the search text. The constraint is not null here,
					// because only a non-null constraint produces values.
					pages.keyword = constraint.toString();
					PathologiePagesAdapter.this.add(pages);
					notifyDataSetChanged();
				}
			}
			else
			{
				Log.e("tag", "---------- publish result, filtersize null ");
			}
		}
	};

	@Override
	public Filter getFilter()
	{
		return nameFilter;
	}

	/**
	 * View holder kept in each row's tag by getView.
	 */
	private class	CPage
	{
		TextView		uiLibele 		= null;
		TextView		uiTitle 		= null;
	}
}
