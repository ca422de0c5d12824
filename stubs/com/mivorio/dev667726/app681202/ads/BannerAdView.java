/*
 * STAND-IN for the ad network's banner view: no ad SDK can be had here. It shows a plain
 * placeholder where the network's banner would stand, and fetches nothing.
 */
package com.mivorio.dev667726.app681202.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerAdView extends TextView {
  /**
   * The placement names the network's ad unit; the stand-in shows the same placeholder for all.
   */
  public BannerAdView(Context context, String placement) {
    super(context);
    setText("Ad");
    setGravity(Gravity.CENTER);
    setTextColor(Color.BLACK);
    setBackgroundColor(Color.LTGRAY);
    setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
  }
}
