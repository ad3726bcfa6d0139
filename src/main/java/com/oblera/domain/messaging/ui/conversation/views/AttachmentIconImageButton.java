/*
 * Attachment button whose enabled state and visibility depend on three flags: enabled by the
 * server, enabled in the client, and the reply box being enabled. setEnabled(true) is dropped
 * unless all three hold. A request to become visible is dropped while the server or client flag is
 * off, but it is remembered so that setEnableFromServer(true) can reapply it. The color tint
 * follows real changes of the enabled state.
 */
package com.oblera.domain.messaging.ui.conversation.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.oblera.domain.messaging.ui.R;

public class AttachmentIconImageButton extends AppCompatImageButton {

  boolean isEnableInClient = true;
  private int visibleOnceEnableFromServer = View.VISIBLE;
  /**
   * This flag and isEnableFromServer start false, so setEnabled(true) has no effect until both the
   * server setter and the reply-box setter have been passed true.
   */
  private boolean isReplyBoxEnable;
  private boolean isEnableFromServer;
  private boolean changeColorWhenEnable = true;
  private int enableAttachmentColor;
  private int disableAttachmentColor;

  public AttachmentIconImageButton(Context context) {
    super(context);
    init(context);
  }

  public AttachmentIconImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AttachmentIconImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    enableAttachmentColor = ContextCompat.getColor(context, R.color.mc_add_attachment_enable_icon_color);
    disableAttachmentColor = ContextCompat.getColor(context, R.color.mc_add_attachment_disable_icon_color);
  }

  /**
   * This path tints a mutated copy of the drawable and drops its alpha to 128 when disabled, so
   * the shared drawable resource is not recolored.
   */
  private void setColorFilterLollipopAndPreviousVersions(boolean isEnable) {
    Drawable drawable = getDrawable();
    if(drawable != null) {
      drawable = drawable.mutate();
      drawable.setColorFilter(isEnable ? enableAttachmentColor : disableAttachmentColor, PorterDuff.Mode.SRC_IN);
      LayerDrawable drawables = new LayerDrawable(new Drawable[] {drawable});
      drawable.setAlpha(isEnable ? 255 : 128);
    }
  }

  public boolean isEnableFromServer() {
    return isEnableFromServer;
  }

  public void setChangeColorWhenEnable(boolean changeColorWhenEnable) {
    this.changeColorWhenEnable = changeColorWhenEnable;
  }

  public void setEnableFromServer(boolean isEnableFromServer) {
    this.isEnableFromServer = isEnableFromServer;
    setEnabled(isEnableFromServer);
    if(isEnableFromServer) {
      setVisibility(visibleOnceEnableFromServer);
    } else {
      // Calls super directly, so GONE is not stored as the requested visibility.
      super.setVisibility(View.GONE);
    }
  }

  public void setEnableInClient(boolean isEnableInClient) {
    this.isEnableInClient = isEnableInClient;
    // Passing true only records the flag and neither enables nor shows the button again. Passing
    // false stores GONE as the requested visibility, which a later setEnableFromServer(true)
    // reapplies.
    if(!isEnableInClient) {
      setEnabled(false);
      setVisibility(View.GONE);
    }
  }

  @Override public void setEnabled(boolean enabled) {
    if(enabled && (!isEnableFromServer || !isEnableInClient || !isReplyBoxEnable)) {
      return;
    }
    // Tints only when the state actually flips, for example from enabled to disabled. Disabling is
    // never blocked by the flags.
    if(changeColorWhenEnable && isEnabled() != enabled) {
      if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
        setColorFilterLollipopAndPreviousVersions(enabled);
      } else {
        setColorFilter(enabled ? enableAttachmentColor : disableAttachmentColor,
            PorterDuff.Mode.SRC_IN);
      }
    }
    super.setEnabled(enabled);
  }

  public void setReplyBoxEnable(boolean isReplyBoxEnable) {
    this.isReplyBoxEnable = isReplyBoxEnable;
    setEnabled(isReplyBoxEnable);
  }

  @Override public void setVisibility(int visibility) {
    this.visibleOnceEnableFromServer = visibility;
    if(!isEnableFromServer || !isEnableInClient) {
      if(visibility == View.VISIBLE) {
        return;
      }
    }
    super.setVisibility(visibility);
  }

  public void setVisibleOnceEnableFromServer(int visibleOnceEnableFromServer) {
    this.visibleOnceEnableFromServer = visibleOnceEnableFromServer;
    setVisibility(visibleOnceEnableFromServer);
  }
}
