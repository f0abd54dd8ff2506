package com.renvenix.easydiag.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renvenix.easydiag.R;

/**
 * Round progress: a grey ring, an arc of the given angle from the top, clockwise, and a short
 * text in the middle (such as "45%").
 */
public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Degrees, kept within 0..360 by update.
     */
    private int sweepAngle = 0;
    /**
     * Never null: update maps null to "", and onDraw calls text.length().
     */
    private String text = "";

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.theme_blue));
        textPaint.setColor(ContextCompat.getColor(context, R.color.theme_blue));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param sweepAngle arc in degrees, 0..360 (clamped)
     * @param text       text drawn in the centre; null draws none
     */
    public void update(int sweepAngle, String text) {
        // Out-of-range angles are clamped: 400 gives 360, -5 gives 0.
        this.sweepAngle = Math.max(0, Math.min(360, sweepAngle));
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(width, height);
        // Nothing is drawn when the padding leaves no room.
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the size, at least 2 px. Size 120 gives a stroke of 12.
        float stroke = Math.max(2f, size / 10f);
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Half the stroke lies outside the radius, so the radius is reduced to keep it inside.
        // Size 120 with stroke 12 gives radius 54, outer edge at 60.
        float radius = (size - stroke) / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // -90 degrees starts the arc at the top, and a positive sweep runs clockwise.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, arcPaint);
        if (text.length() > 0) {
            textPaint.setTextSize(size / 4f);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Ascent is negative and descent positive. Subtracting half their sum centres the
            // glyphs vertically on cy.
            float baseline = cy - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, cx, baseline, textPaint);
        }
    }
}
