/*
 * Attaches a ReviewingAdDialogFragment's closeButton field to the R.id.closeButton view found
 * under the given source, failing when that view is absent, and clears the field again on unbind.
 */
package com.pelvoria.segundamano.views.pta;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class ReviewingAdDialogFragment$$ViewBinder<T extends ReviewingAdDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.closeButton, "field 'closeButton'");
    target.closeButton = finder.castView(view, R.id.closeButton, "field 'closeButton'");
  }

  @Override
  public void unbind(T target) {
    target.closeButton = null;
  }
}
