/*
 * Base for interstitial helpers: subclasses report state, readiness and showing, and this class
 * decides when a queued action runs relative to the ad. showThen stores the action and runs it at
 * once in IMMEDIATE state, when canShow fails, or in ON_SHOW state; otherwise onAdFailed or
 * onAdDismissed run it according to the state. Each of these paths also calls
 * AdHelper.onInterstitialDone. Static audio fields, updated by a broadcast receiver, live here as
 * well.
 */
package com.mivorio.dev667726.app681202;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

  private Runnable pendingAction;

  boolean enabled = true;

  protected abstract boolean isLoading();

  protected abstract boolean showAd(Activity activity);

  protected abstract int getState();

  protected abstract boolean isReady();

  protected abstract boolean canShow();

  protected abstract void loadAd();

  /**
   * Clears the action after running it, so it runs at most once even when several paths reach
   * this.
   */
  private void runPendingAction() {
    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  protected void onAdClosed() {
    // No-op
  }

  protected final void onAdFailed() {
    // A failure runs the action in ON_FAILURE or ON_CLOSE state; a dismissal only in ON_CLOSE.
    if (getState() == AdState.ON_FAILURE || getState() == AdState.ON_CLOSE) {
      runPendingAction();
    }

    AdHelper.onInterstitialDone();
  }

  protected final void onAdDismissed() {
    if (getState() == AdState.ON_CLOSE) {
      runPendingAction();
    }

    AdHelper.onInterstitialDone();
  }

  public final boolean showThen(Runnable action) {
    pendingAction = action;

    if (getState() == AdState.IMMEDIATE) {
      runPendingAction();

      AdHelper.onInterstitialDone();
    }

    boolean success = canShow();
    if (!success || getState() == AdState.ON_SHOW) {
      runPendingAction();

      AdHelper.onInterstitialDone();
    }

    // Returns canShow()'s result even when the action has already run.
    return success;
  }

  static boolean awaitingAudio;
  static AudioItem currentAudioItem;
  static Context appContext;

  static AudioServiceReceiver audioReceiver;

  public static class AudioServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent broadcastIntent) {
      if (broadcastIntent == null || !"".equals(broadcastIntent.getAction())) {
        return;
      }

      String stateName = broadcastIntent.getStringExtra("");
      AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(stateName);

      switch (state) {
      case Preparing:
      case Playing:
      case Stopped:
        break;

      case Paused:
        // Keeps the item only for the first Paused broadcast after awaitingAudio is set, then
        // clears the flag.
        if (awaitingAudio) {
          AudioItem item = broadcastIntent.getParcelableExtra("");
          currentAudioItem = item;
          awaitingAudio = false;
        }
        break;
      }
    }
  }
}
