package com.mivorio.dev667726.app681202;

import android.app.Application;

public class MivorioApplication extends Application {
  private static MivorioApplication instance;

  /**
   * The running application, set in onCreate, for code that has no Context of its own.
   */
  public static MivorioApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }
}
