/*
 * Send button that tints its icon with the enabled or the disabled color from resources each time
 * its enabled state is set.
 */
package com.oblera.domain.messaging.ui.conversation.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.oblera.domain.messaging.ui.R;

public class SendImageButton extends AppCompatImageButton {
  private int enableColor;
  private int disableColor;

  public SendImageButton(Context context) {
    super(context);
    init(context);
  }

  public SendImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public SendImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    enableColor = ContextCompat.getColor(context, R.color.mc_send_message_enabled_color);
    disableColor = ContextCompat.getColor(context, R.color.mc_send_message_disabled_color);
  }

  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The tint is reapplied on every call, even when the state is unchanged. The two colors are
    // resolved once in init.
    setColorFilter(enabled ? enableColor : disableColor, PorterDuff.Mode.SRC_IN);
  }
}
