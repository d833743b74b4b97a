package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for an image-chooser library that no registry serves: starts the gallery (291) or the
 * camera (294) for a result, takes the picture into a folder of its own, writes a smaller copy that
 * fits the screen and hands both paths to the listener, on a worker thread.
 */
public class ImageChooserManager {
    private static final int PICK = 291, CAPTURE = 294;
    private final Activity activity;
    private final int type;
    private final boolean smaller;
    private final File folder;
    private ImageChooserListener listener;
    private Bundle extras;
    private String path;

    public ImageChooserManager(Activity activity, int type, boolean smaller) {
        this.activity = activity;
        this.type = type;
        this.smaller = smaller;
        folder = activity.getExternalFilesDir("chooser");
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Extras for the pick intent. */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /** The capture path that choose() returned, handed back after the activity was recreated. */
    public void reinitialize(String path) {
        this.path = path;
    }

    /** Deletes the copies of earlier picks. */
    public void clearOldFiles() {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Starts the picker with the type as request code; returns the path a capture is written to. */
    public String choose() {
        Intent intent;
        if (type == CAPTURE) {
            File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
            path = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            if (extras != null) {
                intent.putExtras(extras);
            }
        }
        activity.startActivityForResult(intent, type);
        return path;
    }

    /** Handles the picker's result for the given request code. */
    public void submit(final int requestCode, final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = requestCode == PICK ? copyPicked(data) : new File(path == null ? "" : path);
                    if (!file.isFile() || file.length() == 0) {
                        throw new IOException("No picture was taken");
                    }
                    listener.onImageChosen(new ChosenImage(file.getAbsolutePath(), smaller ? writeSmaller(file) : file.getAbsolutePath()));
                } catch (IOException e) {
                    listener.onError(e.getMessage());
                }
            }
        }).start();
    }

    private File copyPicked(Intent data) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            throw new IOException("No picture was chosen");
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis());
        InputStream in = activity.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /** Halves the picture until it fits the screen and writes it beside the original. */
    private String writeSmaller(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > screen.widthPixels
                || options.outHeight / options.inSampleSize > screen.heightPixels) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("The chosen file is not a picture");
        }
        File small = new File(folder, file.getName() + "_small.jpg");
        OutputStream out = new FileOutputStream(small);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return small.getAbsolutePath();
    }
}
