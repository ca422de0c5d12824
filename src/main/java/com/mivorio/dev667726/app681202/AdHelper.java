package com.mivorio.dev667726.app681202;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev667726.app681202.ads.AdIds;
import com.mivorio.dev667726.app681202.ads.BannerAdView;
import com.mivorio.dev667726.app681202.ads.NetworkInterstitial;

/**
 * The app's side of the ad network: banners in the screens' ad layouts and the interstitial
 * that Navigator shows between screens.
 */
public final class AdHelper {
  static InterstitialHelperBase interstitial = new NetworkInterstitial();

  private AdHelper() {}

  public static void loadAds(Activity activity, LinearLayout adLayout) {
    loadBannerAd(activity, adLayout, AdIds.CONTENT);
  }

  /**
   * Puts the placement's banner into the layout, unless it already holds one.
   */
  public static void loadBannerAd(Activity activity, LinearLayout adLayout, String placement) {
    if (adLayout != null && adLayout.getChildCount() == 0) {
      adLayout.addView(new BannerAdView(activity, placement));
    }
  }

  /**
   * An interstitial was shown or given up: ask the network for the next one.
   */
  static void onInterstitialDone() {
    if (!interstitial.isLoading() && !interstitial.isReady()) {
      interstitial.loadAd();
    }
  }
}
