/*
 * Builds drawer menu rows from a String array. Each row shows its text beside a CheckableImageview
 * whose checked state mirrors the ListView's selection. The row's two views are cached in a holder
 * kept in the view tag.
 */
package com.misavo.mpo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.misavo.mpo.R;
import com.misavo.mpo.objets.CheckableImageview;

//adapter personnalisée
public class DrawlayerAdapter extends ArrayAdapter<String>
{
	private class CDLItem
	{
		CheckableImageview ico = null;
		TextView libele = null;
	}
	
	Activity activity = null;
	LayoutInflater inflater = null;
	String[] arrList = null;
	
	public DrawlayerAdapter(Context context, Activity act, String[] arrDrawerItem)
	{
		super(context,1,arrDrawerItem);
		activity = act;
		arrList = arrDrawerItem;
		inflater = LayoutInflater.from(getContext());
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		CDLItem CDI = null;
		
		if (view == null)
		{
			view = inflater.inflate(R.layout.drawer_list_item,null);
			CDI = new CDLItem();
			CDI.ico = (CheckableImageview)view.findViewById(R.id.draw_list_item_img);
			CDI.libele = (TextView)view.findViewById(R.id.draw_list_item_text);
			view.setTag(CDI);
		}
		else
		{
			CDI = (CDLItem)view.getTag();
		}

		// Every field is set on each call, because a recycled row may still hold another
		// position's text and check state.
		CDI.libele.setText(arrList[position]);
		CDI.ico.ID = position;
		// Casting parent means the adapter must sit in a ListView. For example, with item 2
		// checked, only the row at position 2 shows as checked.
		CDI.ico.setChecked(((ListView) parent).isItemChecked(position));
		
		return view;
	}
	
	/**
	 * Redraws rows, for example after the checked item changes; the array itself is unchanged.
	 */
	public void clearAdapter()
    {
		notifyDataSetChanged();
    }
}
