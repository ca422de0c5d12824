package com.mivorio.dev667726.app681202;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * The app's one cache of decoded asset photos, keyed by asset path and bounded by bitmap bytes.
 */
public class ImageCache {
  private static ImageCache instance;

  private final LruCache<String, BitmapDrawable> drawables;

  private ImageCache() {
    // An eighth of the heap goes to photos.
    drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
      @Override
      protected int sizeOf(String key, BitmapDrawable value) {
        return value.getBitmap().getByteCount();
      }
    };
  }

  public static synchronized ImageCache getInstance(Context context) {
    if (instance == null) {
      instance = new ImageCache();
    }
    return instance;
  }

  /**
   * The cached drawable of the asset; when there is none, returns null and starts the task, which
   * decodes the asset off the main thread.
   */
  public BitmapDrawable getDrawable(String assetPath, ImageTask task) {
    BitmapDrawable drawable = drawables.get(assetPath);
    if (drawable == null && task != null) {
      task.executeOnExecutor(ImageTask.THREAD_POOL_EXECUTOR, assetPath);
    }
    return drawable;
  }

  void put(String assetPath, BitmapDrawable drawable) {
    drawables.put(assetPath, drawable);
  }
}
