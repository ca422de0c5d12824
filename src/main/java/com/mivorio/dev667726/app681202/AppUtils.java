package com.mivorio.dev667726.app681202;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public final class AppUtils {
  private AppUtils() {}

  /**
   * True when the device has no wallpaper or does not let this app set one.
   */
  public static boolean isWallpaperDisabled() {
    WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        && (!manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed());
  }

  public static boolean isAmazonStore() {
    return "com.amazon.venezia".equals(getInstaller());
  }

  public static boolean isAlternateStore() {
    MivorioApplication app = MivorioApplication.getInstance();
    return app.getString(R.string.alternate_store_installer).equals(getInstaller());
  }

  /**
   * The package that installed this app, as the package manager says; null when unknown.
   */
  private static String getInstaller() {
    MivorioApplication app = MivorioApplication.getInstance();
    return app.getPackageManager().getInstallerPackageName(app.getPackageName());
  }

  /**
   * The id= value of a sublink such as "details?id=com.example.app", "" when it has none.
   */
  public static String extractAppId(String sublink) {
    String id = Uri.parse(sublink).getQueryParameter("id");
    return id == null ? "" : id;
  }

  /**
   * The alternate store's link to the app that the sublink names, "" when it names none.
   */
  public static String getAlternateStoreLink(Context context, String sublink) {
    String id = extractAppId(sublink);
    return id.length() == 0 ? "" : context.getString(R.string.alternate_store_link, id);
  }

  /**
   * Opens uri, else browserUri, else tells the user that the store could not be opened.
   */
  public static void startMarketActivity(Context context, String uri, String browserUri) {
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    } catch (ActivityNotFoundException e) {
      try {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(browserUri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      } catch (ActivityNotFoundException e2) {
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
