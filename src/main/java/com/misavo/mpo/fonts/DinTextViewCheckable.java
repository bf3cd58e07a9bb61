/*
 * A TextView with the regular asset font that can be checked, showing its state only through its
 * text color. Each constructor loads the font once into the static FONT_NAME, except in the layout
 * editor preview. The checked flag lives in mChecked; setChecked stores it and picks the color,
 * and toggle flips the flag through setChecked.
 */
package com.misavo.mpo.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.misavo.mpo.R;

/**
 * Text view that implements the Checkable interface and change text color depending 
 * on the checked state
 * 
 */
public class DinTextViewCheckable extends TextView implements Checkable {
	
	/**
	 * One Typeface per class, loaded by the first non-preview construction and reused by later
	 * instances.
	 */
	public static Typeface	FONT_NAME; 
	/**
	 * Starts false, but no constructor calls setChecked, so the text keeps its layout or default
	 * color until setChecked is first called.
	 */
	private boolean			mChecked;

	public DinTextViewCheckable(Context context) {
		super(context);
		if (!isInEditMode()) {
			if(FONT_NAME == null)
				FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Regular.ttf");
			setTypeface(FONT_NAME);
		}
	}

	public DinTextViewCheckable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			if(FONT_NAME == null)
				FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Regular.ttf");
			setTypeface(FONT_NAME);
		}
	}

	public DinTextViewCheckable(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			if(FONT_NAME == null)
				FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Regular.ttf");
			setTypeface(FONT_NAME);
		}
	}

	/**
	 * Checked text uses the white color resource and unchecked text uses grey_text. Text color is
	 * the only visual change this class makes for the state.
	 */
	@Override
	public void setChecked(boolean checked) {
	  mChecked = checked;
	  if( checked == true)
		  setTextColor( getResources().getColor(R.color.white));
	  else
		  setTextColor( getResources().getColor(R.color.grey_text));
	}

	@Override
	public boolean isChecked() 
	{
	  return mChecked;
	}

	/**
	 * Flipping through setChecked keeps the flag and the color in step: unchecked grey text turns
	 * white, and checked text turns grey.
	 */
	@Override
	public void toggle() 
	{
	  setChecked(!mChecked);
	}
	
}
