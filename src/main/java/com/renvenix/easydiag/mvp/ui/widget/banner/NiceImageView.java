package com.renvenix.easydiag.mvp.ui.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the banner whose picture is clipped to rounded corners.
 */
public class NiceImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int cornerRadius;

    public NiceImageView(Context context) {
        super(context);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of zero or below draws without clipping.
        if (cornerRadius > 0) {
            // The bounds are rebuilt on every draw, so a change of size is picked up.
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            // The clip applies to the picture drawn by super.onDraw, not to the background drawn
            // before it.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
