package com.mivorio.dev667726.app681202;

/**
 * When InterstitialHelperBase runs the caller's action, relative to the interstitial.
 */
public final class AdState {
  public static final int IMMEDIATE = 0;
  public static final int ON_SHOW = 1;
  public static final int ON_CLOSE = 2;
  public static final int ON_FAILURE = 3;

  private AdState() {}
}
