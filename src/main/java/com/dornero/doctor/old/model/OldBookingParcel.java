/*
 * Parcels an OldBooking value by value. writeToParcel writes each field in a fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order into a new OldBooking. Joda
 * DateTime values go through an OldDateTimeTypeAdapter created for each call, nested model objects
 * go through their own Parcelable methods, and strings and booleans are written directly. Optional
 * values carry an int flag (0 for present, 1 for null) and are followed by their data only when
 * present.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornero.doctor.old.common.OldDateTimeTypeAdapter;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldBookingParcel implements TypedParcelable<OldBooking> {
    
    public final OldBooking data;
    
    public OldBookingParcel(OldBooking data) {
        this.data = data;
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OldBookingParcel> CREATOR = new Parcelable.Creator<OldBookingParcel>() {
        
        @Override
        public OldBookingParcel createFromParcel(Parcel in) {
            // A fresh adapter is made for each call. writeToParcel uses the same adapter type, so
            // the date-time encoding matches on both sides.
            OldDateTimeTypeAdapter oldDateTimeTypeAdapter = new OldDateTimeTypeAdapter();
            java.lang.String outId;
            outId = in.readString();
            String outStatus;
            outStatus = in.readString();
            org.joda.time.DateTime outStartTime;
            // Start and end times are read back to back, in the order writeToParcel writes them.
            outStartTime = oldDateTimeTypeAdapter.readFromParcel(in);
            org.joda.time.DateTime outEndTime;
            outEndTime = oldDateTimeTypeAdapter.readFromParcel(in);
            com.dornero.doctor.old.model.OldPatient outPatient;
            // The patient is read with no flag, so every written booking must have included one.
            outPatient = com.dornero.doctor.old.model.OldPatient.CREATOR.createFromParcel(in);
            String outBookedBy;
            if (in.readInt() == 0) {
                outBookedBy = in.readString();
            } else {
                outBookedBy = null;
            }
            boolean outPresence;
            // A primitive boolean needs no flag because it is always written as 1 or 0.
            outPresence = in.readInt() == 1;
            Boolean outIsPatientReturning;
            // A nullable Boolean takes up to two ints: the presence flag, then 1 or 0 for the
            // value. True is written as 0, 1; false as 0, 0; null as a single 1.
            if (in.readInt() == 0) {
                outIsPatientReturning = in.readInt() == 1;
            } else {
                outIsPatientReturning = null;
            }
            Boolean outIsBookingConfirmed;
            if (in.readInt() == 0) {
                outIsBookingConfirmed = in.readInt() == 1;
            } else {
                outIsBookingConfirmed = null;
            }
            com.dornero.doctor.old.model.OldService outService;
            // The service is optional here, unlike the patient, so its nested bytes appear only
            // after a 0 flag.
            if (in.readInt() == 0) {
                outService = com.dornero.doctor.old.model.OldService.CREATOR.createFromParcel(in);
            } else {
                outService = null;
            }
            String outComment;
            if (in.readInt() == 0) {
                outComment = in.readString();
            } else {
                outComment = null;
            }
            com.dornero.doctor.old.model.OldLinks outLinks;
            // These links carry a flag, while OldAddressParcel writes its links with none. Each
            // reader matches only its own writer.
            if (in.readInt() == 0) {
                outLinks = com.dornero.doctor.old.model.OldLinks.CREATOR.createFromParcel(in);
            } else {
                outLinks = null;
            }
            return new OldBookingParcel(new OldBooking(outId, outStatus, outStartTime, outEndTime, outPatient, outBookedBy, outPresence, outIsPatientReturning, outIsBookingConfirmed, outService, outComment, outLinks));
        }
        
        @Override
        public OldBookingParcel[] newArray(int size) {
            return new OldBookingParcel[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must be the same adapter type as in createFromParcel so both date-times decode the
        // way they were encoded.
        OldDateTimeTypeAdapter oldDateTimeTypeAdapter = new OldDateTimeTypeAdapter();
        java.lang.String inId = data.getId();
        dest.writeString(inId);
        String inStatus = data.getStatus();
        dest.writeString(inStatus);
        org.joda.time.DateTime inStartTime = data.getStartTime();
        oldDateTimeTypeAdapter.writeToParcel(inStartTime, dest, flags);
        org.joda.time.DateTime inEndTime = data.getEndTime();
        oldDateTimeTypeAdapter.writeToParcel(inEndTime, dest, flags);
        com.dornero.doctor.old.model.OldPatient inPatient = data.getPatient();
        // This is called unconditionally, so a booking without a patient cannot be written.
        inPatient.writeToParcel(dest, flags);
        String inBookedBy = data.getBookedBy();
        if (inBookedBy == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inBookedBy);
        }
        boolean inPresence = data.getPresence();
        dest.writeInt(inPresence ? 1 : 0);
        Boolean inIsPatientReturning = data.isPatientReturning();
        if (inIsPatientReturning == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // Only the boolean's value follows the 0 flag, giving two ints for a present value.
            dest.writeInt(inIsPatientReturning ? 1 : 0);
        }
        Boolean inIsBookingConfirmed = data.isBookingConfirmed();
        if (inIsBookingConfirmed == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(inIsBookingConfirmed ? 1 : 0);
        }
        com.dornero.doctor.old.model.OldService inService = data.getService();
        if (inService == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            inService.writeToParcel(dest, flags);
        }
        String inComment = data.getComment();
        if (inComment == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inComment);
        }
        com.dornero.doctor.old.model.OldLinks inLinks = data.getLinks();
        if (inLinks == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // This is the last value written, so the nested links end this booking's section of
            // the parcel.
            inLinks.writeToParcel(dest, flags);
        }
    }
}
