package com.mivorio.dev667726.app681202;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, and prints what its launcher screen shows. Run it with
 * mvn -B -q test -Dtest=AppLauncher (the README's start command); it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
  @Test
  public void launch() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, intent).setup().get();

    RecyclerView recycler = activity.findViewById(R.id.recycler);
    Host.idleUntil(() -> shown(recycler) == recycler.getChildCount());
    System.out.println("screen: " + screen.getSimpleName());
    System.out.println("title: " + activity.getSupportActionBar().getTitle());
    System.out.println("thumbnails: " + recycler.getChildCount() + " (" + shown(recycler) + " showing a photo)");
  }

  private static int shown(RecyclerView recycler) {
    int shown = 0;
    for (int i = 0; i < recycler.getChildCount(); i++) {
      ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
      shown += thumbnail.getDrawable() != null ? 1 : 0;
    }
    return shown;
  }
}
