package com.misavo.mpo.objets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The media tabs (images, videos, documents): a horizontal RadioGroup of RadioButtons.
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
