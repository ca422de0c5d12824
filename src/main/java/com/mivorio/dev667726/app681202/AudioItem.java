package com.mivorio.dev667726.app681202;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries no state: writeToParcel writes nothing and CREATOR reads nothing, returning a fresh
 * instance.
 */
public final class AudioItem implements Parcelable {
  /**
   * All classes that implement Parcelable must have a non-null static field named "CREATOR" of a type that implements
   * the Parcelable.Creator interface.
   */
  public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
    public final AudioItem createFromParcel(Parcel in) {
      return new AudioItem();
    }

    public final AudioItem[] newArray(int size) {
      return new AudioItem[size];
    }
  };

  private AudioItem() {}

  /**
   * Describe the kinds of special objects contained in this Parcelable's marshaled representation
   * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
   */
  public final int describeContents() {
    return 0;
  }

  /**
   * Flatten this object in to a Parcel.
   *
   * @param dest The Parcel in which the object should be written.
   * @param flags Additional flags about how the object should be written. May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
   */
  public final void writeToParcel(Parcel dest, int flags) {
  }
}
