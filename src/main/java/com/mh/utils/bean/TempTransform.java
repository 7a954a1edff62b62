package com.mh.utils.bean;

import java.io.Serializable;

/**
 * How far each side of a template's border moves, in mm, for the template with this id; 0 leaves
 * a side as it is.
 */
public class TempTransform implements Serializable {
    private long ID;
    private float Left;
    private float Top;
    private float Right;
    private float Bottom;

    public long getId() {
        return ID;
    }

    public void setId(long id) {
        ID = id;
    }

    public float getLeft() {
        return Left;
    }

    public void setLeft(float left) {
        Left = left;
    }

    public float getTop() {
        return Top;
    }

    public void setTop(float top) {
        Top = top;
    }

    public float getRight() {
        return Right;
    }

    public void setRight(float right) {
        Right = right;
    }

    public float getBottom() {
        return Bottom;
    }

    public void setBottom(float bottom) {
        Bottom = bottom;
    }
}
