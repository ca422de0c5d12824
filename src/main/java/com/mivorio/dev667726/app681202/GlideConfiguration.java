package com.mivorio.dev667726.app681202;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
  @Override
  public void a(GlideBuilder glide) {
    // Prefers ARGB_8888 decoding, at four bytes per pixel.
    glide.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
