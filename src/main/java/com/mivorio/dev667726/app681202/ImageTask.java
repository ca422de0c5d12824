/*
 * ImageCache.getDrawable starts this task on a cache miss. doInBackground decodes the one asset
 * path it is given on a pool thread. onPostExecute then runs on the main thread and caches the
 * result under key. The tag check is needed because by that time the view's tag may have been
 * cleared or set to another key.
 */
package com.mivorio.dev667726.app681202;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset photo off the main thread, caches it, and shows it on the view only if the
 * view's tag still names this key.
 */
public class ImageTask extends AsyncTask<String, Void, BitmapDrawable> {
  private final ImageView view;
  private final String key;
  private final Resources resources;

  public ImageTask(ImageView view, String key) {
    this.view = view;
    this.key = key;
    this.resources = view.getResources();
  }

  @Override
  protected BitmapDrawable doInBackground(String... assetPaths) {
    try {
      InputStream in = resources.getAssets().open(assetPaths[0]);
      try {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        // An unreadable or non-image asset decodes to null, so nothing is cached or shown.
        return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable) {
    if (drawable == null) {
      return;
    }
    ImageCache.getInstance(view.getContext()).put(key, drawable);
    if (key.equals(view.getTag())) {
      view.setImageDrawable(drawable);
      // Clearing the tag marks the view as showing its photo.
      view.setTag(null);
    }
  }
}
