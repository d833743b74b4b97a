package com.b.a.a;

/**
 * Stand-in for an image-chooser library that no registry serves: the chooser's listener.
 */
public interface g {
    /** One chosen image. */
    void a(c image);

    /** An error message: nothing could be chosen. */
    void a(String message);

    /** Several chosen images. */
    void a(d images);
}
