/*
 * Carries an OldPhotoUrl across an Android Parcel by writing its small URL, big URL and average
 * colour as three optional strings, then rebuilding a new OldPhotoUrl from them in the CREATOR.
 * writeToParcel and createFromParcel must handle the fields in the same order with the same null
 * markers, or every later read is shifted.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldPhotoUrlParcel implements TypedParcelable<OldPhotoUrl> {

  public final OldPhotoUrl data;

  public OldPhotoUrlParcel(OldPhotoUrl data) {
    this.data = data;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each optional string is preceded by an int marker: 1 means null with nothing after it, 0
    // means a string follows. For small "a", big null and colour "c", the parcel holds 0, "a", 1,
    // 0, "c".
    String smallUrl = data.getSmallUrl();
    if (smallUrl == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(smallUrl);
    }
    String bigUrl = data.getBigUrl();
    if (bigUrl == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(bigUrl);
    }
    String averageColor = data.getAverageColor();
    if (averageColor == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(averageColor);
    }
  }

  public static final Parcelable.Creator<OldPhotoUrlParcel> CREATOR = new Parcelable.Creator<OldPhotoUrlParcel>() {
    @Override
    public OldPhotoUrlParcel createFromParcel(Parcel in) {
      String outSmallUrl = null;
      if (in.readInt() == 0) {
        outSmallUrl = in.readString();
      }
      String outBigUrl = null;
      if (in.readInt() == 0) {
        outBigUrl = in.readString();
      }
      String outAverageColor = null;
      if (in.readInt() == 0) {
        outAverageColor = in.readString();
      }
      OldPhotoUrl data = new OldPhotoUrl(outSmallUrl, outBigUrl, outAverageColor);
      return new OldPhotoUrlParcel(data);
    }

    @Override
    public OldPhotoUrlParcel[] newArray(int size) {
      return new OldPhotoUrlParcel[size];
    }
  };
}
