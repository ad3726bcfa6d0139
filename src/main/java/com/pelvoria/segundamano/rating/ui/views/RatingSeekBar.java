/*
 * A compound widget for picking a score that keeps the latest slider value so getRate can return
 * it. It inflates a layout with a status label, a gradient bar and a slider ranging over 0 to 400.
 * Every progress change recolors the label and thumb and swaps the label text, using two different
 * sets of five bands.
 */
package com.pelvoria.segundamano.rating.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class RatingSeekBar extends LinearLayout {
  @Bind(R.id.rating_status) TextView ratingStatus;
  @Bind(R.id.rating_bar) View ratingBar;
  @Bind(R.id.seekbar) SeekBar seekBar;
  /**
   * Starts at 200 to match the slider's initial value, and is updated only through the change
   * listener.
   */
  private int progress = 200;

  public RatingSeekBar(Context context) {
    super(context);
    init();
  }

  public RatingSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RatingSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public RatingSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void setRatingStatus(int progress){
    // The color bands are 80 wide: below 80, 80 to 159, 160 to 239, 240 to 319, and 320 up. For
    // example, 150 gives orange.
    if (progress < 80){
      ratingStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.razzmatazz));
      seekBar.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.rating_seekbar_control_razzmatazz));
    } else if (progress >= 80 && progress < 160) {
      ratingStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
      seekBar.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.rating_seekbar_control_orange));
    } else if (progress >= 160 && progress < 240) {
      ratingStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.egg));
      seekBar.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.rating_seekbar_control_egg));
    } else if (progress >= 240 && progress < 320) {
      ratingStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.lime));
      seekBar.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.rating_seekbar_control_lime));
    } else if (progress >= 320){
      ratingStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
      seekBar.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.rating_seekbar_control_green));
    }
  }

  private void setRatingStatusText(int progress) {
    // The text bands are also 80 wide but shifted up by 40, so label and color can disagree. For
    // example, 100 shows the first text with the second color, orange.
    if (progress < 120) {
      ratingStatus.setText(getContext().getString(R.string.rating_rate_1));
    } else if (progress >= 120 && progress < 200) {
      ratingStatus.setText(getContext().getString(R.string.rating_rate_2));
    } else if (progress >= 200 && progress < 280) {
      ratingStatus.setText(getContext().getString(R.string.rating_rate_3));
    } else if (progress >= 280 && progress < 360) {
      ratingStatus.setText(getContext().getString(R.string.rating_rate_4));
    } else if (progress >= 360) {
      ratingStatus.setText(getContext().getString(R.string.rating_rate_5));
    }
  }

  /**
   * Returns the raw stored progress, from 0 to 400, as a Double.
   */
  public Double getRate() {
    return (double) progress;
  }

  private void init() {
    inflate(getContext(), R.layout.seekbar_rating, this);
    // In the layout editor the views stay unbound and no listener or range is set.
    if (!isInEditMode()) {
      ButterKnife.bind(this);
      setupRatingBarBackground();
      // The listener is attached before setProgress so the move from 0 to 200 fires it and sets
      // the initial color and text. The max is raised to 400 before that, since the default max of
      // 100 would clamp 200 down to 100.
      setupSeekBarListener();
      seekBar.setMax(400);
      seekBar.setProgress(200);
    }
  }

  private void setupSeekBarListener() {
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        RatingSeekBar.this.progress = progress;
        setRatingStatus(progress);
        setRatingStatusText(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  private void setupRatingBarBackground() {
    // Set style for the rating view.
    int colors[] = new int[5];
    colors[0] = ContextCompat.getColor(getContext(), R.color.razzmatazz);
    colors[1] = ContextCompat.getColor(getContext(), R.color.orange);
    colors[2] = ContextCompat.getColor(getContext(), R.color.egg);
    colors[3] = ContextCompat.getColor(getContext(), R.color.lime);
    colors[4] = ContextCompat.getColor(getContext(), R.color.green);
    // The five colors run left to right in the same order as the thumb bands, so the bar shows the
    // scale behind the slider; the corner radius is in pixels.
    GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    gradient.setCornerRadius(16.0F);
    ratingBar.setBackground(gradient);
  }
}
