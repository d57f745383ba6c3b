/*
 * Parcels an OldPatient. The id, name and surname are written as plain strings with no flag. The
 * optional contact details, birth date and gender follow, each behind an int flag (0 for present,
 * 1 for null). CREATOR.createFromParcel reads the same sequence back and builds a new OldPatient,
 * so both methods must change together.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldPatientParcel implements TypedParcelable<OldPatient> {
    
    public final OldPatient data;
    
    public OldPatientParcel(OldPatient data) {
        this.data = data;
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OldPatientParcel> CREATOR = new Parcelable.Creator<OldPatientParcel>() {
        
        @Override
        public OldPatientParcel createFromParcel(Parcel in) {
            java.lang.String outId;
            // The first three strings are read without flags, relying on Parcel's own null
            // handling for strings.
            outId = in.readString();
            String outName;
            outName = in.readString();
            String outSurname;
            outSurname = in.readString();
            String outNin;
            if (in.readInt() == 0) {
                outNin = in.readString();
            } else {
                outNin = null;
            }
            String outPhone;
            if (in.readInt() == 0) {
                outPhone = in.readString();
            } else {
                outPhone = null;
            }
            String outEmail;
            if (in.readInt() == 0) {
                outEmail = in.readString();
            } else {
                outEmail = null;
            }
            String outBirthDate;
            if (in.readInt() == 0) {
                // The birth date travels as a plain string; no date parsing happens here.
                outBirthDate = in.readString();
            } else {
                outBirthDate = null;
            }
            OldPatient.Gender outGender;
            if (in.readInt() == 0) {
                // The gender is stored by its constant name, so a name missing from
                // OldPatient.Gender makes Enum.valueOf throw IllegalArgumentException.
                outGender = Enum.valueOf(OldPatient.Gender.class, in.readString());
            } else {
                outGender = null;
            }
            return new OldPatientParcel(new OldPatient(outId, outName, outSurname, outNin, outPhone, outEmail, outBirthDate, outGender));
        }
        
        @Override
        public OldPatientParcel[] newArray(int size) {
            return new OldPatientParcel[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        java.lang.String inId = data.getId();
        dest.writeString(inId);
        String inName = data.getName();
        dest.writeString(inName);
        String inSurname = data.getSurname();
        dest.writeString(inSurname);
        String inNin = data.getNin();
        // Each optional value is written as 0 then the value, or just 1 when null. A patient with
        // only an email gives 1, 1, 0, <email>, 1, 1 across the five flagged fields.
        if (inNin == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inNin);
        }
        String inPhone = data.getPhone();
        if (inPhone == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inPhone);
        }
        String inEmail = data.getEmail();
        if (inEmail == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inEmail);
        }
        String inBirthDate = data.getBirthDate();
        if (inBirthDate == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inBirthDate);
        }
        OldPatient.Gender inGender = data.getGender();
        if (inGender == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // Writing name() pairs with Enum.valueOf on the read side, keeping the stored value
            // independent of constant order.
            dest.writeString(inGender.name());
        }
    }
}
