/*
 * Reads the running app's installed version name through the package manager and returns it after
 * the package name. If the lookup fails, the version stays empty.
 */
package com.game.config;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.gbox.GameActivity;

public class AppInfoLoader {
  /** The app's package and version name. */
  public static String[] load() {
    Activity activity = GameActivity.getActivity();
    String version = "";
    try {
      version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return new String[] { GameActivity.getAppPackage(), version };
  }
}
