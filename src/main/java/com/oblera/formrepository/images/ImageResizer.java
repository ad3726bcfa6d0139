/*
 * Contract for producing resized image bytes from an image path and ImageSettings.
 */
package com.oblera.formrepository.images;

import com.oblera.formrepository.ImageSettings;

public interface ImageResizer {
    byte[] getImageResizedBytes(String imagePath, ImageSettings imageSettings);
}
