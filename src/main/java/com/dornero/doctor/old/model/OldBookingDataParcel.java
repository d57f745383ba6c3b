/*
 * Parcels an OldBookingData by writing its booking, address and doctor one after another, each
 * through that type's own writeToParcel. CREATOR reads them back in the same order through each
 * type's CREATOR field. None of the three carries a null flag, so all three must be non-null when
 * written. The reader depends on each nested type consuming exactly the bytes it wrote.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldBookingDataParcel implements TypedParcelable<OldBookingData> {
    
    public final OldBookingData data;
    
    public OldBookingDataParcel(OldBookingData data) {
        this.data = data;
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OldBookingDataParcel> CREATOR = new Parcelable.Creator<OldBookingDataParcel>() {
        
        @Override
        public OldBookingDataParcel createFromParcel(Parcel in) {
            // The order must match writeToParcel (booking, then address, then doctor) because the
            // nested formats sit back to back with no separators.
            com.dornero.doctor.old.model.OldBooking outBooking;
            outBooking = com.dornero.doctor.old.model.OldBooking.CREATOR.createFromParcel(in);
            com.dornero.doctor.old.model.OldAddress outAddress;
            outAddress = com.dornero.doctor.old.model.OldAddress.CREATOR.createFromParcel(in);
            com.dornero.doctor.old.model.OldDoctor outDoctor;
            outDoctor = com.dornero.doctor.old.model.OldDoctor.CREATOR.createFromParcel(in);
            return new OldBookingDataParcel(new OldBookingData(outBooking, outAddress, outDoctor));
        }
        
        @Override
        public OldBookingDataParcel[] newArray(int size) {
            return new OldBookingDataParcel[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        com.dornero.doctor.old.model.OldBooking inBooking = data.getBooking();
        // A null booking, address or doctor throws NullPointerException here, since no presence
        // flag is written.
        inBooking.writeToParcel(dest, flags);
        com.dornero.doctor.old.model.OldAddress inAddress = data.getAddress();
        inAddress.writeToParcel(dest, flags);
        com.dornero.doctor.old.model.OldDoctor inDoctor = data.getDoctor();
        inDoctor.writeToParcel(dest, flags);
    }
}
