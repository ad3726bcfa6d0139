/*
 * Exposes FileProvider under its own class, so the camera can write captures.
 */
package com.oblera.ui.gallerypicker;

import androidx.core.content.FileProvider;

public class GalleryPickerFileProvider extends FileProvider {
}
