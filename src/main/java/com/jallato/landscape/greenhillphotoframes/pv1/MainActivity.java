/*
 * Starts the photo flow. A camera or gallery tap shows a loading dialog and launches an
 * ImageChooserManager. The system result returns through onActivityResult into that manager, and
 * its listener callbacks use Glide to load the chosen image's thumbnail into the static
 * loadedBitmap before FramesActivity opens with the original path. The chooser's type code and
 * path are kept in fields and written to the saved state, so restoreChooser can rebuild the
 * manager if the activity was recreated while the chooser was open. The other two entries open the
 * saved-work screen or an external link, and each logs an analytics event.
 */
package com.jallato.landscape.greenhillphotoframes.pv1;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jallato.ads.AdManager;
import com.jallato.analyticsconfig.MyApplication;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;

/**
 * Home screen with four entry points, each reachable from both a layout and a button sharing one
 * case in onClick; chooser results arrive through the ImageChooserListener methods.
 */
public class MainActivity extends Activity implements View.OnClickListener, ImageChooserListener {

    Button workButton, moreButton, cameraButton, galleryButton;
    /**
     * Static, so the bitmap set in loadBitmap outlives this activity instance and can be reached
     * from other classes.
     */
    public static Bitmap loadedBitmap;
    /**
     * Static and shared by showProgressDialog, onActivityResult and onImageChosen. In this class
     * it is dismissed only on a non-OK or unknown result, or when no original path comes back.
     */
    public static ProgressDialog progressDialog;
    AdManager adHelper = null;
    private ImageChooserManager imageChooser;
    /**
     * Holds the value returned by choose(). restoreChooser passes it to reinitialize, and it is
     * saved across recreation under chooser_path.
     */
    private String chooserPath;
    /**
     * Holds 291 or 294, as set by the pick methods, and stays 0 until one of them runs.
     */
    private int chooserType;
    private String originalPath;
    private String logTag = "Brightleaf Labs";
    /**
     * Set once onImageChosen runs and saved with the instance state. When it is restored as true,
     * onRestoreInstanceState calls populateData.
     */
    private boolean resultOver = false;

    /**
     * Lets loadBitmap tell its caller that loadedBitmap has been set.
     */
    interface DoneCallback {
        void onLoaded();
    }

    /**
     * The dialog is indeterminate and the user can cancel it. Nothing in the started thread closes
     * it.
     */
    public void showProgressDialog() {
        progressDialog = ProgressDialog.show(MainActivity.this, "Please wait ...", "Loading Image ..", true);
        progressDialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interstitial is created and starts loading before restoreState receives the saved
        // bundle, which is null on a first launch.
        adHelper = new AdManager(this);
        adHelper.initInterstitial();
        adHelper.loadInterstitial();
        adHelper.restoreState(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "OnCreate Method");

        adHelper.loadBanner();
        // Requests storage and camera access on API 23 and above. The entry points below are wired
        // whatever the user answers.
        checkPermissions();
        LinearLayout clickLayout = (LinearLayout) findViewById(R.id.btnClickImage);
        LinearLayout fromGalleryLayout = (LinearLayout) findViewById(R.id.btnFromGallery);
        LinearLayout myWorkLayout = (LinearLayout) findViewById(R.id.btnMyWork);
        LinearLayout moreAppsLayout = (LinearLayout) findViewById(R.id.btnMoreApps);

        clickLayout.setOnClickListener(this);
        fromGalleryLayout.setOnClickListener(this);
        myWorkLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);

        moreButton = (Button) findViewById(R.id.btnMore);
        cameraButton = (Button) findViewById(R.id.btnCamera);
        galleryButton = (Button) findViewById(R.id.btnGallery);
        workButton = (Button) findViewById(R.id.btnWork);

        moreButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        workButton.setOnClickListener(this);
    }

    /**
     * The codes must match those passed to ImageChooserManager in pickFromGallery and
     * pickFromCamera; any other or non-OK result only closes the dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 291: gallery pick, 294: camera capture
        if (resultCode == RESULT_OK && (requestCode == 291 || requestCode == 294)) {
            // If the activity was recreated while another app was in front, the manager field is
            // null here, so it is rebuilt from the restored chooserType and chooserPath before
            // submit.
            if (imageChooser == null) {
                restoreChooser();
            }
            // submit hands the result to the manager, which reports through the listener set on
            // it: onImageChosen, onImagesChosen or onError.
            imageChooser.submit(requestCode, data);
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnClickImage:
            case R.id.btnCamera:
                // The dialog is shown before the chooser launches, so it covers the time until
                // onImageChosen or onActivityResult handles the outcome.
                showProgressDialog();
                pickFromCamera();
                break;
            case R.id.btnFromGallery:
            case R.id.btnGallery:
                showProgressDialog();
                pickFromGallery();
                break;

            case R.id.btnWork:
            case R.id.btnMyWork:

                // Creates the folder if it is absent so ViewFilesActivity has a directory to list.
                // If app_file_path names several levels, mkdir creates only the last one.
                File dir = new File(Environment.getExternalStorageDirectory().toString(), getString(R.string.app_file_path));
                if (!dir.exists()) {
                    dir.mkdir();
                }

                Intent intent = new Intent(getApplicationContext(), ViewFilesActivity.class);
                startActivity(intent);

                MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", getString(R.string.mycreation));

                break;

            case R.id.btnMore:
            case R.id.btnMoreApps:

                // Opens the moreapps_url string in whatever app handles ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getString(R.string.moreapps_url))));

                MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", getString(R.string.more_apps));
                break;

        }
    }

    /**
     * Returns true when both WRITE_EXTERNAL_STORAGE and CAMERA are held, and always below API 23,
     * where grants come at install. Otherwise it requests both with request code 1 and returns
     * false.
     */
    public boolean checkPermissions() {
        boolean flg = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                Log.v("A", "Permission is granted");
            } else {

                Log.v("A", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                flg = false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("A", "Permission is granted");

        }
        return flg;
    }

    /**
     * Glide loads the file at path as a Bitmap, bound to this activity's lifecycle.
     * onResourceReady stores it and then calls doneCallback. If the load fails, onResourceReady is
     * not called, so doneCallback does not run.
     */
    private void loadBitmap(String path, final DoneCallback doneCallback) {
        Glide.with(this)
                .load(path)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        loadedBitmap = Bitmap.createBitmap(resource);
                        doneCallback.onLoaded();
                    }
                });
    }

    /**
     * choose() launches the capture. The path it returns is kept so restoreChooser can rebuild the
     * same chooser after recreation. An exception is printed and the method returns.
     */
    private void pickFromCamera() {
        // Recorded so restoreChooser rebuilds a camera chooser with the same code.
        chooserType = 294;
        imageChooser = new ImageChooserManager(this,
                294, true);
        imageChooser.setImageChooserListener(this);
        try {
            chooserPath = imageChooser.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like pickFromCamera with code 291, and also puts EXTRA_ALLOW_MULTIPLE in the extras
     * and calls clearOldFiles before choose.
     */
    private void pickFromGallery() {
        chooserType = 291;
        imageChooser = new ImageChooserManager(this,
                291,
                true);

        Bundle extras = new Bundle();

        extras.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, true);
        imageChooser.setExtras(extras);
        imageChooser.setImageChooserListener(this);
        imageChooser.clearOldFiles();

        try {
            chooserPath = imageChooser.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // The body runs on the UI thread because it starts a Glide load and an activity and
        // touches the dialog.
        runOnUiThread(new Runnable() {
            public void run() {
                // Set before the null check, so a result with no original path is still saved as
                // finished.
                resultOver = true;
                originalPath = image.getFilePathOriginal();
                Log.i(logTag,
                        "Chosen Image: Is not null");
                if (originalPath != null) {
                    loadBitmap(image.getFileThumbnail(), new DoneCallback() {
                        @Override
                        public void onLoaded() {
                            // The loaded bitmap comes from image.getFileThumbnail(), but the next
                            // screen gets originalPath.
                            startActivity(new Intent(getApplicationContext(), FramesActivity.class).putExtra("Image", originalPath));
                        }
                    });
                } else {
                    // With no original path nothing is loaded, so the flow ends and the dialog
                    // closes.
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the manager from the fields alone. If no pick method or restore has set them,
     * chooserType is 0 and chooserPath is null here.
     */
    private void restoreChooser() {
        imageChooser = new ImageChooserManager(this, chooserType, true);
        imageChooser.setImageChooserListener(this);
        imageChooser.reinitialize(chooserPath);
    }

    /**
     * Shows the reason as a long toast on the UI thread and leaves the loading dialog as it is.
     */
    @Override
    public void onError(final String reason) {
        runOnUiThread(new Runnable() {
            public void run() {
                Log.i(logTag,
                        "OnError: " + reason);
                Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    @Override
    public void onImagesChosen(ChosenImages images) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each key here must match the one read in onRestoreInstanceState. originalPath is stored
        // under orig.
        outState.putBoolean("activity_result_over", resultOver);
        outState.putInt("chooser_type", chooserType);
        outState.putString("chooser_path", chooserPath);
        outState.putString("orig", originalPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The two key checks restore two groups: the chooser's type and path, then the finished
        // flag and the original path.
        if (savedInstanceState.containsKey("chooser_type")) {
            chooserType = savedInstanceState.getInt("chooser_type");
            chooserPath = savedInstanceState.getString("chooser_path");
        }
        if (savedInstanceState.containsKey("activity_result_over")) {
            resultOver = savedInstanceState.getBoolean(
                    "activity_result_over");
            originalPath = savedInstanceState.getString("orig");
        }

        // populateData only writes a log line, so a restored finished result leads to no further
        // work.
        if (resultOver) {
            populateData();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void populateData() {
        Log.i(logTag,
                "Populating Data");
    }
}
