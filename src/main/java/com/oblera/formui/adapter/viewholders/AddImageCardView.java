/*
 * View holder for the add-image card. Tapping the row asks the listener to add images, and a text
 * shows how many images the field holds against its maximum.
 */
package com.oblera.formui.adapter.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formui.R;

public class AddImageCardView extends ImageContainerCardView {

    private final LinearLayout row;
    private final TextView numberImages;

    public AddImageCardView(View itemView) {
        super(itemView);

        row = (LinearLayout) itemView.findViewById(R.id.add_image_row);
        numberImages = (TextView) itemView.findViewById(R.id.images_number_text);
    }

    @Override
    public void bindImage(ImagesCardViewListener imagesCardViewListener, ImageContainer imageContainer, ImageField imageField) {
        // The listener is reattached on each bind because holders are reused.
        row.setOnClickListener(v -> imagesCardViewListener.onAddImages());

        // For example, 3 images with a maximum of 5 shows "3/5". The imageContainer argument is
        // not used.
        String valueImages = imageField.getImages().size() +
                "/" +
                imageField.getMaxImages();

        numberImages.setText(valueImages);
    }
}
