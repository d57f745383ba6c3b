/*
 * Writes a Slot as start time, end time and its schedule, and reads them back in that order. No
 * field has a null marker, so all three must be present when writing.
 */
package com.dornero.doctor.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornero.doctor.common.DateTimeTypeAdapter;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class SlotParcel implements TypedParcelable<Slot> {

    public final Slot data;

    public SlotParcel(Slot data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int rawFlags) {
        // Both times go through the same adapter type that the reader uses, which keeps their
        // encoding symmetric.
        final DateTimeTypeAdapter dateTimeTypeAdapter = new DateTimeTypeAdapter();

        dateTimeTypeAdapter.writeToParcel(data.getStart(), dest, rawFlags);

        dateTimeTypeAdapter.writeToParcel(data.getEnd(), dest, rawFlags);

        // The schedule comes last and writes itself into the same parcel. The reader rebuilds it
        // through Schedule.CREATOR after both times.
        data.getSchedule().writeToParcel(dest, rawFlags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SlotParcel> CREATOR = new Parcelable.Creator<SlotParcel>() {
        @Override
        public SlotParcel createFromParcel(Parcel source) {
            final DateTimeTypeAdapter dateTimeTypeAdapter = new DateTimeTypeAdapter();

            final org.joda.time.DateTime start;
            start = dateTimeTypeAdapter.readFromParcel(source);

            final org.joda.time.DateTime end;
            end = dateTimeTypeAdapter.readFromParcel(source);

            final com.dornero.doctor.domain.model.Schedule schedule;
            schedule = com.dornero.doctor.domain.model.Schedule.CREATOR.createFromParcel(source);
            return new SlotParcel(new Slot(
                start,
                end,
                schedule
            ));
        }

        @Override
        public SlotParcel[] newArray(int size) {
            return new SlotParcel[size];
        }
    };
}
