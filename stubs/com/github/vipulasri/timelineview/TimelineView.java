// Stand-in for TimelineView: a view drawing a timeline marker with a line above and below; D is the
// class's log tag as the callers name it.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    public static final String D = "TimelineView";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int markerColor = Color.GRAY;
    private int lineColor = Color.LTGRAY;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarkerColor(int color) {
        markerColor = color;
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 4f;
        paint.setColor(lineColor);
        paint.setStrokeWidth(Math.max(2f, r / 3f));
        canvas.drawLine(cx, 0, cx, cy - r, paint);
        canvas.drawLine(cx, cy + r, cx, getHeight(), paint);
        paint.setColor(markerColor);
        canvas.drawCircle(cx, cy, r, paint);
    }
}
