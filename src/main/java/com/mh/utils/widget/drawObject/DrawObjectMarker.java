/*
 * Draws a small stroked circle that marks a single point. Constructors call init to create the
 * path and a round-capped, anti-aliased stroke paint. setPoint stores the point and calls reDraw,
 * which rebuilds the circle scaled by getDelta and sets the rect to a width-sized square around
 * the point.
 */
package com.mh.utils.widget.drawObject;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.utils.PointMM;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.RectMM;
import com.mh.utils.widget.DragView;

/**
 * 画标注识
 */
public class DrawObjectMarker extends AbsDrawObject {
    Paint paint = null;
    /**
     * Marker diameter in point units, scaled by delta for the path but used unscaled for the rect.
     */
    private float width = 5;
    private Path drawPath = null;
    private PointMM point = new PointMM(0, 0);

    public DrawObjectMarker() {
        super(RelativeType.zeor);
        init();
    }

    public DrawObjectMarker(DragView dragView) {
        super(RelativeType.leftTop, dragView);
        init();
    }

    @Override
    public void init() {
        drawPath = new Path();
        paint = new Paint();
        paint.setColor(BaseApplication.getInstance().getResColor(R.color.DrawObjectMarkerColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
    }

    /**
     * A null point makes the rebuild return early, keeping the previous path and rect.
     */
    public void setPoint(PointMM point) {
        this.point = point;
        reDraw();
    }

    /**
     * The circle is built at the origin, not at point; only the rect carries the point's position.
     */
    private void drawPathWidthCalcRect() {
        if (point == null) {
            return;
        }
        PointMM delta = getDelta();
        PointMM leftTopMargin = PublicInfo.getInstance().leftTopMargin;

        // Without the reset, each reDraw would add another arc to the old path.
        drawPath.reset();

        // Nearly full circle, scaled by the current delta
        drawPath.arcTo(new RectF(0, 0,
                width * delta.x,
                width * delta.y), 0, 359.99f, true);

        // Left and top sit half the width from point, right and bottom half the width past it; for
        // example, point (10, 10) with width 5 gives 7.5, 7.5, 12.5, 12.5.
        setRect(new RectMM(point.x - width / 2, point.y - width / 2,
                point.x + width / 2,
                point.y + width / 2));
    }

    @Override
    public void draw(Canvas canvas) {
        // Strokes the path from the last rebuild with the paint set up in init.
        canvas.drawPath(drawPath, paint);
    }

    @Override
    public void reDraw() {
        drawPathWidthCalcRect();
    }
}
