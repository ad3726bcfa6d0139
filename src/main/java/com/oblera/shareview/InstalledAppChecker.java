/*
 * Checks whether a share app is installed by asking the PackageManager for its package.
 */
package com.oblera.shareview;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells which of the share apps are installed on the device.
 */
class InstalledAppChecker {

  private final PackageManager packageManager;

  private InstalledAppChecker(PackageManager packageManager) {
    this.packageManager = packageManager;
  }

  static InstalledAppChecker init(Context context) {
    return new InstalledAppChecker(context.getPackageManager());
  }

  /**
   * getPackageInfo throws NameNotFoundException when the package isn't on the device, and that
   * becomes false. Flags 0 asks for no extra package details.
   */
  boolean isAppInstalled(Apps app) {
    try {
      packageManager.getPackageInfo(app.getPackageApp(), 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
