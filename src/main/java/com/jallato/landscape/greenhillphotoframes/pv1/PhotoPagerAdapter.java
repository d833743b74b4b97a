/*
 * Pages through file paths as ImageViews. Each page's file is decoded when the pager creates the
 * page, and the view is removed when the pager destroys it. Decoding reads each file twice: once
 * for its dimensions only, then again with a power-of-two sample size, so the result stays at
 * least 440 by 600 wherever the source is that large. The path list is static, so all instances
 * share it.
 */
package com.jallato.landscape.greenhillphotoframes.pv1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter
{
    private static String logTag = "Rainy";

    public static ArrayList<String> photoPaths;

    Activity activity;

    public PhotoPagerAdapter(Activity context,
                             ArrayList<String> imageArray)
    {
        super();
        // Writes the static list through this, so a newer adapter replaces the list every instance
        // reads.
        this.photoPaths = imageArray;
        this.activity = context;
    }

    @Override
    public int getCount()
    {
        return photoPaths.size();
    }

    @Override
    public boolean isViewFromObject(View container, Object object)
    {
        // Each page is identified by its view itself, which is the object instantiateItem returns.
        return container == object;
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        ImageView imageView = new ImageView(activity);

        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // If the file cannot be opened, the decode returns null and the page is left blank.
        Bitmap myBitmap = decodeSampledBitmap(photoPaths.get(position), 440, 600);
        imageView.setImageBitmap(myBitmap);

        ((ViewPager) container).addView(imageView, 0);

        return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Parcelable saveState()
    {
        return null;
    }

    public static Bitmap decodeSampledBitmap(String pathName, int newWidth, int newHeight)
    {
        Bitmap bmpret = null;

        try
        {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            try (FileInputStream in = new FileInputStream(pathName))
            {
                BitmapFactory.decodeStream(in, null, options);
            }

            int size = 1;

            // size doubles while one more halving would still leave both sides at or above the
            // target. A 1760 by 2400 image with a 440 by 600 target goes 1, 2, 4, then stops
            // because 1760/4/2 = 220 is below 440, so it decodes at 440 by 600. A smaller image
            // keeps size 1.
            while (options.outWidth / size / 2 >= newWidth
                    && options.outHeight / size / 2 >= newHeight)
            {
                size *= 2;
            }

            // A fresh Options clears inJustDecodeBounds so that the second pass returns pixels.
            options = new BitmapFactory.Options();

            options.inSampleSize = size;

            try (FileInputStream in = new FileInputStream(pathName))
            {
                bmpret = BitmapFactory.decodeStream(in, null, options);
            }

        }
        catch (IOException e)
        {
            // Only IOException is caught. In that case the method returns null.
            Log.d(logTag, "myDecodeFile: " + e);
        }
        return bmpret;
    }
}
