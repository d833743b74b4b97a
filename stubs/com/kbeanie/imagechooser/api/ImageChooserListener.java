package com.kbeanie.imagechooser.api;

/**
 * Stand-in for an image-chooser library that no registry serves: the chooser's listener.
 */
public interface ImageChooserListener {
    /** One chosen image. */
    void onImageChosen(ChosenImage image);

    /** An error message: nothing could be chosen. */
    void onError(String message);

    /** Several chosen images. */
    void onImagesChosen(ChosenImages images);
}
