/*
 * Parcels an OldDaysList, a list of Joda LocalDate values. It is written as an item count
 * followed, for each date, by a presence flag and, when present, the date encoded by
 * OldLocalDateTypeAdapter. CREATOR.createFromParcel rebuilds the list in the same order and wraps
 * it in a new OldDaysList.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornero.doctor.old.common.OldLocalDateTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldDaysListParcel implements TypedParcelable<OldDaysList> {
    
    public final OldDaysList data;
    
    public OldDaysListParcel(OldDaysList data) {
        this.data = data;
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OldDaysListParcel> CREATOR = new Parcelable.Creator<OldDaysListParcel>() {
        
        @Override
        public OldDaysListParcel createFromParcel(Parcel in) {
            OldLocalDateTypeAdapter oldLocalDateTypeAdapter = new OldLocalDateTypeAdapter();
            // The list itself has no null flag, so writeToParcel needs a non-null list. An empty
            // list is written as a single 0 and read back as an empty ArrayList.
            int listSize = in.readInt();
            List<org.joda.time.LocalDate> list = new ArrayList<org.joda.time.LocalDate>(listSize);
            for (int listIndex = 0; listIndex < listSize; listIndex++) {
                org.joda.time.LocalDate outListItem;
                // Null entries are kept in place, so positions survive the round trip: [d1, null]
                // is written as 2, 0, <d1>, 1.
                if (in.readInt() == 0) {
                    outListItem = oldLocalDateTypeAdapter.readFromParcel(in);
                } else {
                    outListItem = null;
                }
                list.add(outListItem);
            }
            return new OldDaysListParcel(new OldDaysList(list));
        }
        
        @Override
        public OldDaysListParcel[] newArray(int size) {
            return new OldDaysListParcel[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The date adapter here must encode exactly what the reader's adapter decodes.
        OldLocalDateTypeAdapter oldLocalDateTypeAdapter = new OldLocalDateTypeAdapter();
        List<org.joda.time.LocalDate> inList = data.getList();
        int listSize = inList.size();
        dest.writeInt(listSize);
        for (int listIndex = 0; listIndex < listSize; listIndex++) {
            org.joda.time.LocalDate listItem = inList.get(listIndex);
            if (listItem == null) {
                dest.writeInt(1);
            } else {
                dest.writeInt(0);
                oldLocalDateTypeAdapter.writeToParcel(listItem, dest, flags);
            }
        }
    }
}
