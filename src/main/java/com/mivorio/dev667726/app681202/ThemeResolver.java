package com.mivorio.dev667726.app681202;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeResolver {
  private ThemeResolver() {}

  /**
   * The theme resource id of the activity as its manifest entry gives it, else the application's.
   */
  public static int getThemeId(Context context) {
    if (context instanceof Activity) {
      try {
        return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
      } catch (PackageManager.NameNotFoundException e) {
        // Falls back to the application's theme.
      }
    }
    return context.getApplicationInfo().theme;
  }
}
