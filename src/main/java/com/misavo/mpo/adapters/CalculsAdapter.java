/*
 * Binds each calculation name to a recycled cellule_calcul row, whose background and label are
 * cached in a tag holder. The row whose position equals selected shows both views checked, and the
 * background's ID chooses which borders it draws.
 */
package com.misavo.mpo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.misavo.mpo.R;
import com.misavo.mpo.fonts.DinTextViewCalculCheckable;
import com.misavo.mpo.objets.CheckableFondCalculIv;

/**
 * Rows of the calculations list; the selected row (the last one opened) is shown checked.
 */
public class CalculsAdapter extends ArrayAdapter<String>
{
	private class CCalcul
	{
		CheckableFondCalculIv fond = null;
		DinTextViewCalculCheckable libele = null;
	}

	Activity activity = null;
	LayoutInflater inflater = null;
	String[] arrList = null;
	int selected = -1;

	public CalculsAdapter(Context context, Activity act, String[] calculs)
	{
		// Without a position, selected stays -1, which matches no row, so nothing is checked.
		this(context, act, calculs, -1);
	}

	public CalculsAdapter(Context context, Activity act, String[] calculs, int positionSelected)
	{
		super(context, 1, calculs);
		activity = act;
		arrList = calculs;
		selected = positionSelected;
		inflater = LayoutInflater.from(getContext());
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		CCalcul row = null;

		if (view == null)
		{
			view = inflater.inflate(R.layout.cellule_calcul, parent, false);
			row = new CCalcul();
			row.fond = (CheckableFondCalculIv) view.findViewById(R.id.cellule_calcul_fond);
			row.libele = (DinTextViewCalculCheckable) view.findViewById(R.id.cellule_calcul_text);
			view.setTag(row);
		}
		else
		{
			row = (CCalcul) view.getTag();
		}

		row.libele.setText(arrList[position]);
		// first row: top border, last row: bottom border, the others: both
		row.fond.ID = position == 0 ? 1 : (position == arrList.length - 1 ? 2 : 0);
		// Both checked states are set on every bind, so a recycled row that was checked is cleared
		// when it is reused for another position.
		row.fond.setChecked(position == selected);
		row.libele.setChecked(position == selected);

		return view;
	}
}
