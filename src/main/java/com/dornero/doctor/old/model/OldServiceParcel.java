/*
 * Moves an OldService through a Parcel. The id and name go as plain strings, the price and
 * duration as nullable integers behind a marker int, and the price-from flag as an int. The
 * CREATOR reads the values back in the same order and builds a new OldService, so any field added
 * to one side must be added at the same position on the other.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldServiceParcel implements TypedParcelable<OldService> {

  public final OldService data;

  public OldServiceParcel(OldService data) {
    this.data = data;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    String id = data.getId();
    dest.writeString(id);
    String name = data.getName();
    dest.writeString(name);
    // Marker 1 means null and no value follows, while 0 means the int follows. A null price with a
    // duration of 30 writes 1, 0, 30.
    Integer price = data.getPrice();
    if (price == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(price);
    }
    Integer duration = data.getDuration();
    if (duration == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(duration);
    }
    boolean isPriceFrom = data.isPriceFrom();
    dest.writeInt(isPriceFrom ? 1 : 0);
  }

  public static final Parcelable.Creator<OldServiceParcel> CREATOR = new Parcelable.Creator<OldServiceParcel>() {
    @Override
    public OldServiceParcel createFromParcel(Parcel in) {
      String id = in.readString();
      String name = in.readString();
      Integer outPrice = null;
      if (in.readInt() == 0) {
        outPrice = in.readInt();
      }
      Integer outDuration = null;
      if (in.readInt() == 0) {
        outDuration = in.readInt();
      }
      // The flag is written as 1 or 0, and any value other than 1 reads back as false.
      boolean outIsPriceFrom = in.readInt() == 1;
      OldService data = new OldService(id, name, outPrice, outDuration, outIsPriceFrom);
      return new OldServiceParcel(data);
    }

    @Override
    public OldServiceParcel[] newArray(int size) {
      return new OldServiceParcel[size];
    }
  };
}
