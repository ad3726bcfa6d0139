/*
 * Handles a push token refresh by starting a new thread that calls Melrerel.optOut with PUSH and
 * true, which keeps that call off the caller's thread.
 */
package com.melrerel.gcm;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.melrerel.Melrerel;

public class MelrerelInstanceIDListenerService
  extends InstanceIDListenerService
{
  @Override
  public void onTokenRefresh()
  {
    Log.d("ApxInstanceIDListener", "onTokenRefresh() Called ");
    new TokenRefreshThread(this).start();
  }
  
  static class TokenRefreshThread
    extends Thread
  {
    TokenRefreshThread(MelrerelInstanceIDListenerService service) {}
  
    @Override
    public void run()
    {
      Melrerel.optOut(Melrerel.OptOutValues.PUSH, true);
    }
  }
}
