/*
 * A two-dimensional float vector. set and add change this instance and return it, so calls can be
 * chained. subtract and normalized are static and return new vectors, leaving their arguments
 * unchanged. angleBetween builds on normalized and atan2 to give a signed angle.
 */
package com.jallato.vector;

public class Vector2 {

    private float x;
    private float y;

    public Vector2() {}

    /**
     * Copies the components, so later changes to either vector do not affect the other.
     */
    public Vector2(Vector2 borrowed) {
        x = borrowed.x;
        y = borrowed.y;
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public Vector2 set(Vector2 borrowed) {
        this.x = borrowed.getX();
        this.y = borrowed.getY();
        return this;
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 add(Vector2 borrowed) {
        this.x += borrowed.getX();
        this.y += borrowed.getY();
        return this;
    }

    public static Vector2 subtract(Vector2 v1, Vector2 v2) {
        return new Vector2(v1.x - v2.x, v1.y - v2.y);
    }

    public static float angleBetween(Vector2 u, Vector2 v) {
        // Signed angle in radians from u to v
        Vector2 unitU = normalized(u);
        Vector2 unitV = normalized(v);
        // The difference is wrapped into [-π, π]; u at 3 rad and v at -3 rad give about 0.28.
        return (float) Math.IEEEremainder(
                Math.atan2(unitV.y, unitV.x) - Math.atan2(unitU.y, unitU.x), 2 * Math.PI);
    }

    public static Vector2 normalized(Vector2 v) {
        float len = v.length();
        // A zero-length vector yields (0, 0) instead of dividing by zero, and angleBetween then
        // treats its angle as 0.
        if (len == 0) {
            return new Vector2();
        }
        return new Vector2(v.x / len, v.y / len);
    }

    @Override
    public String toString() {
        // Four decimal places, using the default locale, so the decimal separator can be a comma.
        return String.format("(%.4f, %.4f)", x, y);
    }

}
