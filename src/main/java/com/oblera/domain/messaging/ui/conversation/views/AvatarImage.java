/*
 * Rounded avatar image that is shown only when the messaging agent configuration turns avatars on.
 * The flag is read once in init. While it is false, every visibility request becomes GONE and
 * setEnabled is ignored.
 */
package com.oblera.domain.messaging.ui.conversation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.joooonho.SelectableRoundedImageView;
import com.oblera.domain.messaging.ui.MessagingUI;
import com.oblera.domain.messaging.ui.R;

public class AvatarImage extends SelectableRoundedImageView {

  private boolean isActiveDisplayAvatar;

  public AvatarImage(Context context) {
    // This constructor leaves the scale type as the parent sets it; only the attribute
    // constructors default it to CENTER_CROP.
    super(context);
    init();
  }

  public AvatarImage(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AvatarImage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView, defStyle, 0);

    // The XML scaleType is an index into ImageView.ScaleType.values(), and -1 means the attribute
    // is absent.
    final int index = typedArray.getInt(R.styleable.SelectableRoundedImageView_android_scaleType, -1);
    if (index >= 0) {
      setScaleType(ImageView.ScaleType.values()[index]);
    } else {
      // default scaletype to CENTER_CROP
      setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
    typedArray.recycle();

    init();
  }

  private void init() {
    isActiveDisplayAvatar = MessagingUI.INSTANCE.getObjectLocator().provideMessagingAgentConfiguration().getActiveDisplayAvatars();
    if (isActiveDisplayAvatar == false) {
      setVisibility(View.GONE);
    }
  }

  @Override public void setEnabled(boolean enabled) {
    if (isActiveDisplayAvatar) {
      super.setEnabled(enabled);
    }
  }

  @Override public void setVisibility(int i) {
    if (isActiveDisplayAvatar == false) {
      super.setVisibility(View.GONE);
    } else {
      super.setVisibility(i);
    }
  }
}
