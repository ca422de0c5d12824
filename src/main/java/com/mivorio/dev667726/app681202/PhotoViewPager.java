package com.mivorio.dev667726.app681202;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo screen's pager, as layout photo_main declares it.
 */
public class PhotoViewPager extends ViewPager {
  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
