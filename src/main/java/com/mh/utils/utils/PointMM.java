/*
 * Mutable 2D point of floats with value equality; add returns a new point and leaves both operands
 * unchanged.
 */
package com.mh.utils.utils;

public class PointMM {
    public float x;
    public float y;

    public PointMM() {
    }

    public PointMM(float x, float y) {
        set(x, y);
    }

    /**
     * Copies the coordinates, so later changes to either point do not affect the other.
     */
    public PointMM(PointMM point) {
        set(point);
    }

    public PointMM add(PointMM point) {
        return new PointMM(x + point.x, y + point.y);
    }

    public final void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void set(PointMM p) {
        this.x = p.x;
        this.y = p.y;
    }

    /**
     * Copies through the copy constructor instead of Object.clone, so no
     * CloneNotSupportedException can arise.
     */
    @Override
    public PointMM clone() {
        return new PointMM(this);
    }

    @Override
    public String toString() {
        return "PointMM(" + x + "," + y + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof PointMM) {
            PointMM p = (PointMM) obj;
            // Exact float comparison: 0 equals -0, and NaN equals nothing, not even itself.
            return p.x == this.x && p.y == this.y;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // == takes 0 and -0 as equal, so both hash as 0
        return 31 * Float.floatToIntBits(x == 0 ? 0 : x) + Float.floatToIntBits(y == 0 ? 0 : y);
    }
}
