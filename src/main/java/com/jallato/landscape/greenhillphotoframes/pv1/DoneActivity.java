/*
 * Shows a swipeable pager of saved images, starting at the index passed in the intent extra "pos",
 * and lets the user set the visible image as wallpaper, share it, or delete it. The pager adapter
 * and every action read the same static ViewFilesActivity.imagePaths list, and the action to run
 * is chosen by currentPage, which the page-scroll listener keeps updated. Deleting removes the
 * file, asks the media scanner to drop its store entry, then finishes both this screen and the
 * running ViewFilesActivity and starts a new ViewFilesActivity. Banner and interstitial ads load
 * on create, and the interstitial is shown after each wallpaper attempt.
 */
package com.jallato.landscape.greenhillphotoframes.pv1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jallato.ads.AdManager;
import com.jallato.analyticsconfig.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DoneActivity extends Activity implements View.OnClickListener {
    private static String logTag = "Sample Labs";
	private String currentPath;
	ViewPager pager;
	Button setWallpaperButton, shareButton, deleteButton;
	LinearLayout setWallpaperLayout, shareLayout, deleteLayout;

	WallpaperManager wallpaperManager;
	private int screenHeight, screenWidth;
    private AdManager adHelper=null;
    /**
     * Starts as the "pos" extra; the scroll listener later overwrites it with the pager's current
     * item.
     */
    private int position=0;
    /**
     * Index into imagePaths that share, delete and wallpaper all use; it stays 0 until
     * onPageScrolled first reports a page.
     */
    private int currentPage=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_done);

        adHelper = new AdManager(this);
        adHelper.loadBanner();
        adHelper.loadInterstitial();
        MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "OnCreate Metohd");

        // The launching intent must carry an extras bundle; a missing "pos" key yields 0.
        position = getIntent().getExtras().getInt("pos");
		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter and the actions index the same static list, so it must not change while this
		// screen is open.
		PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(this,
                ViewFilesActivity.imagePaths);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(position);

		// get screen dimensions
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Used as the minimum decode size and as the suggested wallpaper dimensions.
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		setWallpaperLayout = (LinearLayout) findViewById(R.id.lldone_setwallpaper);
		setWallpaperLayout.setOnClickListener(this);

		shareLayout = (LinearLayout) findViewById(R.id.lldone_share);
		shareLayout.setOnClickListener(this);

		deleteLayout = (LinearLayout) findViewById(R.id.lldone_delete);
		deleteLayout.setOnClickListener(this);

		setWallpaperButton = (Button) findViewById(R.id.done_setwallpaper);
		setWallpaperButton.setOnClickListener(this);

		shareButton = (Button) findViewById(R.id.done_share);
		shareButton.setOnClickListener(this);

		deleteButton = (Button) findViewById(R.id.done_delete);
		deleteButton.setOnClickListener(this);

		wallpaperManager = WallpaperManager.getInstance(this);


		// Returning false leaves the touch unconsumed, so the pager still handles swipes itself.
		pager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// this will keep track of the previous and current scroll state
			private boolean wasIdle = true;
			private boolean settling = false;
			// pixel offsets used to track the size of the drag
			ArrayList<Integer> offsets = new ArrayList<Integer>();

			@Override
			public void onPageSelected(int position) {
				// Pager scrolled to another page

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// A SETTLING state that follows a non-idle state marks the finger lifting after a
				// drag; settling then tells the next onPageScrolled call to judge the swipe
				// direction.
				if (!wasIdle && state == ViewPager.SCROLL_STATE_SETTLING) {
					// we were not settling then user lifted his finger
					wasIdle = true;
					settling = true;
				} else {
					wasIdle = false;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// keep track of all the drag offsets
				offsets.add(positionOffsetPixels);
				// During a scroll this is the index of the leftmost visible page, so it can lag
				// behind the page being swiped to.
				currentPage = position;

				try {
					if (settling) {
						// Compares the third recorded offset with the latest to tell the swipe
						// direction; with fewer than three offsets get(2) throws, the empty catch
						// swallows it, and settling stays true for the next call.
						if (offsets.get(2) < offsets.get(offsets.size() - 1)) {
							DoneActivity.this.position = pager.getCurrentItem();
							pager.setCurrentItem(DoneActivity.this.position++);
						} else if (offsets.get(2) > offsets.get(offsets
								.size() - 1)) {
							DoneActivity.this.position = pager.getCurrentItem();
							pager.setCurrentItem(DoneActivity.this.position--);
						}
						settling = false;
						// A fresh list so the next drag is measured from its own first offsets.
						offsets = new ArrayList<Integer>();
					}
				} catch (Exception e) {
				}

			}
		});
	}

	// image resize 
	public static Bitmap decodeSampledBitmap(String path, int reqW, int reqH) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// First pass reads only the image size, so no pixels are allocated.
			o.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(path)) {
				BitmapFactory.decodeStream(in, null, o);
			}

			int scale = 1;
			// Doubles scale while halving still keeps both sides at or above the request; a
			// 4000x3000 file with a 1000x700 request goes 1, 2, 4 and stops at 4, since 500 is
			// below 1000, giving a 1000x750 bitmap.
			while (o.outWidth / scale / 2 >= reqW && o.outHeight / scale / 2 >= reqH) {
                scale *= 2;
            }

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// Second pass decodes the pixels, subsampled by the power-of-two scale.
			o2.inSampleSize = scale;
			try (FileInputStream in = new FileInputStream(path)) {
				b = BitmapFactory.decodeStream(in, null, o2);
			}
		} catch (IOException e) {
            Log.d(logTag, "decodeFile: "+e);
		}
		// Null when the file cannot be opened or decoded.
		return b;
	}

	
	/**
	 * On API 14 and later it scans the single path, and when deleteFlag is set the scan callback
	 * deletes the resulting content URI; older versions broadcast a media-mounted intent for the
	 * whole external storage root.
	 */
	public void refreshMediaStore(String path, final boolean deleteFlag) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			MediaScannerConnection.scanFile(this, new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							// The scanner can report a null URI, for example when it found nothing
							// to index.
							if(deleteFlag && uri!=null){
								getApplicationContext().getContentResolver().delete(uri, null, null);
							}
					}
				});
		} else {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}

	
	@Override
	public void onClick(View v) {
		// Each action has both a layout and a button, and both ids route to the same method.
		switch (v.getId()) {
		case R.id.lldone_setwallpaper:
		case R.id.done_setwallpaper:
			setAsWallpaper();
			break;
		case R.id.lldone_share:
		case R.id.done_share:
			shareImage();
			break;
		case R.id.lldone_delete:
		case R.id.done_delete:
			confirmDelete();
			break;
		}

	}

	// Set active wallpaper of the device
	
	public void setAsWallpaper() {
		try {
			currentPath = ViewFilesActivity.imagePaths.get(currentPage);
			Bitmap b = decodeSampledBitmap(currentPath, screenWidth, screenHeight);
			// Turning a failed decode into an IOException sends it to the same error toast as a
			// failing setBitmap.
			if (b == null) {
				throw new IOException("Could not decode " + currentPath);
			}
			wallpaperManager.setBitmap(b);
			wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
			Toast.makeText(getApplicationContext(), "Wallpaper set successfully" ,Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "Sorry! An error occurred." ,Toast.LENGTH_SHORT).show();
		}
        // Runs after both success and failure.
        adHelper.showInterstitial();
	}



	
	public void shareImage() {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		// The MIME type is fixed as image/jpg whatever format the file has.
		share.setType("image/jpg");
		String subject = getResources().getString(R.string.app_name);
		share.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		share.putExtra(android.content.Intent.EXTRA_TEXT, "Hey!\n" + "Try this awesome app '"
				+ subject
				+ "' at\nhttps://play.google.com/store/apps/details?id="
                + getPackageName() + ".\nThis photo Frame has been shared with you..\n");
		currentPath = ViewFilesActivity.imagePaths.get(currentPage);

		share.putExtra(android.content.Intent.EXTRA_STREAM,
				Uri.fromFile(new File(currentPath)));

		startActivity(Intent.createChooser(share, "Share Via"));
	}

	
	public void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DoneActivity.this);
		builder.setTitle("Confirm Exit...");
		builder.setMessage("Are you sure, you want to delete?");
		// The positive button is labelled NO and only dismisses; the negative button, labelled
		// YES, performs the delete.
		builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						currentPath = ViewFilesActivity.imagePaths.get(currentPage);
						// The media store is refreshed only when the file was actually removed.
						if (new File(currentPath).delete()) {
                            Toast.makeText(getApplicationContext(), "Image deleted Successfully .", Toast.LENGTH_LONG).show();
                            refreshMediaStore(currentPath, true);
						} else {
                            Toast.makeText(getApplicationContext(), "Image not deleted .", Toast.LENGTH_LONG).show();
						}
						dialog.dismiss();
						// Runs whether or not the delete succeeded, replacing the list screen with
						// a new instance.
						ViewFilesActivity.activityInstance.finish();
						Intent intent = new Intent(DoneActivity.this, ViewFilesActivity.class);
						startActivity(intent);
						finish();
					}
				});
		// Back and outside taps cannot close the dialog, so one of the two buttons must be
		// pressed.
		builder.setCancelable(false);
		builder.show();
	}
}
