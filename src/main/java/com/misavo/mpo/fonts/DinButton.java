/*
 * A Button whose text is drawn with the regular font file under fonts/ in the app assets. Each of
 * the three constructors loads that file once into the static FONT_NAME and applies it. Loading
 * and applying are skipped in the layout editor preview.
 */
package com.misavo.mpo.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class DinButton extends Button {
	
	/**
	 * Shared by every instance of this class. It is null until the first non-preview construction,
	 * which loads it; later instances reuse it.
	 */
	public static Typeface FONT_NAME; 

	public DinButton(Context context) {
		super(context);
		if (!isInEditMode()) {
			if(FONT_NAME == null)
				FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Regular.ttf");
			setTypeface(FONT_NAME);
		}
	}

	public DinButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			if(FONT_NAME == null)
				FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Regular.ttf");
			setTypeface(FONT_NAME);
		}
	}

	public DinButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			if(FONT_NAME == null)
				FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Regular.ttf");
			setTypeface(FONT_NAME);
		}
	}

}
