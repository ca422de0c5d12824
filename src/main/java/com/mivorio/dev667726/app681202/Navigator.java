package com.mivorio.dev667726.app681202;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
  private Navigator() {}

  /**
   * Starts the screen through AdHelper's interstitial, which runs the start at its time.
   */
  public static void startActivity(final Activity activity, final Intent intent) {
    AdHelper.interstitial.showThen(new Runnable() {
      @Override
      public void run() {
        activity.startActivity(intent);
      }
    });
  }
}
