/*
 * Wraps an OldSlot so it can go into a Parcel, writing its id string and then its int duration,
 * and reading them back in that order into a new OldSlot.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldSlotParcel implements TypedParcelable<OldSlot> {

  public final OldSlot data;

  public OldSlotParcel(OldSlot data) {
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
    // Duration is a primitive int, so unlike the nullable fields in the other parcel classes it is
    // written with no null marker.
    int duration = data.getDuration();
    dest.writeInt(duration);
  }

  public static final Parcelable.Creator<OldSlotParcel> CREATOR = new Parcelable.Creator<OldSlotParcel>() {
    @Override
    public OldSlotParcel createFromParcel(Parcel in) {
      String id = in.readString();
      int duration = in.readInt();
      OldSlot data = new OldSlot(id, duration);
      return new OldSlotParcel(data);
    }

    @Override
    public OldSlotParcel[] newArray(int size) {
      return new OldSlotParcel[size];
    }
  };
}
