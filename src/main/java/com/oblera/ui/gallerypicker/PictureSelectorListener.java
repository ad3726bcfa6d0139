/*
 * Callbacks through which a picture is added to or removed from the selection.
 */
package com.oblera.ui.gallerypicker;

import android.net.Uri;

public interface PictureSelectorListener {
	void onPictureSelected(Uri pictureUri);
	void onPictureDeselected(Uri pictureUri);
}
