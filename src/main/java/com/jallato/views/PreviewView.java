/*
 * Draws a shared photo through a matrix and changes that matrix in place: onSizeChanged resets it
 * to fit and centre the photo, onTouchEvent adds drags, scales and turns, and onDraw paints
 * through it. Touch state carries over between events as the last finger points and the finger
 * count. The photo is static, so it must be set before the view is sized or drawn.
 */
package com.jallato.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.jallato.vector.Vector2;

/**
 * Shows the editor's photo, fitted and centred at first; one finger drags it, two fingers scale
 * and turn it about their middle. Position, scale and turn stay when setBitmap replaces the photo.
 */
public class PreviewView extends View {

    /** Static, so FramesActivity replaces the photo through the class. */
    private static Bitmap bitmap;

    private final Matrix matrix = new Matrix();
    private final Vector2 first = new Vector2();
    private final Vector2 second = new Vector2();
    /** Fingers down at the last event; 0 after one lifts, so the next move only records. */
    private int fingers;

    public PreviewView(Context context, Bitmap bitmap) {
        super(context);
        setBitmap(bitmap);
    }

    public static void setBitmap(Bitmap bitmap) {
        PreviewView.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fits the whole photo. For a 400x300 view and a 200x200 photo, scale is min(2, 1.5) =
        // 1.5, so the photo is drawn 300x300 and shifted by (50, 0) to centre it.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A lift gives 0, so the next move only records points. More than two fingers count as
        // two, and only the first two pointers are used.
        int count = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                ? 0 : Math.min(event.getPointerCount(), 2);
        Vector2 newFirst = new Vector2(event.getX(0), event.getY(0));
        // Moves act only when the finger count matches the last event, so a finger going down or
        // lifting never makes the photo jump.
        if (action == MotionEvent.ACTION_MOVE && count == fingers) {
            if (count == 1) {
                matrix.postTranslate(newFirst.getX() - first.getX(), newFirst.getY() - first.getY());
            } else {
                Vector2 newSecond = new Vector2(event.getX(1), event.getY(1));
                Vector2 oldLine = Vector2.subtract(second, first);
                Vector2 newLine = Vector2.subtract(newSecond, newFirst);
                float midX = (newFirst.getX() + newSecond.getX()) / 2;
                float midY = (newFirst.getY() + newSecond.getY()) / 2;
                // Moves the old finger midpoint onto the new one first, so the scale and turn that
                // follow pivot on a point that is already in place.
                matrix.postTranslate(midX - (first.getX() + second.getX()) / 2,
                        midY - (first.getY() + second.getY()) / 2);
                if (oldLine.length() > 0) {
                    float ratio = newLine.length() / oldLine.length();
                    matrix.postScale(ratio, ratio, midX, midY);
                }
                matrix.postRotate((float) Math.toDegrees(Vector2.angleBetween(oldLine, newLine)), midX, midY);
            }
            invalidate();
        }
        first.set(newFirst);
        if (count == 2) {
            second.set(event.getX(1), event.getY(1));
        }
        fingers = count;
        return true;
    }
}
