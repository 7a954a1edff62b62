/*
 * Base for shapes drawn inside a DragView. Each shape holds a rect in its own coordinates, an
 * origin choice (RelativeType), an optional parent DragView and an optional scale delta.
 * getAbsoluteRect moves the rect onto the origin taken from the PublicInfo singleton. getDelta
 * resolves the scale from the shape's own value, then the parent, then (1,1). Constructors call
 * init first, and subclasses override it. Passing a parent calls setParent, which calls the
 * subclass reDraw during construction.
 */
package com.mh.utils.widget.drawObject;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mh.utils.utils.PointMM;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.RectMM;
import com.mh.utils.widget.DragView;

import java.util.HashMap;

/**
 * dragView绘图对象
 */

public abstract class AbsDrawObject {
    /**
     * Each constructor overwrites this default with its argument.
     */
    private RelativeType relativeType = RelativeType.leftTopMargin;

    private RectMM rect = new RectMM();
    public HashMap<String, Object> tag = new HashMap<>();

    /**
     * 存一份Paint
     */
    protected Paint paint;
    private Integer color;

    /**
     * Subclasses in this package override init, so this base version, and the paint it creates,
     * only runs for classes that keep it.
     */
    public void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
    }


    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public int getColor() {
        return color;
    }

    public AbsDrawObject(RelativeType relativeType) {
        init();
        this.relativeType = relativeType;
    }

    public AbsDrawObject(RelativeType relativeType, DragView parent) {
        init();
        this.relativeType = relativeType;
        // setParent calls reDraw, so the subclass rebuilds its path while this constructor is
        // still running.
        setParent(parent);
    }

    public RelativeType getRelativeType() {
        return relativeType;
    }


    /**
     * The offset is (0,0) for zeor, leftTopPoint for leftTop, and leftTopPoint plus leftTopMargin
     * for leftTopMargin. Example: point (10,20), margin (2,3) and rect (0,0,5,5) under
     * leftTopMargin give (12,23,17,28).
     */
    public RectMM getAbsoluteRect() {
        PointMM point = new PointMM();
        switch (relativeType) {
            case leftTop:
                point.x += PublicInfo.getInstance().leftTopPoint.x;
                point.y += PublicInfo.getInstance().leftTopPoint.y;
                break;
            case leftTopMargin:
                point.x += PublicInfo.getInstance().leftTopPoint.x + PublicInfo.getInstance().leftTopMargin.x;
                point.y += PublicInfo.getInstance().leftTopPoint.y + PublicInfo.getInstance().leftTopMargin.y;
                break;
            default:
                break;
        }
        RectMM rect = getRect();
        return new RectMM(point.x + rect.left, point.y + rect.top, point.x + rect.right, point.y + rect.bottom);
    }

    public RectMM getRect() {
        return rect;
    }

    public void setRect(RectMM rect) {
        this.rect = rect;
    }


    private DragView parent;

    public DragView getParent() {
        return parent;
    }

    public void setParent(DragView parent) {
        this.parent = parent;
        reDraw();
    }

    /**
     * Null means the delta is inherited from the parent.
     */
    private PointMM delta = null;

    public PointMM getDelta() {
        if (delta != null) {
            return delta;
        }
        // With no own delta and no parent the scale is 1 on both axes, so path coordinates equal
        // the rect coordinates.
        if (parent == null) {
            return new PointMM(1, 1);
        }
        return parent.getDelta();
    }

    public void setDelta(PointMM delta) {
        this.delta = delta;
    }

    public abstract void draw(Canvas canvas);

    public abstract void reDraw();


    /**
     * zeor falls to the default branch in getAbsoluteRect, so no offset is added.
     */
    public static enum RelativeType {
        /**
         * 绝对坐标 原点
         */
        zeor,
        /**
         * 相对 dragView 初始位置
         */
        leftTop,
        /**
         * 相对dragView leftTop 偏移 后的位置
         */
        leftTopMargin
    }
}
