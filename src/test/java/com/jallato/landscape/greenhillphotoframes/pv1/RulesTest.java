/*
 * Checks the single rules the JobsTest jobs build on: the pixel changes of chosen effects, halving
 * while decoding, the home screen's messages for empty or wrong results, the pinch scale, the
 * signed angle between vectors and the grid tile's height. It reuses JobsTest's helpers for
 * clicks, pixels, touches and waiting.
 */
package com.jallato.landscape.greenhillphotoframes.pv1;

import static com.jallato.landscape.greenhillphotoframes.pv1.JobsTest.RED;
import static com.jallato.landscape.greenhillphotoframes.pv1.JobsTest.click;
import static com.jallato.landscape.greenhillphotoframes.pv1.JobsTest.pixel;
import static com.jallato.landscape.greenhillphotoframes.pv1.JobsTest.touch;
import static com.jallato.landscape.greenhillphotoframes.pv1.JobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.jallato.vector.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    @Test
    public void effectsChangePixelsAsTheirRulesSay() {
        // Built without setup; applyEffect is called directly on a 10x10 photo of colour (200,
        // 150, 100).
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).get();
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 150, 100));
        // Effect 0 returns the very same bitmap, not a copy.
        assertSame(photo, frames.applyEffect(photo, 0));
        // Effect 1 turns (200, 150, 100) into (190, 170, 150).
        assertEquals(Color.rgb(190, 170, 150), frames.applyEffect(photo, 1).getPixel(5, 5));
        // Effect 2 gives a 9x9 result from the 10x10 photo, keeping red at 200 and setting green
        // to 0.
        Bitmap red = frames.applyEffect(photo, 2);
        assertEquals(9, red.getWidth());
        assertEquals(9, red.getHeight());
        assertEquals(200, Color.red(red.getPixel(5, 5)));
        assertEquals(0, Color.green(red.getPixel(5, 5)));
        int gray = frames.applyEffect(photo, 15).getPixel(5, 5);
        assertEquals(Color.red(gray), Color.green(gray));
        assertEquals(Color.red(gray), Color.blue(gray));
    }

    @Test
    public void decodingHalvesWhileBothSidesStillReachTheRequest() throws Exception {
        File file = new File(Robolectric.buildActivity(Activity.class).get().getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 400x300 halves to 200x150 and then to 100x75, both of which still reach 100x70. A
        // further halving to 50x37 would not, so the decode stops at 100x75.
        Bitmap decoded = DoneActivity.decodeSampledBitmap(file.getPath(), 100, 70);
        assertEquals(100, decoded.getWidth());
        assertEquals(75, decoded.getHeight());
        // A missing file gives null rather than throwing.
        assertNull(DoneActivity.decodeSampledBitmap(file.getPath() + ".missing", 100, 70));
    }

    @Test
    public void chooserReportsAPickWithNoPictureAndACancelClosesTheDialog() throws Exception {
        MainActivity main = JobsTest.home();
        ShadowActivity.IntentForResult pick = JobsTest.click(main, R.id.btnGallery, 291);
        // A gallery result that carries no data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "No picture was chosen".equals(ShadowToast.getTextOfLatestToast()));

        File text = new File(main.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        // btnFromGallery shares the gallery's request code 291, and btnClickImage below shares the
        // camera's 294.
        pick = JobsTest.click(main, R.id.btnFromGallery, 291);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        waitUntil(() -> "The chosen file is not a picture".equals(ShadowToast.getTextOfLatestToast()));

        ShadowActivity.IntentForResult capture = JobsTest.click(main, R.id.btnCamera, 294);
        // The camera reports success although no photo was written.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "No picture was taken".equals(ShadowToast.getTextOfLatestToast()));

        capture = JobsTest.click(main, R.id.btnClickImage, 294);
        // A cancelled capture only needs the progress dialog closed; no toast is checked.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertFalse(MainActivity.progressDialog.isShowing());
    }

    @Test
    public void twoFingersScaleThePhotoByTheRatioOfTheirDistances() throws Exception {
        FramesActivity frames = JobsTest.openEditor();
        View preview = frames.previewView;
        float w = preview.getWidth(), h = preview.getHeight();
        // The fingers start 160 apart and end 40 apart about the same centre, a ratio of 0.25. If
        // the fitted photo spans the full width W, it then spans 3W/8 to 5W/8, so .25 falls on the
        // black background and .45 on the red left half.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 2 - 80, h / 2));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                w / 2 - 80, h / 2, w / 2 + 80, h / 2));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, w / 2 - 20, h / 2, w / 2 + 20, h / 2));
        assertEquals(Color.BLACK, pixel(frames, .25f, .5f));
        JobsTest.assertColor(RED, pixel(frames, .45f, .5f));
    }

    @Test
    public void angleBetweenIsSignedFromTheFirstVectorToTheSecond() {
        // Turning from x to y is +π/2 and the reverse is −π/2. A zero first vector gives +π/2
        // here.
        assertEquals(Math.PI / 2, Vector2.angleBetween(new Vector2(1, 0), new Vector2(0, 1)), 1e-6);
        assertEquals(-Math.PI / 2, Vector2.angleBetween(new Vector2(0, 1), new Vector2(1, 0)), 1e-6);
        assertEquals(Math.PI / 2, Vector2.angleBetween(new Vector2(), new Vector2(0, 3)), 1e-6);
        // Angles 3 and −3 radians differ by −6, which wraps by 2π to the short turn 2π − 6, about
        // 0.28.
        assertEquals(2 * Math.PI - 6, Vector2.angleBetween(new Vector2((float) Math.cos(3), (float) Math.sin(3)),
                new Vector2((float) Math.cos(-3), (float) Math.sin(-3))), 1e-5);
    }

    @Test
    public void squareImageViewIsHalfAsHighAsItIsWide() {
        SquareImageView view = new SquareImageView(Robolectric.buildActivity(Activity.class).get());
        // Exact specs of 400 wide and 999 high still give a height of 200, half the width.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(999, View.MeasureSpec.EXACTLY));
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
    }
}
