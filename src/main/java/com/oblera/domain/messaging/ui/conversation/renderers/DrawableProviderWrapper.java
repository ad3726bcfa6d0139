/*
 * Instance wrapper that loads a drawable resource for the given context through ContextCompat.
 */
package com.oblera.domain.messaging.ui.conversation.renderers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableProviderWrapper {

  public Drawable getDrawable(Context context, int id) {
    return ContextCompat.getDrawable(context, id);
  }

}
