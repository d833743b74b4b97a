/*
 * Asks the package manager which activity answers a launcher intent for this package, takes that
 * activity through its startup lifecycle, then draws its window's root view into a bitmap and
 * saves it as a PNG.
 */
package com.jallato.landscape.greenhillphotoframes.pv1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, at the manifest's launcher activity, and writes a picture of
 * its screen to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.jallato.landscape.greenhillphotoframes.pv1");
        // Throws IndexOutOfBoundsException when no activity matches; when several match, the first
        // one returned is used.
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        // setup() runs create, start, postCreate, resume and visible, so the window is laid out
        // before it is drawn.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class))
                .setup().get();
        View screen = activity.getWindow().getDecorView();
        // A view that was never laid out has width or height 0, and createBitmap then throws.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and opening it throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + launcher + " written to target/screen.png");
    }
}
