/*
 * Builds a full-screen message view that inflates mc_inbox_error_layout into itself and shows a
 * title and a subtitle. The two strings come either from the mcAlertView XML attributes or from
 * the Builder. Both constructors store them in the fields and then call setUpViews, which copies
 * them into the inflated TextViews once.
 */
package com.oblera.domain.messaging.ui.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblera.domain.messaging.ui.R;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;

public class FullScreenAlert extends LinearLayout {

  /**
   * Read only by setUpViews during construction, so changing these later does not change the text
   * on screen.
   */
  String title;
  String subtitle;

  private FullScreenAlert(Context context) {
    this(context, null);
  }

  public FullScreenAlert(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.mcAlertView, 0, 0);
    title = ta.getString(R.styleable.mcAlertView_mcTitleText);
    subtitle = ta.getString(R.styleable.mcAlertView_mcSubtitleText);
    // Recycled right after reading. An absent attribute leaves the string null, which the TextView
    // shows as empty text.
    ta.recycle();

    setUpViews();
  }

  private FullScreenAlert(Builder builder) {
    super(builder.context);

    title = builder.title;
    subtitle = builder.subtitle;

    setUpViews();
  }

  private void setUpViews() {
    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (MessagingExtensionsKt.isNotNull(layoutInflater)) {
      layoutInflater.inflate(R.layout.mc_inbox_error_layout, this, true);

      TextView title = (TextView) findViewById(R.id.mcTitleText);
      TextView subtitle = (TextView) findViewById(R.id.mcSubtitleText);

      title.setText(this.title);
      subtitle.setText(this.subtitle);
    }
  }

  public static class Builder {

    private Context context;
    private String title;
    private String subtitle;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * Any field not set through withTitle or withSubtitle stays null.
     */
    public FullScreenAlert build() {
      return new FullScreenAlert(this);
    }

    public Builder withSubtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    public Builder withTitle(String title) {
      this.title = title;
      return this;
    }

  }

}
