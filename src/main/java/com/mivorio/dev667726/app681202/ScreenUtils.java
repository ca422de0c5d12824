/*
 * Reads the autofit flag from boolean resources, and the display width in pixels from the
 * context's resources.
 */
package com.mivorio.dev667726.app681202;

import android.content.Context;

public final class ScreenUtils {
  private ScreenUtils() {}

  public static boolean isAutofitEnabled(Context context) {
    return context.getResources().getBoolean(R.bool.autofit_enabled);
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }
}
