/*
 * Keeps the image transform in one Matrix. Pinches post scale steps around the gesture focus,
 * single-finger moves post translations, and scale tracks the total zoom so each step can be
 * clamped. onTouchEvent feeds every event to the ScaleGestureDetector first, then handles down and
 * move for panning.
 */
package com.misavo.mpo.objets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch (1x to 4x, around the fingers) and pans with a drag.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so that scale stays within 1 to 4. At scale 3, a factor of 1.5
                // is cut to 4/3, about 1.33, giving 4. At scale 1.2, a factor of 0.5 is raised to
                // 1/1.2, about 0.83, giving 1.
                float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch or with several fingers. last is still
                // updated, so the next one-finger move does not jump by the distance covered
                // meanwhile.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                last.set(event.getX(), event.getY());
                break;
        }
        // Consuming every event keeps the rest of each gesture coming to this view.
        return true;
    }
}
