package com.mivorio.dev667726.app681202.ads;

/**
 * The banner placements that AdHelper.loadBannerAd takes.
 */
public final class AdIds {
  public static final String CONTENT = "content";

  private AdIds() {}
}
