/*
 * Drives the app through Robolectric with native graphics, starting each job at the home screen
 * and checking results by reading pixels of a two-coloured photo. Shared static helpers build the
 * photo, write it to files, pump the main looper until a condition holds, pick out started intents
 * and hand activity results back. Each test chains activities by building the next one from the
 * intent its predecessor started. A content provider registered before every test answers the
 * media-scanner call on the camera path. Most editor tests start from openEditor, which leaves a
 * FramesActivity showing the photo.
 */
package com.jallato.landscape.greenhillphotoframes.pv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallato.views.PreviewView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** One test a job of ../shared/JOBS.md, each starting from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
    /**
     * Each channel differs by far more than the tolerance of 12 that assertColor allows, so a
     * pixel can match only one of these colours.
     */
    static final int RED = Color.rgb(220, 30, 30), BLUE = Color.rgb(30, 30, 220);

    /** A photo, red on its left half and blue on its right. */
    static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        Canvas canvas = new Canvas(photo);
        // drawColor fills only the clip, so columns 100 to 200 turn blue and the left half stays
        // red.
        canvas.clipRect(100, 0, 200, 200);
        canvas.drawColor(BLUE);
        return photo;
    }

    /**
     * Creates the parent folders first. Quality 100 keeps JPEG loss small and PNG ignores it, so
     * colours read back stay within assertColor's tolerance.
     */
    static File write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of running queued main-thread work and sleeping 20 ms, about
        // 10 seconds in all. The last assert then fails the test if the condition is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the activity to start the given one, passing over the intents started before. */
    static Intent next(Activity from, Class<?> to) throws InterruptedException {
        // A one-element array, since the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each check drains started intents and throws away those for other activities. The
            // loop stops at the first match, so intents started after it stay queued.
            for (Intent started; found[0] == null && (started = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(to.getName())) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static ShadowActivity.IntentForResult click(Activity activity, int id, int requestCode) {
        // Expects the click to start an activity for result and checks its request code, such as
        // 291 for the gallery and 294 for the camera.
        activity.findViewById(id).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    static MainActivity home() {
        // setup takes the activity through create, start and resume, so its views and its
        // permission request exist when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks the photo from the gallery on the home screen and opens the editor with it. */
    static FramesActivity openEditor() throws Exception {
        MainActivity main = home();
        ShadowActivity.IntentForResult request = click(main, R.id.btnGallery, 291);
        // The gallery request is answered with the file URI of a PNG written to the cache folder.
        File file = write(photo(), new File(main.getCacheDir(), "photo.png"), Bitmap.CompressFormat.PNG);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The editor is built from the intent MainActivity started. The looper is then idled so
        // that work the editor posts has run before pixels are read.
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, next(main, FramesActivity.class))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return frames;
    }

    static void assertColor(int expected, int actual) {
        // Checks blue, green and red in turn, each within 12, and ignores alpha. For RED (220, 30,
        // 30), an actual (210, 35, 28) passes, and a failure message shows the actual colour in
        // hex.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xff, (actual >> shift) & 0xff, 12);
        }
    }

    /** The composed picture's pixel at fractions of its width and height. */
    static int pixel(FramesActivity frames, float x, float y) {
        Bitmap shot = FramesActivity.captureView(frames.imageContainer);
        // Fractions scale to the shot's size and are truncated: on a 400-pixel-wide shot, .25
        // reads column 100. A fraction must stay below 1 to land inside the shot.
        return shot.getPixel((int) (x * shot.getWidth()), (int) (y * shot.getHeight()));
    }

    static void click(Activity activity, int id) {
        // Unlike the other click, this expects no result request, and it idles the looper so the
        // work the click posts finishes.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File appFolder() {
        // The folder the app saves into, named by the app_file_path string under external storage.
        // Tests also put a plain file here to make saving fail.
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_file_path));
    }

    @Test
    public void homeScreenOffersFourEntriesAsksPermissionsAndCallsAdsAndAnalytics() {
        MainActivity main = home();
        // Both permissions must be requested together, in this order, once setup ends.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // Each pair holds two buttons for one entry. Both must start the same action and
        // component, and each click consumes one started intent.
        int[][] entries = {{R.id.btnClickImage, R.id.btnCamera}, {R.id.btnFromGallery, R.id.btnGallery},
                {R.id.btnMyWork, R.id.btnWork}, {R.id.btnMoreApps, R.id.btnMore}};
        for (int[] entry : entries) {
            String[] started = new String[2];
            for (int i = 0; i < 2; i++) {
                main.findViewById(entry[i]).performClick();
                Intent intent = shadowOf(main).getNextStartedActivity();
                started[i] = intent.getAction() + " " + intent.getComponent();
            }
            assertEquals(started[0], started[1]);
        }
        // Ads and analytics are checked only through log lines under these tags.
        assertFalse(ShadowLog.getLogsForTag("AdManager").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("Analytics").isEmpty());
    }

    @Test
    public void galleryPickOpensTheEditorWithThePhoto() throws Exception {
        FramesActivity frames = openEditor();
        // The progress dialog shown while loading must be gone once the editor opens, and the
        // loaded bitmap keeps the photo's red left side.
        assertFalse(MainActivity.progressDialog.isShowing());
        assertColor(RED, MainActivity.loadedBitmap.getPixel(10, 100));
        // Red on the left quarter and blue on the right quarter show the photo is composed
        // unmirrored.
        assertColor(RED, pixel(frames, .25f, .5f));
        assertColor(BLUE, pixel(frames, .75f, .5f));
    }

    /** The media scanner, a host that the camera intent calls: it answers with the scanned file's URI. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startMediaScanner() {
        // Runs before every test, so the camera path always finds the scanner under the media
        // store's authority.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    private FramesActivity capture(boolean recreate) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity.IntentForResult request = click(controller.get(), R.id.btnCamera, 294);
        // A progress dialog must already be showing while the camera request is still out.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The location the activity asked the camera to write the photo to.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (recreate) {
            // Recreating the activity between request and result checks that the photo is still
            // found after the activity instance is rebuilt.
            controller.recreate();
        }
        MainActivity main = controller.get();
        // Writes the photo where asked and returns an empty result intent, so the activity can
        // find the photo only through the path it asked for.
        write(photo(), new File(output.getPath()), Bitmap.CompressFormat.JPEG);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        Intent editor = next(main, FramesActivity.class);
        // Blue near the right edge of the loaded bitmap shows the photo was read unmirrored.
        assertColor(BLUE, MainActivity.loadedBitmap.getPixel(MainActivity.loadedBitmap.getWidth() - 10, 100));
        return Robolectric.buildActivity(FramesActivity.class, editor).setup().get();
    }

    @Test
    public void cameraCaptureOpensTheEditorWithThePhoto() throws Exception {
        capture(false);
    }

    @Test
    public void cameraCaptureSurvivesRecreatingTheHomeScreen() throws Exception {
        capture(true);
    }

    @Test
    public void moreAppsOpensTheStoreLink() {
        MainActivity main = home();
        main.findViewById(R.id.btnMore).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link opened must be exactly the moreapps_url string.
        assertEquals(main.getString(R.string.moreapps_url), intent.getDataString());
    }

    /** Goes from the home screen to My work with the given pictures saved. */
    static ViewFilesActivity myWork(int pictures) throws Exception {
        MainActivity main = home();
        // Opening My work must create the app folder before any picture is written there.
        main.findViewById(R.id.btnMyWork).performClick();
        assertTrue(appFolder().isDirectory());
        for (int i = 0; i < pictures; i++) {
            // Names the files 0_Image.png, 1_Image.png and so on. They are written before
            // ViewFilesActivity is built, so it lists them.
            write(photo(), new File(appFolder(), i + "_Image.png"), Bitmap.CompressFormat.PNG);
        }
        ViewFilesActivity files = Robolectric.buildActivity(ViewFilesActivity.class,
                next(main, ViewFilesActivity.class)).setup().get();
        GridView grid = files.findViewById(R.id.gridview);
        // Pumps the looper until the grid shows one cell per picture.
        waitUntil(() -> grid.getChildCount() == pictures);
        return files;
    }

    static DoneActivity tap(ViewFilesActivity files, int position) throws Exception {
        GridView grid = files.findViewById(R.id.gridview);
        // The position doubles as the item id. The DoneActivity intent that starts must carry the
        // tapped picture's path as IMG_PATH.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent intent = next(files, DoneActivity.class);
        assertEquals(ViewFilesActivity.imagePaths.get(position), intent.getStringExtra("IMG_PATH"));
        DoneActivity done = Robolectric.buildActivity(DoneActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return done;
    }

    @Test
    public void myWorkShowsTheSavedPicturesAndATapOpensOne() throws Exception {
        ViewFilesActivity files = myWork(2);
        View cell = ((GridView) files.findViewById(R.id.gridview)).getChildAt(1);
        assertTrue(cell instanceof SquareImageView);
        assertEquals(R.id.picture, cell.getId());
        // Tapping the second picture opens the pager on item 1.
        assertEquals(1, tap(files, 1).pager.getCurrentItem());
        // Counts the process's open file descriptors before 20 decodes. Allowing fewer than 10
        // more afterwards fails any decode that leaves one open each time.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            assertNotNull(PhotoPagerAdapter.decodeSampledBitmap(ViewFilesActivity.imagePaths.get(0), 440, 600));
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void frameIsChosenFromItsGallery() throws Exception {
        FramesActivity frames = openEditor();
        click(frames, R.id.llframe);
        assertEquals(View.VISIBLE, frames.frameGallery.getVisibility());
        // The frame gallery offers 19 frames, and the effect gallery below offers 16 effects.
        assertEquals(19, frames.frameGallery.getAdapter().getCount());
        // Picking position 2 shows the frame whose thumbnail is thum3. The composed corner takes
        // that thumbnail's colour at (5, 5), while the photo's red still shows inside.
        frames.frameGallery.performItemClick(null, 2, 2);
        Bitmap thumbnail = BitmapFactory.decodeResource(frames.getResources(), R.drawable.thum3);
        assertColor(thumbnail.getPixel(5, 5), pixel(frames, .01f, .01f));
        assertColor(RED, pixel(frames, .25f, .5f));
    }

    @Test
    public void effectIsAppliedFromItsGallery() throws Exception {
        FramesActivity frames = openEditor();
        click(frames, R.id.effect);
        assertEquals(View.VISIBLE, frames.effectGallery.getVisibility());
        assertEquals(16, frames.effectGallery.getAdapter().getCount());
        // Position 15 is the last effect and turns the photo gray: red, green and blue come out
        // equal, and red moves more than 50 away from the photo's 220.
        frames.effectGallery.performItemClick(null, 15, 15);
        shadowOf(Looper.getMainLooper()).idle();
        int gray = pixel(frames, .25f, .5f);
        assertColor(Color.rgb(Color.green(gray), Color.green(gray), Color.green(gray)), gray);
        assertTrue(Math.abs(Color.red(gray) - Color.red(RED)) > 50);
    }

    /** Opens the text editor from the editor and returns its result to it. */
    static TextView addText(FramesActivity frames, String words) {
        // Opens the text editor with request code 1, fills it in and applies it, then hands its
        // result code and intent back to the editor by hand.
        ShadowActivity.IntentForResult request = click(frames, R.id.lltext, 1);
        TextActivity text = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        ((EditText) text.findViewById(R.id.tvw)).setText(words);
        ((SeekBar) text.findViewById(R.id.seekbarRound)).setProgress(40);
        text.findViewById(R.id.btnApply).performClick();
        shadowOf(frames).receiveResult(request.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return frames.overlayView;
    }

    static MotionEvent touch(int action, float... xy) {
        // Each x, y pair becomes one pointer whose id is its index. touch(MOVE, 10, 20, 30, 40)
        // gives pointer 0 at (10, 20) and pointer 1 at (30, 40); an odd last value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. X and y precision are 1, and meta state, buttons,
        // device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void textIsAddedAndDraggedAndSavedWithThePicture() throws Exception {
        FramesActivity frames = openEditor();
        TextView overlay = addText(frames, "MMMM");
        // The overlay must sit inside the container that pixel() and saving capture.
        assertEquals(frames.imageContainer, overlay.getParent());
        assertEquals("MMMM", overlay.getText().toString());
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // A drag from (10, 10) to (60, 80) must leave the overlay's margins at 50 and 70, the
        // drag's full distance.
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 80));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals(50, params.leftMargin);
        assertEquals(70, params.topMargin);
        shadowOf(Looper.getMainLooper()).idle();
        click(frames, R.id.save);
        Bitmap saved = BitmapFactory.decodeFile(frames.savedFile.getPath());
        int textColor = frames.getResources().getColor(R.color.btn_pressed_color);
        boolean found = false;
        // Searches the overlay's area of the saved picture for a pixel within 8 of the text colour
        // in red and green. It reads saved pixels at container coordinates, so it relies on the
        // saved picture matching the container's size.
        for (int x = overlay.getLeft(); x < overlay.getRight() && !found; x++) {
            for (int y = overlay.getTop(); y < overlay.getBottom() && !found; y++) {
                found = Math.abs(Color.green(saved.getPixel(x, y)) - Color.green(textColor)) < 8
                        && Math.abs(Color.red(saved.getPixel(x, y)) - Color.red(textColor)) < 8;
            }
        }
        assertTrue(found);
    }

    @Test
    public void swapMirrorsThePhoto() throws Exception {
        FramesActivity frames = openEditor();
        click(frames, R.id.swap);
        // After swap the sides trade places: the left quarter is blue and the right quarter red.
        assertColor(BLUE, pixel(frames, .25f, .5f));
        assertColor(RED, pixel(frames, .75f, .5f));
    }

    @Test
    public void composedPictureBecomesTheWallpaper() throws Exception {
        FramesActivity frames = openEditor();
        click(frames, R.id.llsetwallpaper);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(frames)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper is the whole composed picture at the container's width, with the photo's
        // red still on its left.
        assertEquals(frames.imageContainer.getWidth(), wallpaper.getWidth());
        assertColor(RED, wallpaper.getPixel(wallpaper.getWidth() / 4, wallpaper.getHeight() / 2));
    }

    @Test
    public void saveWritesOnePngIntoTheAppFolderAndScansIt() throws Exception {
        FramesActivity frames = openEditor();
        File blocked = appFolder();
        // A plain file where the app folder belongs stops the folder from being made, so save must
        // leave savedFile null.
        assertTrue(blocked.createNewFile());
        click(frames, R.id.save);
        assertNull(frames.savedFile);
        blocked.delete();
        // With the path free again, llsave followed by save produces the file.
        click(frames, R.id.llsave);
        click(frames, R.id.save);
        File[] saved = appFolder().listFiles();
        // Exactly one PNG, so the blocked attempt must have left nothing behind.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved picture matches the composed one at its top-left corner.
        assertColor(pixel(frames, .01f, .01f), picture.getPixel(1, 1));
        assertColor(RED, picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2));
        // Only the successful save broadcasts a scan request, and that request names the saved
        // file.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void shareSavesFirstAndSendsThePicture() throws Exception {
        FramesActivity frames = openEditor();
        assertTrue(appFolder().createNewFile());
        click(frames, R.id.share);
        // While saving is blocked, share starts nothing, so sending depends on a successful save.
        assertNull(shadowOf(frames).getNextStartedActivity());
        appFolder().delete();
        click(frames, R.id.share);
        Intent chooser = shadowOf(frames).getNextStartedActivity();
        // Share starts a chooser wrapping an ACTION_SEND intent whose stream is the one file just
        // saved.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(appFolder().listFiles()[0]), stream);
    }

    @Test
    public void backClosesAnOpenGalleryBeforeLeaving() throws Exception {
        FramesActivity frames = openEditor();
        click(frames, R.id.frame);
        // The first back only hides the open frame gallery; the second back finishes the editor.
        frames.onBackPressed();
        assertEquals(View.INVISIBLE, frames.frameGallery.getVisibility());
        assertFalse(frames.isFinishing());
        frames.onBackPressed();
        assertTrue(frames.isFinishing());
    }

    @Test
    public void photoIsDraggedAndTurnedByTouch() throws Exception {
        FramesActivity frames = openEditor();
        View preview = frames.previewView;
        assertTrue(preview instanceof PreviewView);
        float w = preview.getWidth(), h = preview.getHeight();
        // Before the drag, 60% across shows the photo's blue right half.
        assertColor(BLUE, pixel(frames, .6f, .5f));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 2, h / 2));
        // A one-finger drag right by a quarter of the width moves the photo so the same spot shows
        // red.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, w * .75f, h / 2));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, w * .75f, h / 2));
        assertColor(RED, pixel(frames, .6f, .5f));

        frames = openEditor();
        preview = frames.previewView;
        // The height fraction of the point 60 pixels above the centre, where the turn check looks.
        float top = (h / 2 - 60) / h;
        assertColor(BLUE, pixel(frames, .6f, top));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 2 - 60, h / 2));
        // Pointer index 1 goes down, shifted into the action, so the view records both fingers 120
        // apart on a horizontal line.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                w / 2 - 60, h / 2, w / 2 + 60, h / 2));
        // Both fingers swing to a vertical line through the same midpoint at the same distance, so
        // only a 90 degree turn applies. The red-blue split turns from vertical to horizontal,
        // with red above the centre and blue below.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, w / 2, h / 2 - 60, w / 2, h / 2 + 60));
        assertColor(RED, pixel(frames, .6f, top));
        assertColor(BLUE, pixel(frames, .6f, 1 - top));
    }

    @Test
    public void textEditorReturnsItsChoicesAndCancelReturnsNothing() throws Exception {
        FramesActivity frames = openEditor();
        ShadowActivity.IntentForResult request = click(frames, R.id.text, 1);
        TextActivity text = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        ((EditText) text.findViewById(R.id.tvw)).setText("Hello");
        ((SeekBar) text.findViewById(R.id.seekbarRound)).setProgress(20);
        ((Gallery) text.findViewById(R.id.fontGalley)).setSelection(2);
        // Lets the font gallery's selection settle before the style and colour buttons are used.
        shadowOf(Looper.getMainLooper()).idle();
        click(text, R.id.btnBI);
        // btnBI sets bold italic on the editor's text.
        assertEquals(Typeface.BOLD_ITALIC, text.editText.getTypeface().getStyle());
        click(text, R.id.btnColor);
        // btnColor opens a colour picker dialog, and its positive button accepts the colour.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(text, R.id.llapply);
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        assertEquals("Hello", result.getStringExtra("text"));
        // Seek bar progress 20 comes back as text size 30, and font selection 2 comes back as
        // typeface 2.
        assertEquals(30, result.getIntExtra("textSize", 0));
        assertEquals(2, result.getIntExtra("textTypeface", 0));
        // The returned colour is the one now shown on the colour button.
        assertEquals(((ColorDrawable) text.colorButton.getBackground()).getColor(), result.getIntExtra("textColor", 0));

        // A second TextActivity from the same request checks that btnClear cancels with no result
        // intent.
        TextActivity cancelled = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        click(cancelled, R.id.btnClear);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals(null, shadowOf(cancelled).getResultIntent());
    }

    @Test
    public void savedPhotoIsSetAsWallpaperSharedAndDeletedAfterYes() throws Exception {
        DoneActivity done = tap(myWork(2), 1);
        File tapped = new File(ViewFilesActivity.imagePaths.get(1));
        // Setting the wallpaper from the saved file must give the system wallpaper a bitmap.
        click(done, R.id.done_setwallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(done)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Overwriting the file with text makes the next wallpaper attempt fail, and that failure
        // must show the error toast.
        try (FileOutputStream out = new FileOutputStream(tapped)) {
            out.write("not a picture".getBytes());
        }
        click(done, R.id.done_setwallpaper);
        assertEquals("Sorry! An error occurred.", ShadowToast.getTextOfLatestToast());
        click(done, R.id.lldone_share);
        // Share sends the tapped file's URI inside a chooser.
        Intent send = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(tapped), send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(done, R.id.done_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button closes the dialog but keeps both the file and the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertTrue(tapped.exists());
        assertFalse(done.isFinishing());

        // lldone_delete opens the same confirmation. Its negative button deletes the file, leaving
        // one of the two pictures, finishes the screen and returns to My work with a toast.
        click(done, R.id.lldone_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tapped.exists());
        assertEquals(1, appFolder().listFiles().length);
        assertTrue(done.isFinishing());
        next(done, ViewFilesActivity.class);
        assertTrue(ShadowToast.showedToast("Image deleted Successfully ."));
    }
}
