package com.mivorio.dev667726.app681202;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WallpaperHelper {
  private WallpaperHelper() {}

  /**
   * Whether an app takes images through ACTION_ATTACH_DATA ("set as").
   */
  public static boolean useAttachIntent() {
    return hasHandler(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
  }

  /**
   * Whether the device has a screen for ACTION_SET_WALLPAPER.
   */
  public static boolean isFallbackAvailable() {
    return hasHandler(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  public static void showFallback(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  /**
   * Whether startActivity would find a screen for the intent.
   */
  private static boolean hasHandler(Intent intent) {
    return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
  }
}
