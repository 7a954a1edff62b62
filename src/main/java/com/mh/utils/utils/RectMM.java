/*
 * An axis-aligned rectangle in millimetres, stored as four edge coordinates; width, height and
 * contains assume left ≤ right and top ≤ bottom. setMaxMinX, setMaxMinY and setMaxMinArc grow it
 * into a bounding box of the points and arcs passed in. setLocation moves it without changing its
 * size.
 */
package com.mh.utils.utils;

/*
 长，宽，单位是mm
 */
public class RectMM {

    public float left;
    public float top;
    public float right;
    public float bottom;

    /**
     * All edges start at zero, so a box grown from here always includes the origin.
     */
    public RectMM() {

    }

    public RectMM(float l, float t, float r, float b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    public RectMM(RectMM sourceR) {
        left = sourceR.left;
        top = sourceR.top;
        bottom = sourceR.bottom;
        right = sourceR.right;
    }

    /**
     * Negative if right is less than left.
     */
    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }

    /**
     * Only widens the box. For example, with left 0 and right 10, nx = -3 sets left to -3, while
     * nx = 5 changes nothing.
     */
    public void setMaxMinX(float nx) {
        if (nx < left) {
            left = nx;
        }

        if (nx > right) {
            right = nx;
        }

    }

    public void setMaxMinY(float ny) {
        if (ny < top) {
            top = ny;
        }

        if (ny > bottom) {
            bottom = ny;
        }
    }

    /**
     * Angles are in degrees. Points are sampled every 5 degrees from startAngle toward startAngle
     * + sweepAngle, and the end angle itself is not sampled. For example, start 0 with sweep 12
     * samples 0, 5 and 10. A zero sweep samples nothing.
     */
    public void setMaxMinArc(float centerX, float centerY, float r, float startAngle, float sweepAngle) {
        double angle = startAngle;
        double endAngle = startAngle + sweepAngle;
        if (sweepAngle > 0) {
            while (angle < endAngle) {
                double radian = angle / 180 * Math.PI;
                setMaxMinX((float) Math.cos(radian) * r + centerX);
                setMaxMinY((float) Math.sin(radian) * r + centerY);
                angle = angle + 5;
            }
        } else {
            while (angle > endAngle) {
                double radian = angle / 180 * Math.PI;
                setMaxMinX((float) Math.cos(radian) * r + centerX);
                setMaxMinY((float) Math.sin(radian) * r + centerY);
                angle = angle - 5;
            }
        }
    }


    /**
     * Points on the edges count as inside.
     */
    public boolean contains(float x, float y) {
        return x >=  left && x <= right && y >= top && y <= bottom;
    }

    public boolean contains(PointMM pt) {
        return contains(pt.x, pt.y);
    }

    /**
     * Moves the top-left corner to pt and keeps the width and height.
     */
    public void setLocation(PointMM pt) {
        float w = width();
        float h = height();
        left = pt.x;
        top = pt.y;
        right = left + w;
        bottom = top + h;
    }

    public PointMM getLocation() {
        return new PointMM(left, top);
    }

    public String toString(){
        return "RectMM(" + left + "," +  top+ ","+ right+","+ bottom+")";
    }

    /**
     * All fields are primitives, so the copy shares no state with this rectangle.
     */
    public RectMM clone(){
        return new RectMM(this);
    }

}
