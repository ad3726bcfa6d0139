/*
 * Drives a floating action button that shows whether the ad is a favourite. showData shows the
 * button if needed, then sets a filled heart tinted with a colour resource for favourites or a
 * black outline heart otherwise. hide uses GONE, which removes the button from layout, while clear
 * uses INVISIBLE, which keeps its space. The icon methods are public, so the icon can be switched
 * without a full rebind.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.views.common.holder.imageview.VectorImageHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class FavoriteSection implements ViewSection<AdViewModel> {
    private FloatingActionButton favoriteButton;


    public FavoriteSection(FloatingActionButton favoriteButton) {
        this.favoriteButton = favoriteButton;
    }

    private void showButtonIfNeeded() {
        // isShown is also false when an ancestor is not visible, so show() may be called while the
        // button's own visibility is already VISIBLE.
        if (!favoriteButton.isShown()) {
            favoriteButton.show();
        }
    }

    public void showFavoriteIcon() {

        // The icon is applied only when a context is available.
        if (favoriteButton.getContext() != null) {
            int color = ContextCompat.getColor(favoriteButton.getContext(), R.color.razzmatazz);
            new VectorImageHolder(R.drawable.ic_heart, color).applyTo(favoriteButton);
        }
    }

    public void showNotFavoriteIcon() {
        if (favoriteButton.getContext() != null) {
            int color = Color.BLACK;
            new VectorImageHolder(R.drawable.ic_heart_outline, color).applyTo(favoriteButton);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void hide() {
        favoriteButton.setVisibility(View.GONE);
    }

    @Override
    public void showData(AdViewModel adViewModel) {
        showButtonIfNeeded();
        if (adViewModel.isFavorite()) {
            showFavoriteIcon();
        } else {
            showNotFavoriteIcon();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void clear() {
        favoriteButton.setVisibility(View.INVISIBLE);
    }
}
