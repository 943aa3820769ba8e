/*
 * Draws an ImageView clipped to a rectangle with rounded corners. Each onDraw rebuilds one reused
 * path from the current size, so the clip follows size changes without creating new objects per
 * frame.
 */
package com.fennetix.ggguo.api.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {
    private float radius;
    private Path path = new Path();
    private RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 圆角5dp
        radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // With a display density of 3, the radius is 15 pixels on both axes.
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
