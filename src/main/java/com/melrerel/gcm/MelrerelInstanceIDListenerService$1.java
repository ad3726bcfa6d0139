package com.melrerel.gcm;

import com.melrerel.Melrerel;


class MelrerelInstanceIDListenerService$1
  extends Thread
{
  MelrerelInstanceIDListenerService$1(MelrerelInstanceIDListenerService service) {}
  
  @Override
  public void run()
  {
    // Each token refresh calls optOut for PUSH with true.
    Melrerel.optOut(Melrerel.OptOutValues.PUSH, true);
  }
}
