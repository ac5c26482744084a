/*
 * Draws a count as white text on a red circle with a white ring, placed toward the top-right of
 * its bounds. setText stores the string, hides the badge for "0" and requests a redraw, and draw
 * reads that state each time. Text longer than two characters is shown as "99+".
 */
package com.branetor.mobseva.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.branetor.mobseva.R;

public class BadgeDrawable extends Drawable {

    /**
     * Starts false, so nothing is drawn until setText receives something other than "0".
     */
    private boolean visible;
    /**
     * Reused by every draw call so text can be measured without allocating.
     */
    private Rect textBounds = new Rect();
    private Paint backgroundPaint;
    private Paint textPaint;
    private Paint borderPaint;
    private String text = "";

    public BadgeDrawable(Context context) {
        float textSize = context.getResources().getDimension(R.dimen.badge_text_size);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.RED);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);


        borderPaint = new Paint();
        borderPaint.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.white));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);


        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        // Only the literal "0" hides the badge; an empty string stays visible, and a null text
        // throws NullPointerException here.
        this.visible = !text.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        // Radius is a quarter of the larger side: 48x48 bounds give 12, so centerX = 48 - 12 - 1 +
        // 5 = 40 and centerY = 7.
        float radius = Math.max(width, height) / 2 / 2;
        float centerX = width - radius - 1 + 5;
        float centerY = radius - 5;

        if (this.text.length() <= 2) {
            // The ring goes down first and the red fill on top, 2 px smaller; with radius 12 the
            // int casts give 19 and 17, or 20 and 18 for longer text.
            canvas.drawCircle(centerX, centerY, (int) (radius + 7.5), borderPaint);
            canvas.drawCircle(centerX, centerY, (int) (radius + 5.5), backgroundPaint);
        } else {
            canvas.drawCircle(centerX, centerY, (int) (radius + 8.5), borderPaint);
            canvas.drawCircle(centerX, centerY, (int) (radius + 6.5), backgroundPaint);
        }
        textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;
        // Moving the baseline down by half the measured height centres the glyphs on centerY,
        // while CENTER alignment centres them on centerX.
        float textY = centerY + textHeight / 2f;
        if (this.text.length() > 2)
            canvas.drawText("99+", centerX, textY, textPaint);
        else
            canvas.drawText(this.text, centerX, textY, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Do nothing
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
