/*
 * Carries an OldSlotBreak through a Parcel as three values: its string id and its start and till
 * date-times, the last two encoded by OldDateTimeTypeAdapter. CREATOR reads them back in the same
 * order and builds a new OldSlotBreak from them.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornero.doctor.old.common.OldDateTimeTypeAdapter;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldSlotBreakParcel implements TypedParcelable<OldSlotBreak> {

  public final OldSlotBreak data;

  public OldSlotBreakParcel(OldSlotBreak data) {
    this.data = data;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    OldDateTimeTypeAdapter oldDateTimeTypeAdapter = new OldDateTimeTypeAdapter();
    // Parcel.writeString accepts null, and readString then gives null back for the id.
    dest.writeString(data.getId());
    oldDateTimeTypeAdapter.writeToParcel(data.getStartTime(), dest, flags);
    oldDateTimeTypeAdapter.writeToParcel(data.getTill(), dest, flags);
  }

  public static final Parcelable.Creator<OldSlotBreakParcel> CREATOR = new Parcelable.Creator<OldSlotBreakParcel>() {
    @Override
    public OldSlotBreakParcel createFromParcel(Parcel in) {
      // Read order must match the write order: id, start time, then till.
      OldDateTimeTypeAdapter oldDateTimeTypeAdapter = new OldDateTimeTypeAdapter();
      String id = in.readString();
      org.joda.time.DateTime startTime = oldDateTimeTypeAdapter.readFromParcel(in);
      org.joda.time.DateTime till = oldDateTimeTypeAdapter.readFromParcel(in);
      return new OldSlotBreakParcel(new OldSlotBreak(id, startTime, till));
    }

    @Override
    public OldSlotBreakParcel[] newArray(int size) {
      // The array's slots start as null, as Parcelable.Creator expects.
      return new OldSlotBreakParcel[size];
    }
  };
}
