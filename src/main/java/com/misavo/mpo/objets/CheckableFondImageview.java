/*
 * Image view that works as a checkable toggle, showing a colored rounded-corner drawable picked by
 * ID when checked and a white one when unchecked.
 */
package com.misavo.mpo.objets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.misavo.mpo.R;

public class CheckableFondImageview extends ImageView implements Checkable {

    /**
     * Index into both arrays, valid from 0 to 4. When checked, even values give blue and odd
     * values give fushia.
     */
    public int ID = 0;
    private boolean mChecked;
    private static final int[] IMG_ON = {
            R.drawable.background_corner_blue,
            R.drawable.background_corner_fushia,
            R.drawable.background_corner_blue,
            R.drawable.background_corner_fushia,
            R.drawable.background_corner_blue,
    };
    private static final int[] IMG_OFF = {
            R.drawable.background_corner_white,
            R.drawable.background_corner_white,
            R.drawable.background_corner_white,
            R.drawable.background_corner_white,
            R.drawable.background_corner_white
    };

    public CheckableFondImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // The same drawable is applied as both background and image, so both layers switch
        // together on every change.
        setBackgroundResource(checked ? IMG_ON[ID] : IMG_OFF[ID]);
        setImageResource(checked ? IMG_ON[ID] : IMG_OFF[ID]);
    }
}
