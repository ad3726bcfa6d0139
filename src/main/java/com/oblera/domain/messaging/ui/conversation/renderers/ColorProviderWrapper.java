/*
 * Instance wrapper that resolves a color resource id to its int color through ContextCompat for
 * the given context.
 */
package com.oblera.domain.messaging.ui.conversation.renderers;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorProviderWrapper {

  public static ColorProviderWrapper create() {
    return new ColorProviderWrapper();
  }

  public int getColor(Context context, int id) {
    return ContextCompat.getColor(context, id);
  }

}
