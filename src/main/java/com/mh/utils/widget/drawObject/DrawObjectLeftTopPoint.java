/*
 * Draws the reference marker in a DragView: an L-shaped corner at the view's leftTop origin, or a
 * cross at the centre of the loaded G-code's rect. getCurPosTypeValue picks the mode from
 * PublicInfo params.posType and the name of the first DrawObjectGcode among the parent's items,
 * and it caches that object. getPosTypePoint returns the same position in unscaled, rounded
 * coordinates. draw only strokes the cached path, so reDraw must run after anything that moves the
 * marker.
 */
package com.mh.utils.widget.drawObject;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.PointMM;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.RectMM;
import com.mh.utils.widget.DragView;

public class DrawObjectLeftTopPoint extends AbsDrawObject {
    /**
     * Hides the base class paint. The width field serves both as stroke width and as marker arm
     * length.
     */
    Paint paint = null;
    /**
     * 线条宽度
     */
    private float width = 5;
    private Path drawPath = null;

    /**
     * Set as a side effect of getCurPosTypeValue and read right after it by the position and path
     * code.
     */
    DrawObjectGcode gcodeObject = null;

    public DrawObjectLeftTopPoint() {
        super(RelativeType.leftTop);
        // paint and drawPath are reset to null by their field initializers after the super
        // constructor, so init runs again here.
        init();
    }

    public DrawObjectLeftTopPoint(DragView parent) {
        super(RelativeType.leftTop, parent);
        init();
    }

    @Override
    public void init() {
        drawPath = new Path();

        paint = new Paint();
        paint.setColor(BaseApplication.getInstance().getResColor(R.color.DrawObjectLeftTopColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setAntiAlias(true);
    }

    public static boolean isBackOrFront(String data) {
        // contains is case-sensitive, so "Back" does not match. Any one of the three markers is
        // enough.
        return data.contains("后膜") || data.contains("彩膜") || data.contains("back");
    }

    /**
     * Returns 2 for the centre position and 1 for the corner. posType 2 always means centre.
     * posType 0 means centre only for a G-code object whose name has a marker. Without a parent,
     * gcodeObject keeps its last lookup.
     */
    public int getCurPosTypeValue() {
        DragView dv = getParent();
        if (dv == null) {
            return PublicInfo.getInstance().params.posType == 2 ? 2 : 1;
        }
        // Also caches gcodeObject, which getPosTypePoint and the path builder read after calling this.
        gcodeObject = (DrawObjectGcode) Linq.load(getParent().getItems()).where(new WhereFun<AbsDrawObject>() {
            @Override
            protected boolean isMatch(AbsDrawObject val) {
                return val instanceof DrawObjectGcode;
            }
        }).firstOrDefault();
        // Without a G-code object the name is empty and matches no marker.
        String name = gcodeObject == null ? "" : "" + gcodeObject.getName();
        //是否中心位置(posType=2或后膜彩膜)
        if (PublicInfo.getInstance().params.posType == 2
                || PublicInfo.getInstance().params.posType == 0 && gcodeObject != null && isBackOrFront(name)) {
            return 2;//中心位置
        } else {
            return 1;
        }
    }


    public PointMM getPosTypePoint() {
        PointMM leftTopPoint = PublicInfo.getInstance().leftTopPoint;

        int curPosTypeValue = getCurPosTypeValue();
        //有gcode且为中心位置
        if (gcodeObject != null && curPosTypeValue == 2) {
            RectMM modeRect = gcodeObject.getRect();
            // Example: rect 40×20, margin (2,3) and leftTopPoint (100,50) give (122,63) after
            // rounding.
            float postypeX = modeRect.width() / 2 + PublicInfo.getInstance().leftTopMargin.x;
            float postypeY = modeRect.height() / 2 + PublicInfo.getInstance().leftTopMargin.y;
            return new PointMM(Math.round(leftTopPoint.x + postypeX),
                    Math.round(leftTopPoint.y + postypeY));
        } else {
            // Corner mode just rounds leftTopPoint.
            return new PointMM(Math.round(leftTopPoint.x), Math.round(leftTopPoint.y));
        }
    }

    /**
     * 生成左上角点或中心位置点的绘图路径
     */
    private void drawPathWidthCalcRect() {
        PointMM delta = getDelta();


        drawPath.reset(); //清除原有路径
        // This call refreshes gcodeObject before the check below reads it.
        int curPosTypeValue = getCurPosTypeValue();

        //有gcode且为中心位置时绘制十字
        if (gcodeObject != null && curPosTypeValue == 2) {
            RectMM modeRect = gcodeObject.getRect();
            // Coordinates are relative to leftTopPoint (the leftTop origin) and scaled by delta.
            // Each arm of the cross spans width units centred on this point.
            float postypeX = delta.x * modeRect.width() / 2 + delta.x * PublicInfo.getInstance().leftTopMargin.x;
            float postypeY = delta.y * modeRect.height() / 2 + delta.y * PublicInfo.getInstance().leftTopMargin.y;
            //绘制横线
            drawPath.moveTo(postypeX - width / 2 * delta.x, postypeY);
            drawPath.lineTo(postypeX + width / 2 * delta.x, postypeY);
            //绘制竖线
            drawPath.moveTo(postypeX, postypeY - width / 2 * delta.y);
            drawPath.lineTo(postypeX, postypeY + width / 2 * delta.y);
        } else {
            //向左绘制直线
            drawPath.moveTo(width * delta.x, 0);
            drawPath.lineTo(0, 0);
            //向下绘制直线
            drawPath.lineTo(0, width * delta.y);
        }
        // A zero-size rect makes getAbsoluteRect return leftTopPoint as a single point.
        setRect(new RectMM(0, 0, 0, 0));
    }


    @Override
    public void draw(Canvas canvas) {
        //绘制
        canvas.drawPath(drawPath, paint);
    }

    @Override
    public void reDraw() {
        //更新标记点的绘图路径
        drawPathWidthCalcRect();
    }
}
