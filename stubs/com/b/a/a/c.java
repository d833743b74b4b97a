package com.b.a.a;

/**
 * Stand-in for an image-chooser library that no registry serves: one chosen image.
 */
public class c {
    private final String path;
    private final String smallPath;

    public c(String path, String smallPath) {
        this.path = path;
        this.smallPath = smallPath;
    }

    /** The picked or captured file. */
    public String a() {
        return path;
    }

    /** The smaller copy the chooser wrote, or the same file when it wrote none. */
    public String b() {
        return smallPath;
    }
}
