/*
 * Image view that works as a two-state button, showing the manual image at index ID in its on or
 * off form.
 */
package com.misavo.mpo.objets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.misavo.mpo.R;

/*   ImageView-Bouton avec 2 resources: ON/OFF    */

public class CheckableImageview extends ImageView implements Checkable {

    /**
     * Index shared by IMG_ON and IMG_OFF, valid from 0 to 4, so each ID pairs a matching on and
     * off image.
     */
    public int ID = 0;
    private boolean mChecked;
    private static final int[] IMG_ON = {
            R.drawable.manuel_0_on,
            R.drawable.manuel_1_on,
            R.drawable.manuel_2_on,
            R.drawable.manuel_3_on,
            R.drawable.manuel_4_on
    };

    private static final int[] IMG_OFF = {
            R.drawable.manuel_0,
            R.drawable.manuel_1,
            R.drawable.manuel_2,
            R.drawable.manuel_3,
            R.drawable.manuel_4
    };

    public CheckableImageview(Context context, AttributeSet attrs) {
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
        // Only the image resource changes, and both toggle and the Checkable contract go through
        // here.
        setImageResource(checked ? IMG_ON[ID] : IMG_OFF[ID]);

    }
}
