/*
 * Receives push messages and hands each data bundle, without the sender, to MessageIntentHandler
 * for display.
 */
package com.melrerel.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class MelrerelGcmListenerService
  extends GcmListenerService
{
  @Override
  public void onMessageReceived(String from, Bundle data)
  {
    MessageIntentHandler.handleMessage(this, data);
  }
}
