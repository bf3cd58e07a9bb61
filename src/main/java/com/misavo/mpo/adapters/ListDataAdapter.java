package com.misavo.mpo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misavo.mpo.R;
import com.misavo.mpo.models.Annexes;
import com.misavo.mpo.models.Files;
import com.misavo.mpo.models.Other_pages;
import com.misavo.mpo.models.Pages;
import com.misavo.mpo.models.PagesPathologies;
import com.misavo.mpo.models.Pictures;
import com.misavo.mpo.models.Videos;

import java.util.ArrayList;

/**
 * Flat list of other pages, pages or annexes: each row shows the item's name, and a page's
 * section under it.
 */
public class ListDataAdapter extends ArrayAdapter<Object>
{
	private class CItem
	{
		TextView uiLibele = null;
		TextView uiTitle = null;
	}

	Activity activity = null;
	LayoutInflater inflater = null;
	ArrayList<Object> arrList = null;

	public ListDataAdapter(Context context, Activity act, ArrayList<Object> items)
	{
		super(context, 1, items);
		activity = act;
		arrList = items;
		inflater = LayoutInflater.from(getContext());
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		CItem row = null;

		if (view == null)
		{
			view = inflater.inflate(R.layout.cellule_pathologie, null);
			row = new CItem();
			row.uiLibele = (TextView) view.findViewById(R.id.libelle_cellule_pathologie);
			row.uiTitle = (TextView) view.findViewById(R.id.libelle_cellule_section);
			view.setTag(row);
		}
		else
		{
			row = (CItem) view.getTag();
		}
		bindRow(arrList.get(position), row.uiLibele, row.uiTitle);
		return view;
	}

	/**
	 * Name of any list item (page, pathology page, annex, other page, picture, video, document),
	 * and its section for a page; the section line is hidden when there is none.
	 */
	static void bindRow(Object item, TextView uiLibele, TextView uiTitle)
	{
		String name = null, section = null;
		if (item instanceof Pages) {
			name = ((Pages) item).page_name;
			section = ((Pages) item).section_name;
		} else if (item instanceof PagesPathologies)
			name = ((PagesPathologies) item).page_name;
		else if (item instanceof Annexes)
			name = ((Annexes) item).page_name;
		else if (item instanceof Other_pages)
			name = ((Other_pages) item).other_page_name;
		else if (item instanceof Pictures)
			name = ((Pictures) item).picture_name;
		else if (item instanceof Videos)
			name = ((Videos) item).video_name;
		else if (item instanceof Files)
			name = ((Files) item).file_name;
		uiLibele.setText(name);
		uiTitle.setText(section);
		uiTitle.setVisibility(section == null || section.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
