/*
 * Holds the child views of one ad row and passes a click on the row to the adapter's listener
 * together with the row's position. The adId field records which ad the row currently shows, and
 * ListAdAdapter compares it to skip refilling and to discard favorite updates that arrive late.
 */
package com.pelvoria.segundamano.ads.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.R;

public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView photo;
    TextView title;
    TextView price;
    TextView description;
    ImageView professionalIcon;
    ImageButton favoriteButton;
    LinearLayout attributesLayout;
    ListAdAdapter.OnItemClickListener clickListener;
    /**
     * Null until the first bind; written only by ListAdAdapter.
     */
    String adId;
    View badge;

    public ViewHolder(View view, ListAdAdapter.OnItemClickListener clickListener) {
        super(view);
        photo = (ImageView) view.findViewById(R.id.photo);
        title = (TextView) view.findViewById(R.id.title);
        description = (TextView) view.findViewById(R.id.description);
        price = (TextView) view.findViewById(R.id.price);
        badge = view.findViewById(R.id.badge);
        favoriteButton = (ImageButton) view.findViewById(R.id.favorite_button);
        professionalIcon = (ImageView) view.findViewById(R.id.professionalIcon);
        // Null when the inflated layout has no attributes container, which the adapter checks
        // before using it.
        attributesLayout = (LinearLayout) view.findViewById(R.id.attributesLayout);
        this.clickListener = clickListener;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position is read when the click happens; without a listener the click is ignored.
        if (clickListener != null) clickListener.onItemClick(v, getPosition());
    }
}
