/*
 * Lets the user dress up a photo taken from MainActivity: pick a frame, apply a colour effect,
 * mirror the image, add draggable text, then save, share or set the composed screen as wallpaper.
 * The photo is copied into originalBitmap; effects are always computed from that copy into
 * currentBitmap, which the PreviewView displays under the frame ImageView inside imageContainer.
 * Saving, sharing and the wallpaper all capture imageContainer as it is drawn on screen, so frame,
 * effect and text are flattened together. savedFile is shared state: every edit sets it to null,
 * and save and share only write a new PNG while it is null.
 */
package com.jallato.landscape.greenhillphotoframes.pv1;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallato.analyticsconfig.MyApplication;
import com.jallato.ads.AdManager;
import com.jallato.views.PreviewView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FramesActivity extends Activity implements
		View.OnClickListener {

	/******************************************************************
	 * 
	 * Variable Declaration
	 * 
	 ******************************************************************/
	private LinearLayout frameOption;
	private LinearLayout effectOption;
	private LinearLayout textOption;
	private LinearLayout swapOption;
	private LinearLayout wallpaperOption;
	private LinearLayout saveOption;
	private LinearLayout shareOption;
	/**
	 * Each bottom-bar action has both a LinearLayout and a Button, and onClick maps both ids to
	 * the same method.
	 */
	Button frameButton, effectButton, textButton, swapButton, saveButton, wallpaperButton, shareButton;
	ImageView frameImage;
	Gallery frameGallery, effectGallery;

	WallpaperManager wallpaperManager;
	int screenWidth, screenHeight;

	ViewGroup imageContainer;
	FrameLayout previewContainer;
	View previewView;
	/**
	 * originalBitmap is never altered by effects; currentBitmap is what the preview shows and
	 * starts out as the same object.
	 */
	Bitmap originalBitmap, currentBitmap;
	
	
	/**
	 * Creating the bitmap throws if the view has not been laid out yet, since a zero width or
	 * height is rejected. RGB_565 stores no alpha, so transparent parts of the view come out
	 * opaque in the result.
	 */
	public static Bitmap captureView(View view) {
		// create a bitmap object
		Bitmap screenshot = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.RGB_565);

		// inject the bitmap to a canvas
		Canvas canvas = new Canvas(screenshot);

		// draw the view to the canvas
		view.draw(canvas);

		// return the bitmap
		return screenshot;
	}

	
	/**
	 * preScale(-1, 1) flips the x axis; createBitmap with a matrix shifts the result back into
	 * positive coordinates, so the copy is a left-right mirror at the same size, with filtering
	 * on.
	 */
	public Bitmap mirrorBitmap(Bitmap source) {

		Matrix m = new Matrix();
		m.preScale(-1, 1);
		Bitmap dst = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), m, true);
		return dst;
	}

	/******************************************************************
	 * 
	 * Resolving Text
	 * 
	 ******************************************************************/
	// Drag offsets of the text overlay
	private int offsetX;
	private int offsetY;

	String overlayText;
	String[] fontFamilies;

	/**
	 * Holds only the most recently added text overlay; onTouch and the drag offsets act on this
	 * field.
	 */
	TextView overlayView;

	/** Drags the text overlay with touch. */
	private final class TextTouchListener implements View.OnTouchListener {

		/**
		 * The activity argument is not stored; the inner class reaches overlayView and
		 * imageContainer through its enclosing instance.
		 */
		public TextTouchListener(FramesActivity activity) {
			
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Raw coordinates are relative to the screen, so they do not shift as the dragged view
			// itself moves under the finger.
			final int X = (int) event.getRawX();
			final int Y = (int) event.getRawY();
			RelativeLayout.LayoutParams iLayoutParams;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				iLayoutParams = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
				// The finger's distance from the view's top-left corner is kept, e.g. leftMargin
				// 100 touched at x 130 gives offsetX 30.
				offsetX = X - iLayoutParams.leftMargin;
				offsetY = Y - iLayoutParams.topMargin;
				break;

			case MotionEvent.ACTION_MOVE:
				iLayoutParams = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
				// With offsetX 30, moving the finger to x 180 sets leftMargin 150, so the text
				// keeps the same position under the finger.
				iLayoutParams.leftMargin = X - offsetX;
				iLayoutParams.topMargin = Y - offsetY;
				iLayoutParams.rightMargin = -250;
				iLayoutParams.bottomMargin = -250;
				overlayView.setLayoutParams(iLayoutParams);
				break;
			}
			// Returning true consumes the gesture so later MOVE events keep arriving at this
			// listener.
			imageContainer.invalidate();
			return true;
		}
	}

	/********************************************************************
	 * 
	 * Frame Images List, Frame Images Thumbnails list, AdManager Class
	 * 
	 ********************************************************************/
	public Integer[] frameDrawables = { R.drawable.hdpf1, R.drawable.hdpf2,
			R.drawable.hdpf3, R.drawable.hdpf4, R.drawable.hdpf5,
			R.drawable.hdpf6, R.drawable.hdpf7, R.drawable.hdpf8,
			R.drawable.hdpf9, R.drawable.hdpf10, R.drawable.hdpf11,
			R.drawable.hdpf12, R.drawable.hdpf13, R.drawable.hdpf14,
			R.drawable.hdpf15, R.drawable.hdpf16, R.drawable.hdpf17,
			R.drawable.hdpf18, R.drawable.hdpf19 };

	/**
	 * Same length and order as frameDrawables (19 each), so a gallery position picks both the
	 * thumbnail and the full frame.
	 */
	public Integer[] thumbnailDrawables = { R.drawable.thum1,
			R.drawable.thum2, R.drawable.thum3, R.drawable.thum4,
			R.drawable.thum5, R.drawable.thum6, R.drawable.thum7,
			R.drawable.thum8, R.drawable.thum9, R.drawable.thum10,
			R.drawable.thum11, R.drawable.thum12, R.drawable.thum13,
			R.drawable.thum14, R.drawable.thum15, R.drawable.thum16,
			R.drawable.thum17, R.drawable.thum18, R.drawable.thum19 };

	AdManager adManager = null;

	// File for overwriting check
	File savedFile;

	int currentIndex = 0;

	/**
	 * True while either gallery is visible; the back button and the capture actions check it to
	 * hide the galleries first.
	 */
	boolean galleryShown = false;

	/******************************************************************
	 * 
	 * onCreate(Bundle)
	 * 
	 ******************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Ads are loaded at startup so the gallery and action methods can show them later.
		adManager = new AdManager(this);
		adManager.loadAds();

		MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "OnCreate Method");
		setContentView(R.layout.activity_frames);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Screen height sizes the gallery thumbnails; both values are passed to the wallpaper
		// manager as the desired size.
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		this.fontFamilies = getResources().getStringArray(R.array.FontFamily);

		/*
		 * Removes loader dialog
		 */
		MainActivity.progressDialog.dismiss();

		/* Set listeners to the buttons on lower bar */
		frameOption = (LinearLayout) findViewById(R.id.llframe);
		effectOption = (LinearLayout) findViewById(R.id.lleffect);
		textOption = (LinearLayout) findViewById(R.id.lltext);
		swapOption = (LinearLayout) findViewById(R.id.llswap);
		wallpaperOption = (LinearLayout) findViewById(R.id.llsetwallpaper);
		saveOption = (LinearLayout) findViewById(R.id.llsave);
		shareOption = (LinearLayout) findViewById(R.id.llshare);

		frameOption.setOnClickListener(this);
		effectOption.setOnClickListener(this);
		textOption.setOnClickListener(this);
		swapOption.setOnClickListener(this);
		wallpaperOption.setOnClickListener(this);
		saveOption.setOnClickListener(this);
		shareOption.setOnClickListener(this);

		// Initialize buttons
		frameButton = (Button) findViewById(R.id.frame);
		effectButton = (Button) findViewById(R.id.effect);
		textButton = (Button) findViewById(R.id.text);
		swapButton = (Button) findViewById(R.id.swap);
		wallpaperButton= (Button) findViewById(R.id.setwallpaper);
		saveButton = (Button) findViewById(R.id.save);
		shareButton = (Button) findViewById(R.id.share);

		frameButton.setOnClickListener(this);
		effectButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
		swapButton.setOnClickListener(this);
		wallpaperButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		wallpaperManager = WallpaperManager.getInstance(this);

		imageContainer = (ViewGroup) findViewById(R.id.galleryImageLayout);
		previewContainer = (FrameLayout) findViewById(R.id.camera_preview1);
		frameImage = (ImageView) findViewById(R.id.imageViewFrame);
		// Make a copy because it will be used to apply effects
		originalBitmap = Bitmap.createBitmap(MainActivity.loadedBitmap);
		// Both fields point to one bitmap until the first effect or mirror replaces currentBitmap.
		currentBitmap = originalBitmap;
		// PreviewView draws the photo; later changes reach it through its static setBitmap rather
		// than this instance.
		previewView = new PreviewView(this, originalBitmap);

		previewContainer.addView(previewView);

		// Frame Image Gallery
		frameGallery = (Gallery) findViewById(R.id.myGallery);
		frameGallery.setAdapter(new FrameAdapter(this));
		frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Setting the frame as background of the ImageView puts it over the preview;
				// savedFile is cleared because the composition changed.
				frameImage.setBackgroundResource(frameDrawables[position]);
				savedFile = null;
			}
		});

		// Image Effect Gallery
		Bitmap destroyableBitmap = Bitmap.createBitmap(MainActivity.loadedBitmap);

		effectGallery = (Gallery) findViewById(R.id.myGallery1);
		// The adapter renders all sixteen effect thumbnails from a second full-size copy of the
		// loaded photo, so this constructor does that work up front.
		effectGallery.setAdapter(new EffectAdapter(this,
				destroyableBitmap));
		effectGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The effect is computed from originalBitmap, not currentBitmap, so a new effect
				// replaces the earlier one instead of stacking, and an earlier mirror is not
				// carried over.
				currentBitmap = applyEffect(originalBitmap, position);
				PreviewView.setBitmap(currentBitmap);
				// Removing and re-adding the view makes the container lay out and draw the preview
				// again with the new bitmap.
				previewContainer.removeView(previewView);
				previewContainer.addView(previewView);
				savedFile = null;
			}
		});
	}

	/******************************************************************
	 * 
	 * onActivityResult(int, int, Intent)
	 * 
	 ******************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one openTextEditor uses, so this branch only handles results from
		// TextActivity.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				overlayText = data.getStringExtra("text");

				// textTypeface is an index into the FontFamily string array, whose entries are
				// asset paths; a missing extra reads as 0, the first font.
				Typeface typeface = Typeface.createFromAsset(getAssets(),
						this.fontFamilies[data.getExtras().getInt("textTypeface")]);

				overlayView = new TextView(this);
				overlayView.setText(overlayText);

				overlayView.setTextSize(data.getExtras().getInt("textSize"));
				overlayView.setTextColor(data.getExtras().getInt("textColor"));
				overlayView.setTypeface(typeface);

				// Added without layout params, the view takes the container's default ones; the
				// RelativeLayout cast in onTouch relies on imageContainer being a RelativeLayout.
				imageContainer.addView(overlayView);

				// Add dragging functionality
				overlayView.setOnTouchListener(new TextTouchListener(this));

				// Each confirmed text adds a new TextView, and earlier overlays stay on the image.
				savedFile = null;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void hideGalleries() {
		// INVISIBLE keeps the galleries' layout space, so hiding them does not move the image
		// container.
		frameGallery.setVisibility(View.INVISIBLE);
		effectGallery.setVisibility(View.INVISIBLE);
		galleryShown = false;
	}

	private void saveBitmap(Bitmap bitmap) {
		// Use the date to name the file
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The file name is the current time in yyyyMMdd_HHmmss form followed by _Image, plus the
		// .png extension below.
		String mainImageFileName = mdformat.format(new Date()) + "_Image";

		File appFile = new File(Environment.getExternalStorageDirectory().toString(), getString(R.string.app_file_path));
				
		if (!appFile.exists()) {
			// mkdir creates only the last directory level of the app path under external storage.
			appFile.mkdir();
		}

		// Set before writing, so the field names the new file and tells save and share it already
		// exists; the catch clears it again.
		savedFile = new File(appFile, mainImageFileName + ".png");

		try (FileOutputStream out = new FileOutputStream(savedFile)) {

			// 100 means no compression, the lower you go, the stronger the
			// compression; false means the picture was not written, as when storage is full
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("Could not write " + savedFile);
			}
			out.flush();
			out.close();

			// Show success message
			Toast.makeText(getApplicationContext(),
					"Image Saved Successfully", Toast.LENGTH_SHORT).show();

			// Add this file to system gallery
			scanFile(savedFile);

		} catch (IOException e) {
			// Not saved, so the next save or share writes the picture again.
			savedFile = null;
			e.printStackTrace();
		}
	}

	// Use this method to refresh the gallery with the latest image
	public void scanFile(File file) {
		// Broadcasting the file URI to the media scanner makes the new PNG appear in the system
		// gallery.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		intent.setData(contentUri);
		getApplicationContext().sendBroadcast(intent);
	}

	// Helper method to apply effect
	public Bitmap applyEffect(Bitmap input, int index) {

		// Index 0, and any index outside 1 to 15, returns the input unchanged, which is why the
		// first effect thumbnail is the plain photo.
		Bitmap output = input;
		switch (index) {

		case 1: {
			output = toSepia(input);
			break;
		}

		case 2: {
			// Colour filters multiply each channel by the given colour; Color.RED keeps red and
			// leaves green and blue near zero.
			output = applyColorFilter(input, Color.RED);
			break;

		}
		case 3: {
			output = applyColorFilter(input, Color.GREEN);
			break;
		}
		case 4: {
			output = applyColorFilter(input, Color.BLUE);
			break;

		}

		case 5: {
			output = applyColorFilter(input, Color.GRAY);
			break;

		}

		case 6: {
			output = applyColorFilter(input, Color.MAGENTA);
			break;

		}

		case 7: {
			output = applyColorFilter(input, Color.YELLOW);
			break;

		}

		case 8: {
			output = applyColorFilter(input, Color.rgb(50, 200, 50));
			break;

		}

		case 9: {
			output = applyColorFilter(input, Color.CYAN);
			break;

		}

		case 10: {
			output = applyColorFilter(input, Color.DKGRAY);
			break;

		}

		case 11: {
			output = applyColorFilter(input, Color.LTGRAY);
			break;

		}

		case 12: {
			output = applyColorFilter(input, Color.rgb(200, 100, 100));
			break;

		}
		case 13: {
			output = applyColorFilter(input, Color.rgb(200, 100, 200));
			break;

		}

		case 14: {
			output = applyColorFilter(input, Color.rgb(150, 150, 50));
			break;

		}

		case 15: {
			output = toGrayscale(input);
			break;

		}
		}
		return output;

	}

	public Bitmap toSepia(Bitmap src) {
		int width, height, depth;
		// Builds a new ARGB_8888 bitmap, then the loop sets every pixel from the source's
		// brightness with a warm tint; alpha is always written as opaque.
		height = src.getHeight();
		width = src.getWidth();
		Bitmap bmpSepia = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpSepia);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setScale(.3f, .3f, .3f, 1.0f);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(src, 0, 0, paint);
		for (int w = 0; w < width; w++) {
			for (int h = 0; h < height; h++) {

				int pixel = src.getPixel(w, h);
				// Average of the three channels: pixel (100, 150, 200) gives depth 150 and becomes
				// (190, 170, 150); (240, 240, 240) gives red 280 and green 260, clamped to 255,
				// and blue 240.
				depth = (Color.red(pixel) + Color.green(pixel) + Color
						.blue(pixel)) / 3;
				int r, g, b;
				r = depth + 40;
				g = depth + 20;
				b = depth;
				if (r > 255) {
					r = 255;
				}
				if (g > 255) {
					g = 255;
				}
				bmpSepia.setPixel(w, h, Color.rgb(r, g, b));
			}
		}
		return bmpSepia;
	}

	public Bitmap applyColorFilter(Bitmap src, int color) {

		Bitmap bmOut = Bitmap
				.createBitmap(src, 0, 0, src.getWidth() - 1, src.getHeight() - 1);

		Paint paint = new Paint();
		// LightingColorFilter multiplies each channel by the colour's channel over 255 and adds 1,
		// e.g. Color.GREEN turns (120, 80, 60) into (1, 81, 1).
		LightingColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(bmOut);
		canvas.drawBitmap(bmOut, 0, 0, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bmOut;

	}

	private Bitmap toGrayscale(Bitmap bmpOriginal) {
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns every pixel into a weighted grey of its channels while leaving alpha
		// alone.
		matrix.setSaturation(0);
		ColorMatrixColorFilter colorf = new ColorMatrixColorFilter(matrix);

		// The copy is mutable and ARGB_8888, so the canvas can draw the filtered image back onto
		// the same bitmap.
		Bitmap bmpGrayscaleP = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setColorFilter(colorf);
		new Canvas(bmpGrayscaleP).drawBitmap(bmpGrayscaleP, 0, 0, paint);
		return bmpGrayscaleP;
	}

	/******************************************************************
	 * 
	 * Back button handling
	 * 
	 ******************************************************************/
	@Override
	public void onBackPressed() {
		// The first back press only closes an open gallery; the next one releases originalBitmap's
		// pixels and leaves the screen.
		if (galleryShown) {
			hideGalleries();
		} else {
			originalBitmap.recycle();
			System.gc();
			super.onBackPressed();
		}
	}

	/******************************************************************
	 * 
	 * onDestroy()
	 * 
	 ******************************************************************/
	@Override
	protected void onDestroy() {
		// Releases the pixels of the copied photo when the activity ends, including when it is
		// closed by other means than back.
		originalBitmap.recycle();
		System.gc();
		super.onDestroy();
	}

	/******************************************************************
	 * 
	 * click Listeners to the buttons and options
	 * 
	 ******************************************************************/
	@Override
	public void onClick(View view) {
		// Every action is reached from two ids, the LinearLayout option and its Button; unknown
		// ids do nothing.
		switch (view.getId()) {

		case R.id.llframe: {
			showFrameGallery();
			break;
		}
		case R.id.frame: {
			showFrameGallery();
			break;
		}
		case R.id.lleffect: {
			showEffectGallery();
			break;
		}
		case R.id.effect: {
			showEffectGallery();
			break;
		}
		case R.id.lltext: {
			openTextEditor();
			break;
		}
		case R.id.text: {
			openTextEditor();
			break;
		}
		case R.id.llswap: {
			swapImage();
			break;
		}
		case R.id.swap: {
			swapImage();
			break;
		}
		case R.id.llsetwallpaper: {
			setAsWallpaper();
			break;
		}
		case R.id.setwallpaper: {
			setAsWallpaper();
			break;
		}
		case R.id.llsave: {
			saveImage();
			break;
		}
		case R.id.save: {
			saveImage();
			break;
		}
		case R.id.llshare: {
			shareImage();
			break;
		}
		case R.id.share: {
			shareImage();
			break;
		}
		default:
			break;
		}
	}

	/******************************************************************
	 * 
	 * Show Frame Gallery
	 * 
	 ******************************************************************/
	public void showFrameGallery() {
		// Only one gallery is visible at a time: opening one hides the other.
		effectGallery.setVisibility(View.INVISIBLE);
		frameGallery.setVisibility(View.VISIBLE);
		galleryShown = true;
		adManager.showAd();
		MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "Select Frame");
	}

	/******************************************************************
	 * 
	 * Show Effect Gallery
	 * 
	 ******************************************************************/
	public void showEffectGallery() {
		frameGallery.setVisibility(View.INVISIBLE);
		effectGallery.setVisibility(View.VISIBLE);
		galleryShown = true;
		adManager.showSecondaryAd();
		MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "Set Effect");
	}

	/******************************************************************
	 * 
	 * Open Text Editor
	 * 
	 ******************************************************************/
	public void openTextEditor() {
		// The result arrives in onActivityResult under request code 1, where the text overlay is
		// built.
		Intent i = new Intent(getApplicationContext(), TextActivity.class);
		this.startActivityForResult(i, 1);
		adManager.showSecondaryAd();
		MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "Set Text");
	}

	/******************************************************************
	 * 
	 * Swap Image
	 * 
	 ******************************************************************/
	public void swapImage() {
		// Mirrors whatever is shown now, so a second swap restores the original orientation;
		// selecting an effect later recomputes from originalBitmap without the mirror.
		currentBitmap = mirrorBitmap(currentBitmap);
		PreviewView.setBitmap(currentBitmap);
		previewContainer.removeView(previewView);
		previewContainer.addView(previewView);
		savedFile = null;
		adManager.showAd();
		MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "Set Swap");
	}

	/******************************************************************
	 * 
	 * Set Image As Wallpaper
	 * 
	 ******************************************************************/
	public void setAsWallpaper() {
		if (galleryShown) {
			hideGalleries();
		}

		try {
			// The wallpaper is a capture of the whole container, so frame, effect and text
			// overlays all appear in it; galleries are hidden before the capture.
			wallpaperManager.setBitmap(captureView(imageContainer));
			wallpaperManager.suggestDesiredDimensions(screenWidth,
					screenHeight);
			Toast.makeText(getApplicationContext(), "Wallpaper set successfully",
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(),
					"Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
		}

		adManager.showAd();
		MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "Set Wallpaper");
	}

	/******************************************************************
	 * 
	 * Save Image
	 * 
	 ******************************************************************/
	public void saveImage() {

		// A non-null savedFile means this composition was already written, so a repeat press does
		// nothing until the image changes.
		if (savedFile == null) {
			if (galleryShown) {
				hideGalleries();
			}
			saveBitmap(captureView(imageContainer));
			adManager.showSecondaryAd();
			MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "Save Data");
		}

	}

	/******************************************************************
	 * 
	 * Share Image
	 * 
	 ******************************************************************/
	public void shareImage() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/jpg");
		// Retrieve the app name from string resource
		String appName = this.getResources().getString(R.string.app_name);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
		sharingIntent.putExtra(
				Intent.EXTRA_TEXT,
				"Hey!"
						+ "\nTry this awesome app '" + appName + "'"
						+ " at\nhttps://play.google.com/store/apps/details?id="
						+ getPackageName() + ".\nThis photo Frame has been shared with you..\n");

		// Shares the existing file when one is saved for this composition, otherwise captures and
		// saves first; the share text carries the app name and package name.
		if (savedFile == null) {
			if (galleryShown) {
				hideGalleries();
			}
			saveBitmap(captureView(imageContainer));
		}
		// Nothing to share when the save failed.
		if (savedFile == null) {
			return;
		}

		// The file is passed as a file URI in EXTRA_STREAM and the user picks the receiving app
		// from a chooser.
		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
		startActivity(Intent.createChooser(sharingIntent, "Share Via"));

	}

	/********************************************************************
	 * 
	 * Gallery Frame Adapter
	 * 
	 ********************************************************************/
	public class FrameAdapter extends BaseAdapter {

		int frameBackgroundRes;
		private Context context;

		public FrameAdapter(Context context) {
			this.context = context;
			TypedArray attr = FramesActivity.this
					.obtainStyledAttributes(R.styleable.Gallery1);
			// Reads the theme's gallery item background as the thumbnail background, with 1 as the
			// fallback. The TypedArray is recycled right after.
			frameBackgroundRes = attr.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
			attr.recycle();
		}

		@Override
		public int getCount() {
			return thumbnailDrawables.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built and the thumbnail decoded on every call; convertView is not
			// reused.
			ImageView imageView = new ImageView(this.context);

			imageView.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), thumbnailDrawables[position]));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Thumbnails are sized from the screen height, e.g. a 1920-pixel-tall screen gives 480
			// by 384 pixels.
			imageView
					.setLayoutParams(new Gallery.LayoutParams(screenHeight / 4,
							screenHeight / 5));
			imageView.setBackgroundResource(frameBackgroundRes);
			return imageView;
		}

	}

	/********************************************************************
	 * 
	 * Gallery Effect Adapter
	 * 
	 ********************************************************************/
	public class EffectAdapter extends BaseAdapter {

		private Context context;
		int frameBackgroundRes;
		Bitmap sourceBitmap = null;
		ArrayList<Bitmap> effectBitmaps;

		public EffectAdapter(Context context, Bitmap sourceBitmap) {
			this.context = context;
			this.sourceBitmap = sourceBitmap;
			TypedArray attr = FramesActivity.this
					.obtainStyledAttributes(R.styleable.Gallery1);
			frameBackgroundRes = attr.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
			attr.recycle();
			// Every effect bitmap is built here, before the gallery is shown, and kept in the list
			// for the adapter's lifetime.
			buildEffects(this.sourceBitmap);
		}

		@Override
		public int getCount() {
			return effectBitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(this.context);
			imageView.setImageBitmap(effectBitmaps.get(position));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView
					.setLayoutParams(new Gallery.LayoutParams(screenHeight / 4,
							screenHeight / 5));
			imageView.setBackgroundResource(frameBackgroundRes);
			return imageView;
		}

		public void buildEffects(Bitmap sourceBitmap) {
			effectBitmaps = new ArrayList<Bitmap>();
			// Indices 0 to 15 give sixteen entries, index 0 being the unchanged photo, so a
			// gallery position matches the index applyEffect takes when an item is clicked.
			for (int i = 0; i <= 15; i++) {
				Bitmap derivedBitmap = applyEffect(sourceBitmap, i);
				effectBitmaps.add(derivedBitmap);
			}
		}

	}

}
