/*
 * Fits its drawable centred inside the view, then allows pinch zoom between 1x and 4x of that fit
 * and drag panning while zoomed. One matrix is changed in place by the fit, the scale gesture and
 * the drag handler. keepInBounds runs after each change and before setImageMatrix, so the image
 * never leaves a gap at an edge it overfills, and an axis it underfills stays centred.
 * currentScale tracks zoom relative to the fitted size and goes back to 1 whenever fitToView runs.
 */
package com.branetor.mobseva.Util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();
    /**
     * A scratch array reused by keepInBounds to read the matrix without allocating.
     */
    private final float[] values = new float[9];
    private final PointF lastTouch = new PointF();
    private ScaleGestureDetector scaleDetector;
    private float currentScale = 1f;
    private boolean dragging;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // MATRIX is needed for the view to draw with imageMatrix instead of applying its own
        // scaling.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Example: at currentScale 3 a factor of 1.5 wants 4.5, which is clamped to 4, and
                // the applied factor becomes 4/3.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, currentScale * factor));
                factor = target / currentScale;
                currentScale = target;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                setImageMatrix(imageMatrix);
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every event first so that isInProgress below is current.
                scaleDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(event.getX(), event.getY());
                        dragging = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Panning happens only when zoomed past the fitted size and no pinch is in
                        // progress.
                        if (dragging && !scaleDetector.isInProgress() && currentScale > MIN_SCALE) {
                            imageMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                            keepInBounds();
                            setImageMatrix(imageMatrix);
                        }
                        // lastTouch is updated even when no pan happens, so the image does not
                        // jump when panning resumes.
                        lastTouch.set(event.getX(), event.getY());
                        break;
                    // Lifting any finger ends the drag; after a pinch, panning resumes only after
                    // a fresh first-finger down.
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable refits the image and resets zoom.
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // setImageDrawable can run from the superclass constructor before this class's fields are
        // set, so imageMatrix may still be null here.
        if (imageMatrix == null) {
            return;
        }
        imageMatrix.reset();
        currentScale = 1f;
        // Unknown sizes, such as a color drawable's -1 intrinsic size, leave the identity matrix
        // in place.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(imageMatrix);
            return;
        }
        // Example: a 1080x1920 view and a 2000x1000 image give min(0.54, 1.92) = 0.54, a 1080x540
        // result, and a vertical offset of 690.
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f,
                (viewHeight - drawable.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(imageMatrix);
    }

    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        imageMatrix.getValues(values);
        // Scaling is always uniform here, so MSCALE_X alone gives the size.
        float scale = values[Matrix.MSCALE_X];
        float contentWidth = drawable.getIntrinsicWidth() * scale;
        float contentHeight = drawable.getIntrinsicHeight() * scale;
        float dx = fixTranslation(values[Matrix.MTRANS_X], getWidth(), contentWidth);
        float dy = fixTranslation(values[Matrix.MTRANS_Y], getHeight(), contentHeight);
        imageMatrix.postTranslate(dx, dy);
    }

    private float fixTranslation(float translation, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            // Content smaller than the view on this axis is centred on it.
            return (viewSize - contentSize) / 2f - translation;
        }
        // Example: view 1000 and content 1500 allow a translation from -500 to 0, so a translation
        // of 100 returns -100.
        float min = viewSize - contentSize;
        float max = 0;
        if (translation < min) {
            return min - translation;
        }
        if (translation > max) {
            return max - translation;
        }
        return 0;
    }
}
