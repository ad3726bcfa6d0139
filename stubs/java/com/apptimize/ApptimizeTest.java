/*
 * Stand-in for the Apptimize A/B test callback (the SDK is not served by any registry). A test
 * runs its baseline unless a variation is chosen; variations are public no-argument methods.
 */
package com.apptimize;

public abstract class ApptimizeTest {

    public abstract void baseline();
}
