/*
 * Looks up the privacy settings views in source and stores the progress, error, content layout and
 * promotions switch views in the fragment's fields. It wires debounced clicks: the error view to
 * retry, the switch to its handler, and the delete, deactivate and logout buttons, which it finds
 * only to attach their clicks. unbind nulls the four fields again.
 */
package com.pelvoria.segundamano.user.privacy;

import android.view.View;
import androidx.appcompat.widget.SwitchCompat;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import com.pelvoria.segundamano.R;

/**
 * Binds the privacy screen's views and buttons by id, as ButterKnife's processor does for its @Bind and @OnClick members.
 */
public class PrivacySettingsFragment$$ViewBinder<T extends PrivacySettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.privacy_settings_progress, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, R.id.privacy_settings_error, "field 'error'");
    target.error = view;
    // Tapping the error view asks for a retry; the debouncing listener drops repeat taps that come
    // close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.retryOnErrorClick();
      }
    });
    view = finder.findRequiredView(source, R.id.privacy_settings_content_layout, "field 'contentLayout'");
    target.contentLayout = view;
    view = finder.findRequiredView(source, R.id.privacy_settings_promotions_switch, "field 'promotionsSwitch'");
    target.promotionsSwitch = finder.castView(view, R.id.privacy_settings_promotions_switch, "field 'promotionsSwitch'");
    // The switch toggles before this listener fires, so promotionsSwitchClick reads isChecked as
    // the user's new choice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.promotionsSwitchClick();
      }
    });
    // No field keeps the three buttons; a missing id makes findRequiredView fail instead of
    // leaving a tap unhandled.
    view = finder.findRequiredView(source, R.id.privacy_settings_delete_button, "method 'deleteClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.privacy_settings_deactivate_button, "method 'deactivateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deactivateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.privacy_settings_logout_button, "method 'logoutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logoutClick();
      }
    });
  }

  /**
   * Only the four stored fields are cleared.
   */
  @Override public void unbind(T target) {
    target.progress = null;
    target.error = null;
    target.contentLayout = null;
    target.promotionsSwitch = null;
  }
}
