/*
 * Only a holder for the PlaybackState enum; its private constructor blocks instances.
 */
package com.mivorio.dev667726.app681202;

public final class AudioPlayer {
  public enum PlaybackState {
    Preparing, Playing, Paused, Stopped
  }

  private AudioPlayer() {}
}
