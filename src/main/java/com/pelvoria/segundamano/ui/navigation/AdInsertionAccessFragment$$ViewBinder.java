/*
 * Wires click listeners on the three access cards of the bound view to the matching handlers of
 * AdInsertionAccessFragment.
 */
package com.pelvoria.segundamano.ui.navigation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;

public class AdInsertionAccessFragment$$ViewBinder<T extends AdInsertionAccessFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when a card id is missing from the source view, so the layout has to
   * contain all three cards. Each DebouncingOnClickListener drops a click that arrives right after
   * another, so a double tap opens only one insertion flow.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    ((View) finder.findRequiredView(source, R.id.access_card_misc, "method 'onOpenMiscInsertionClicked'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenMiscInsertionClicked();
      }
    });
    ((View) finder.findRequiredView(source, R.id.access_card_vehicles, "method 'onOpenVehiclesInsertionClicked'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenVehiclesInsertionClicked();
      }
    });
    ((View) finder.findRequiredView(source, R.id.access_card_realestate, "method 'onOpenRealestateInsertionClicked'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenRealestateInsertionClicked();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
