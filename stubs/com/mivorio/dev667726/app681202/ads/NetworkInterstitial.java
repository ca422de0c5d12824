/*
 * STAND-IN for the ad network's interstitial: no ad SDK can be had here. The network never has
 * an ad ready, so canShow() is false and showThen runs the caller's action at once.
 */
package com.mivorio.dev667726.app681202.ads;

import android.app.Activity;

import com.mivorio.dev667726.app681202.AdState;
import com.mivorio.dev667726.app681202.InterstitialHelperBase;

public class NetworkInterstitial extends InterstitialHelperBase {
  @Override
  protected boolean isLoading() {
    return false;
  }

  @Override
  protected boolean showAd(Activity activity) {
    return false;
  }

  @Override
  protected int getState() {
    return AdState.ON_CLOSE;
  }

  @Override
  protected boolean isReady() {
    return false;
  }

  @Override
  protected boolean canShow() {
    return false;
  }

  @Override
  protected void loadAd() {
    // The network has no fill: nothing is loaded.
  }
}
