/*
 * Draws a timeline marker: a green filled circle in the centre with grey vertical line segments
 * above and below it, reaching the view's top and bottom edges. The default size is 24dp square.
 */
package com.branetor.mobseva.Util.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView2 extends View {

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimelineView2(Context context) {
        super(context);
        init();
    }

    public TimelineView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimelineView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        markerPaint.setColor(Color.parseColor("#4CAF50"));
        markerPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.parseColor("#BDBDBD"));
        // The connecting line is 2dp wide at any screen density.
        linePaint.setStrokeWidth(2 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the 24dp default unless the parent's measure spec fixes or caps the
        // size.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Example: 24dp at density 2 is 48px, giving a 12px radius.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        // The segments stop at the circle's edge, leaving the marker unbroken between them.
        canvas.drawLine(centerX, 0, centerX, centerY - radius, linePaint);
        canvas.drawLine(centerX, centerY + radius, centerX, getHeight(), linePaint);
        canvas.drawCircle(centerX, centerY, radius, markerPaint);
    }
}
