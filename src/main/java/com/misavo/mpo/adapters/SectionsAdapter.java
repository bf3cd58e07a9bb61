/*
 * Shows each Sections item as a header row from cellule_sections, where section_name may hold HTML
 * that is reduced to plain text before display. Rows keep their header layout and header TextView
 * in a holder stored in the view tag. clearAdapter empties the backing list before redrawing.
 */
package com.misavo.mpo.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavo.mpo.R;
import com.misavo.mpo.models.Sections;

import java.util.ArrayList;

//adapter personnalisée
public class SectionsAdapter extends ArrayAdapter<Sections>
{
    
    private class CPage
    {
        TextView libele = null;        
        LinearLayout enteteLayout = null;
        TextView libeleentete = null;
    }
     
    Activity activity = null;
    LayoutInflater inflater = null;
    ArrayList<Sections> arrList = null;
    int currentSection = -1;
    
    public SectionsAdapter(Context context, Activity act, ArrayList<Sections> sections)
    {
        super(context,1,sections);
        activity = act;
        arrList = sections;
        inflater = LayoutInflater.from(getContext());
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        CPage CPage = null;
        
        // A fresh holder is filled only when a row is inflated; recycled rows reuse the tagged
        // one.
        if (view == null)
        {
            CPage = new CPage();
            view = inflater.inflate(R.layout.cellule_sections,null);
            CPage.enteteLayout = (LinearLayout)view.findViewById(R.id.linearentete);            
            CPage.libeleentete = (TextView)view.findViewById(R.id.cellule_entete_page);     
            view.setTag(CPage);
        }
        else
        {
            CPage = (CPage)view.getTag();
        }
        // Html.fromHtml parses the markup and toString drops the styling, so "<b>Soins</b>" shows
        // as "Soins".
        CPage.libeleentete.setText(Html.fromHtml(arrList.get(position).section_name).toString());
        // The header container is made visible on every bind, whether the row is new or recycled.
        CPage.enteteLayout.setVisibility(View.VISIBLE);
         
        return view;
    }
     
    public void clearAdapter()
    {
        // Empties the list given to the constructor, the same one the superclass counts, so no
        // rows remain after the redraw.
        arrList.clear();
    	notifyDataSetChanged();
    }
}
