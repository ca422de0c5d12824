package com.mivorio.dev667726.app681202;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.function.BooleanSupplier;

/**
 * What the host does for the tests: runs the main looper while photos decode, and builds the
 * context menu that a long press would show.
 */
final class Host {
  private Host() {}

  static void idleUntil(BooleanSupplier done) throws InterruptedException {
    for (int tries = 0; tries < 300 && !done.getAsBoolean(); tries++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static ContextMenuBuilder longPress(View view) {
    ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
    view.createContextMenu(menu);
    return menu;
  }

  /** The intent that a chooser offers. */
  static Intent chosen(Intent chooser) {
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }
}
