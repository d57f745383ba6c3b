/*
 * Writes a list of LocalDate values to a Parcel as a count followed by one entry per element, and
 * reads it back into a new ArrayList. Each entry is a marker int: 1 for a null date, or 0 followed
 * by the date in LocalDateTypeAdapter's encoding. Null elements therefore keep their positions.
 */
package com.dornero.doctor.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornero.doctor.common.LocalDateTypeAdapter;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class DaysListParcel implements TypedParcelable<DaysList> {

    public final DaysList data;

    public DaysListParcel(DaysList data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int rawFlags) {
        final LocalDateTypeAdapter localDateTypeAdapter = new LocalDateTypeAdapter();

        final java.util.List<org.joda.time.LocalDate> list = data.getList();
        final int list_size = list.size();
        // The count comes first so the reader knows how many entries follow; an empty list writes
        // just 0.
        dest.writeInt(list_size);
        for(int i = 0; i < list_size; i++) {
            final org.joda.time.LocalDate list_value = list.get(i);
            // A null element writes the single int 1 and no date, so the reader must check the
            // marker before decoding.
            if(list_value == null) {
                dest.writeInt(1);
            } else {
                dest.writeInt(0);
                localDateTypeAdapter.writeToParcel(list_value, dest, rawFlags);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DaysListParcel> CREATOR = new Parcelable.Creator<DaysListParcel>() {
        @Override
        public DaysListParcel createFromParcel(Parcel source) {
            final LocalDateTypeAdapter localDateTypeAdapter = new LocalDateTypeAdapter();

            final java.util.List<org.joda.time.LocalDate> list;
            final int list_size = source.readInt();
            // Pre-sized from the stored count. For three non-null dates the loop reads three
            // markers of 0, each followed by its date.
            list = new java.util.ArrayList<org.joda.time.LocalDate>(list_size);
            for(int i = 0; i < list_size; i++) {
                org.joda.time.LocalDate list_value;
                if(source.readInt() == 0) {
                    list_value = localDateTypeAdapter.readFromParcel(source);
                } else {
                    list_value = null;
                }
                list.add(list_value);
            }
            return new DaysListParcel(new DaysList(
                list
            ));
        }

        @Override
        public DaysListParcel[] newArray(int size) {
            return new DaysListParcel[size];
        }
    };
}
