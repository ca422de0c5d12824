/*
 * Checks the store link, the interstitial flow and smaller ad and media pieces under Robolectric.
 * Store tests call Market259165.runIntent and read the data string of whatever activity it starts,
 * varying the installer name and which activities can resolve. Interstitial tests put a counting
 * Recorder into the static AdHelper.interstitial, call showThen, and count how often the action
 * runs and the ad loads; the old value is put back in finally because that field is shared by
 * every test in the process. The rest cover banner count after a reload, the audio receiver's
 * pause rule, and Glide's decode format.
 */
package com.mivorio.dev667726.app681202;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest {
  /**
   * The app's package id, which each expected store link ends with.
   */
  private static final String ID = "com.mivorio.dev667726.app681202";

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Returns null when runIntent starts no activity, which is how a failed open shows up.
   */
  private String storeLinkOpened() {
    new Market259165().runIntent(app);
    Intent started = shadowOf(app).getNextStartedActivity();
    return started == null ? null : started.getDataString();
  }

  @Test
  public void googlePlayLinkFallsBackToTheBrowserThenToasts() {
    // By default Robolectric accepts any started intent, so the market: link goes through first.
    assertEquals("market://details?id=" + ID, storeLinkOpened());

    // From here starting an intent that no activity resolves throws; the test expects runIntent to
    // start nothing and show a toast instead.
    shadowOf(app).checkActivities(true);
    assertNull(storeLinkOpened());
    assertEquals("Unable to open the store", ShadowToast.getTextOfLatestToast());

    ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("http");
    // A browser that handles http VIEW lets the web link resolve while market: still does not, so
    // the fallback is what opens.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    assertEquals("http://play.google.com/store/apps/details?id=" + ID, storeLinkOpened());
  }

  @Test
  public void theInstallerPicksTheStore() {
    // The installer package chooses the link scheme; the second installer name is read from the
    // app's resources, so the test follows whatever value they hold.
    app.getPackageManager().setInstallerPackageName(ID, "com.amazon.venezia");
    assertEquals("amzn://apps/" + ID, storeLinkOpened());

    app.getPackageManager().setInstallerPackageName(ID, app.getString(R.string.alternate_store_installer));
    assertEquals("samsungapps://ProductDetail/" + ID, storeLinkOpened());
  }

  /**
   * state and ready are set per case; runs counts the action and loads counts loadAd calls.
   */
  private static final class Recorder extends InterstitialHelperBase {
    int state;
    boolean ready;
    int loads;
    int runs;
    final Runnable action = () -> runs++;

    @Override protected boolean isLoading() { return false; }
    @Override protected boolean showAd(Activity activity) { return ready; }
    @Override protected int getState() { return state; }
    @Override protected boolean isReady() { return false; }
    @Override protected boolean canShow() { return ready; }
    @Override protected void loadAd() { loads++; }
  }

  /**
   * A fresh fake per case keeps the counters apart; it is installed as AdHelper.interstitial
   * before showThen starts.
   */
  private static Recorder shown(int state, boolean ready) {
    Recorder ad = new Recorder();
    ad.state = state;
    ad.ready = ready;
    AdHelper.interstitial = ad;
    ad.showThen(ad.action);
    return ad;
  }

  @Test
  public void showThenRunsTheActionOnceAtTheStatesTime() {
    // Saved so the finally block can restore the shared static field for the other tests.
    InterstitialHelperBase network = AdHelper.interstitial;
    try {
      // IMMEDIATE and ON_SHOW run the action once an ad is shown; ON_CLOSE with no ad ready runs
      // it at once rather than waiting for a close that never comes.
      assertEquals(1, shown(AdState.IMMEDIATE, true).runs);
      assertEquals(1, shown(AdState.ON_SHOW, true).runs);
      assertEquals(1, shown(AdState.ON_CLOSE, false).runs);

      // Under ON_CLOSE with an ad shown the action waits for dismissal; a failure after dismissal
      // must not run it a second time, and the ad has been loaded twice by the end.
      Recorder onClose = shown(AdState.ON_CLOSE, true);
      assertEquals(0, onClose.runs);
      onClose.onAdDismissed();
      onClose.onAdFailed();
      assertEquals(1, onClose.runs);
      assertEquals(2, onClose.loads);
      // A fresh ON_CLOSE show ended by failure alone still runs the action once.
      onClose = shown(AdState.ON_CLOSE, true);
      onClose.onAdFailed();
      assertEquals(1, onClose.runs);

      // ON_FAILURE ignores dismissal and runs the action only when the ad fails.
      Recorder onFailure = shown(AdState.ON_FAILURE, true);
      onFailure.onAdDismissed();
      assertEquals(0, onFailure.runs);
      onFailure.onAdFailed();
      assertEquals(1, onFailure.runs);
    } finally {
      AdHelper.interstitial = network;
    }
  }

  @Test
  public void eachScreenHoldsOneBannerWhenAdsLoadAgain() {
    MivorioActivity[] screens = {
        Robolectric.buildActivity(Gallery107269.class).setup().get(),
        Robolectric.buildActivity(Gallery107269_Content.class).setup().get()};
    for (MivorioActivity screen : screens) {
      // onDelayedAdLoad runs after setup has already loaded the screen; the ad container must
      // still hold a single child, so a reload replaces the banner rather than adding a second
      // one.
      screen.onDelayedAdLoad();
      assertEquals(1, ((LinearLayout) screen.findViewById(R.id.contentAdLayout)).getChildCount());
    }
  }

  @Test
  public void onlyAPausedBroadcastAwaitedEndsTheWait() {
    InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
    // awaitingAudio is a static flag; only an intent with the empty action and an empty-key extra
    // of Paused clears it, while a different action or a Playing state leaves it set.
    InterstitialHelperBase.awaitingAudio = true;
    receiver.onReceive(app, new Intent("other").putExtra("", "Paused"));
    receiver.onReceive(app, new Intent("").putExtra("", "Playing"));
    assertTrue(InterstitialHelperBase.awaitingAudio);
    receiver.onReceive(app, new Intent("").putExtra("", "Paused"));
    assertFalse(InterstitialHelperBase.awaitingAudio);

    Parcel parcel = Parcel.obtain();
    // An AudioItem read from an empty parcel writes nothing back, so the data size stays 0.
    AudioItem.CREATOR.createFromParcel(parcel).writeToParcel(parcel, 0);
    assertEquals(0, parcel.dataSize());
  }

  @Test
  public void glideStartedInTheAppDecodesArgb8888() throws Exception {
    // The method is not public, so reflection reads the format from the Glide instance the app
    // sets up, which must prefer ARGB_8888.
    Method format = Glide.class.getDeclaredMethod("getDecodeFormat");
    format.setAccessible(true);
    assertEquals(DecodeFormat.PREFER_ARGB_8888, format.invoke(Glide.get(app)));
  }
}
