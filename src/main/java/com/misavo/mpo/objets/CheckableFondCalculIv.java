/*
 * Image view that works as a checkable toggle: when checked, its background is a white border
 * chosen by ID, and when unchecked it is a fushia border.
 */
package com.misavo.mpo.objets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Checkable;
import android.widget.ImageView;

import com.misavo.mpo.R;

public class CheckableFondCalculIv extends ImageView implements Checkable {

    /**
     * Index into IMG_ON, which has three entries, so only 0 to 2 can be checked.
     */
    public int ID = 0;
    private boolean mChecked;
    private static final int[] IMG_ON = {
            R.drawable.background_borderhorizontal_white,
            R.drawable.background_borderhorizontaltop_white,
            R.drawable.background_borderhorizontalbottom_white,
    };
    private static final int[] IMG_OFF = {
            R.drawable.background_corner_white,
            R.drawable.background_corner_white,
            R.drawable.background_corner_white,
            R.drawable.background_corner_white,
            R.drawable.background_corner_white
    };

    public CheckableFondCalculIv(Context context, AttributeSet attrs) {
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
        Log.e("tag", "checkable: "+mChecked+", ID= "+ID);
        // Only the background changes, and the image content set elsewhere stays. Example: ID 1
        // and checked gives the top white border.
        setBackgroundResource(checked ? IMG_ON[ID] : R.drawable.background_border_fushia);
    }
}
