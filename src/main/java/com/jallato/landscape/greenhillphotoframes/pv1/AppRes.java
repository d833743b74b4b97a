package com.jallato.landscape.greenhillphotoframes.pv1;

/**
 * Attribute arrays read with obtainStyledAttributes; Gallery1's index 0 is the item background.
 */
public final class AppRes {

    public static final class Styleable {
        public static final int[] Gallery1 = { android.R.attr.galleryItemBackground };
    }
}
