/*
 * Builds the Intent that opens a carousel of four layouts. The carousel is handed an open intent
 * for MainActivity that carries fragmentTo 1.
 */
package com.pelvoria.segundamano;

import android.content.Context;
import android.content.Intent;

import com.pelvoria.segundamano.carousel.CarouselActivity;

public class MainCarouselIntentProvider
{
  private static final int[] layoutIds = { R.layout.fragment_carousel_0, R.layout.fragment_carousel_1, R.layout.fragment_carousel_2, R.layout.fragment_carousel_3 };
  
  public static Intent createIntent(Context context)
  {
    // CLEAR_TOP with SINGLE_TOP removes activities above a running MainActivity and delivers the
    // intent to that instance instead of creating a new one.
    Intent intent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("fragmentTo", 1);
    CarouselActivity.Builder builder = new CarouselActivity.Builder();
    builder.addLayouts(layoutIds);
    builder.setOpenIntent(intent);
    return builder.build(context);
  }
}
