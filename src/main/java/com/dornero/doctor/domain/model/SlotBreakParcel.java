/*
 * Wraps a SlotBreak so it can cross a Parcel. writeToParcel flattens it field by field, and
 * CREATOR builds a new SlotBreak by reading the same fields back in the same order. Date-times go
 * through DateTimeTypeAdapter and the schedule through Schedule's own writeToParcel and CREATOR,
 * so each pair must stay in step.
 */
package com.dornero.doctor.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornero.doctor.common.DateTimeTypeAdapter;

import nz.zalrilio.paperparcel.TypedParcelable;

/**
 * The parcel layout is id, start, end, then schedule, with no null flags.
 */
public final class SlotBreakParcel implements TypedParcelable<SlotBreak> {

    public final SlotBreak data;

    public SlotBreakParcel(SlotBreak data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int rawFlags) {
        final DateTimeTypeAdapter dateTimeTypeAdapter = new DateTimeTypeAdapter();

        dest.writeInt(data.getId());

        dateTimeTypeAdapter.writeToParcel(data.getStart(), dest, rawFlags);

        dateTimeTypeAdapter.writeToParcel(data.getEnd(), dest, rawFlags);

        // Schedule writes itself last, and createFromParcel reads it last, so moving either call
        // shifts every later read.
        data.getSchedule().writeToParcel(dest, rawFlags);
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<SlotBreakParcel> CREATOR = new Parcelable.Creator<SlotBreakParcel>() {
        @Override
        public SlotBreakParcel createFromParcel(Parcel source) {
            final DateTimeTypeAdapter dateTimeTypeAdapter = new DateTimeTypeAdapter();

            final int id = source.readInt();

            final org.joda.time.DateTime start;
            start = dateTimeTypeAdapter.readFromParcel(source);

            final org.joda.time.DateTime end;
            end = dateTimeTypeAdapter.readFromParcel(source);

            final com.dornero.doctor.domain.model.Schedule schedule;
            // Schedule reads its own fields from the current parcel position, right after the two
            // date-times.
            schedule = com.dornero.doctor.domain.model.Schedule.CREATOR.createFromParcel(source);
            return new SlotBreakParcel(new SlotBreak(
                id,
                start,
                end,
                schedule
            ));
        }

        @Override
        public SlotBreakParcel[] newArray(int size) {
            return new SlotBreakParcel[size];
        }
    };
}
