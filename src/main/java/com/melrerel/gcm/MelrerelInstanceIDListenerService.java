package com.melrerel.gcm;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MelrerelInstanceIDListenerService
  extends InstanceIDListenerService
{
  @Override
  public void onTokenRefresh()
  {
    Log.d("ApxInstanceIDListener", "onTokenRefresh() Called ");
    // The opt-out call runs on a new thread, not on this callback's thread.
    new MelrerelInstanceIDListenerService$1(this).start();
  }
}
