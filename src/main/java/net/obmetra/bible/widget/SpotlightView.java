/*
 * Dims the whole view with a translucent black fill except for a circular hole whose centre and
 * radius are set by spotAt. Each draw rebuilds the circle path, clips it out and fills the rest.
 */
package net.obmetra.bible.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view that dims itself except for a round hole.
 */
public class SpotlightView extends FrameLayout {

    private Path path;

    private float x;

    private float y;

    private float radius;

    private int primaryBg;

    public SpotlightView(Context context) {
        super(context);
        init(context);
    }

    public SpotlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpotlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // FrameLayout skips onDraw by default, so drawing must be switched on or the dim layer
        // never appears.
        setWillNotDraw(false);
        this.path = new Path();
        primaryBg = Color.parseColor("#B0000000");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The clip is undone by restore so that drawing after this call is not clipped.
        canvas.save();
        path.reset();
        path.addCircle(x, y, radius, Path.Direction.CW);
        // DIFFERENCE keeps everything outside the circle. Until spotAt is called the radius is 0,
        // so the whole view is dimmed.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(primaryBg);
        canvas.restore();
    }

    /**
     * x and y are view pixel coordinates; the radius is given in dp and turned into pixels, so 40
     * dp at density 2.0 gives 80 px.
     */
    public void spotAt(float x, float y, int radiusDp) {
        this.x = x;
        this.y = y;
        this.radius = radiusDp * getResources().getDisplayMetrics().density;

        invalidate();
    }
}
