package com.kbeanie.imagechooser.api;

/**
 * Stand-in for an image-chooser library that no registry serves: several chosen images. Nothing
 * of it is called, so it holds nothing.
 */
public class ChosenImages {
}
