/*
 * When stroke is on, each onDraw draws the text twice with the same TextPaint: first as an outline
 * in black or white chosen from the fill colour's luminance, then as normal filled text after
 * restoring the fill style and the original colours. With stroke off it draws once, as a plain
 * TextView.
 */
package com.fenlalix.talk.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that, with setStroke(true), draws an outline in a contrasting colour (black under light
 * text, white under dark text) beneath the filled text.
 */
public class StrokeTextView extends TextView {

    /**
     * Scaled by display density; at 3.0 the outline is 6 px.
     */
    private static final float STROKE_WIDTH_DP = 2f;

    private boolean mStroke = false;
    private boolean mDrawingStroke = false;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStroke(boolean stroke) {
        mStroke = stroke;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStroke) {
            // The whole ColorStateList is saved, not just the current colour, so colours for
            // pressed or disabled states survive the restore.
            ColorStateList fillColors = getTextColors();
            int fill = getCurrentTextColor();
            TextPaint paint = getPaint();

            // setTextColor would invalidate again; invalidate() is held back while drawing.
            mDrawingStroke = true;
            // Example: white fill, luminance 1.0, gets a black outline; Color.BLUE, luminance
            // about 0.07, gets a white one.
            setTextColor(Color.luminance(fill) > 0.5f ? Color.BLACK : Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // Round joins keep a thick outline from spiking at sharp corners.
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
            super.onDraw(canvas);

            // Back to FILL before the second pass; otherwise it would draw another outline.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(fillColors);
            mDrawingStroke = false;
        }
        // Runs whether or not stroke is on; with stroke off it is the only draw.
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!mDrawingStroke) {
            super.invalidate();
        }
    }
}
