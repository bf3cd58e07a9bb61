/*
 * RecyclerView adapter over the chapters list. Each holder caches its icon and label views.
 * Binding sets the chapter's name, then either loads chapter_icon through Glide with manuel_0
 * shown until it arrives, or sets manuel_0 directly.
 */
package com.misavo.mpo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.misavo.mpo.R;
import com.misavo.mpo.models.Chapters;

import java.util.ArrayList;

/**
 * Home grid: one tile per chapter, its name and its icon (the CMS icon when it has one).
 */
public class ManuelAdapter extends RecyclerView.Adapter<ManuelAdapter.ChapterHolder> {

	Activity activity = null;
	LayoutInflater inflater = null;
	ArrayList<Chapters> arrList = null;

	public ManuelAdapter(Context context, Activity act, ArrayList<Chapters> chapters) {
		activity = act;
		arrList = chapters;
		inflater = LayoutInflater.from(context);
	}

	static class ChapterHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView libele;

		ChapterHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.cellule_manuel_icon);
			libele = (TextView) view.findViewById(R.id.cellule_manuel_text);
		}
	}

	@Override
	public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself, while parent
		// still supplies the layout params.
		return new ChapterHolder(inflater.inflate(R.layout.cellule_manuel, parent, false));
	}

	@Override
	public void onBindViewHolder(ChapterHolder holder, int position) {
		Chapters chapter = arrList.get(position);
		holder.libele.setText(chapter.chapter_name);
		// A null or empty icon skips Glide and uses the bundled drawable; the same drawable serves
		// as the placeholder while a CMS icon loads.
		if (chapter.chapter_icon != null && !chapter.chapter_icon.isEmpty())
			Glide.with(activity).load(chapter.chapter_icon).placeholder(R.drawable.manuel_0).into(holder.icon);
		else
			holder.icon.setImageResource(R.drawable.manuel_0);
	}

	@Override
	public int getItemCount() {
		return arrList.size();
	}
}
