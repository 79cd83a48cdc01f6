package com.raldetor.haircutsformen.menhairstyle;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A page of the full-screen pager: the picture fitted to the view, pinch-zoomed with two fingers
 * up to MAX_ZOOM times that fit, and dragged with one finger while zoomed. The picture never pulls
 * away from an edge of the view that it covers.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    /** The scale at which the whole picture fits the view; zoom is measured against it. */
    private float fitScale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float wanted = Math.max(fitScale,
                                Math.min(scale * detector.getScaleFactor(), fitScale * MAX_ZOOM));
                        matrix.postScale(wanted / scale, wanted / scale,
                                detector.getFocusX(), detector.getFocusY());
                        keepInView();
                        return true;
                    }
                });
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        keepInView();
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Centres the picture along a side where it is smaller than the view, else covers both edges. */
    private void keepInView() {
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        Drawable drawable = getDrawable();
        matrix.postTranslate(
                correction(values[Matrix.MTRANS_X], getWidth(), drawable.getIntrinsicWidth() * scale),
                correction(values[Matrix.MTRANS_Y], getHeight(), drawable.getIntrinsicHeight() * scale));
        setImageMatrix(matrix);
    }

    private static float correction(float trans, float viewSize, float pictureSize) {
        if (pictureSize <= viewSize) {
            return (viewSize - pictureSize) / 2 - trans;
        }
        return Math.min(Math.max(trans, viewSize - pictureSize), 0) - trans;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A pinch belongs to the picture, not to the pager.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInView();
        }
        // The finger that stays down is the one a drag follows next.
        int stays = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(stays);
        lastY = event.getY(stays);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        matrix.getValues(values);
        float left = values[Matrix.MTRANS_X];
        float right = left + getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X];
        return direction < 0 ? left < -1 : right > getWidth() + 1;
    }
}
