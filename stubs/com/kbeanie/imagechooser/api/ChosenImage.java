package com.kbeanie.imagechooser.api;

/**
 * Stand-in for an image-chooser library that no registry serves: one chosen image.
 */
public class ChosenImage {
    private final String path;
    private final String smallPath;

    public ChosenImage(String path, String smallPath) {
        this.path = path;
        this.smallPath = smallPath;
    }

    /** The picked or captured file. */
    public String getFilePathOriginal() {
        return path;
    }

    /** The smaller copy the chooser wrote, or the same file when it wrote none. */
    public String getFileThumbnail() {
        return smallPath;
    }
}
