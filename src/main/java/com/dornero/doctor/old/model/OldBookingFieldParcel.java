/*
 * Parcels an OldBookingField as its name string followed by its required and available booleans,
 * each stored as an int, and reads them back in the same order.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldBookingFieldParcel implements TypedParcelable<OldBookingField> {
    
    public final OldBookingField data;
    
    public OldBookingFieldParcel(OldBookingField data) {
        this.data = data;
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OldBookingFieldParcel> CREATOR = new Parcelable.Creator<OldBookingFieldParcel>() {
        
        @Override
        public OldBookingFieldParcel createFromParcel(Parcel in) {
            java.lang.String outName;
            outName = in.readString();
            boolean outRequired;
            // Only the value 1 reads as true. writeToParcel emits only 1 or 0, so any other int
            // would read as false.
            outRequired = in.readInt() == 1;
            boolean outAvailable;
            outAvailable = in.readInt() == 1;
            return new OldBookingFieldParcel(new OldBookingField(outName, outRequired, outAvailable));
        }
        
        @Override
        public OldBookingFieldParcel[] newArray(int size) {
            return new OldBookingFieldParcel[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        java.lang.String inName = data.getName();
        // The name has no presence flag; Parcel.writeString and readString carry null themselves.
        dest.writeString(inName);
        boolean inRequired = data.getRequired();
        dest.writeInt(inRequired ? 1 : 0);
        boolean inAvailable = data.getAvailable();
        dest.writeInt(inAvailable ? 1 : 0);
    }
}
