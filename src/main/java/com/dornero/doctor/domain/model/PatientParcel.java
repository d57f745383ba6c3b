/*
 * Serializes a Patient into a Parcel and restores it, in the order id, first name, last name, then
 * six optional fields. Each optional field is guarded by an int marker, where 1 means null and 0
 * means the value follows. createFromParcel reads the markers and values back in the same
 * sequence. Gender is stored as its enum constant name.
 */
package com.dornero.doctor.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class PatientParcel implements TypedParcelable<Patient> {

    public final Patient data;

    public PatientParcel(Patient data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int rawFlags) {
        // id, first name and last name carry no presence marker, so the reader takes them
        // unconditionally as the first three values.
        dest.writeInt(data.getId());

        dest.writeString(data.getFirstName());

        dest.writeString(data.getLastName());

        if(data.getPhone() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(data.getPhone());
        }

        if(data.getEmail() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(data.getEmail());
        }

        if(data.getInsuranceName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(data.getInsuranceName());
        }

        if(data.getBirthDate() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // The birth date travels as a plain string, not through a date adapter, so its text is
            // kept exactly as given.
            dest.writeString(data.getBirthDate());
        }

        if(data.getNin() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(data.getNin());
        }

        // Gender is optional, so its name is written only after a 0 marker.
        if(data.getGender() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(data.getGender().name());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PatientParcel> CREATOR = new Parcelable.Creator<PatientParcel>() {
        @Override
        public PatientParcel createFromParcel(Parcel source) {
            final int id;
            id = source.readInt();

            final java.lang.String firstName;
            firstName = source.readString();

            final java.lang.String lastName;
            lastName = source.readString();

            String phone;
            if(source.readInt() == 0) {
                phone = source.readString();
            } else {
                phone = null;
            }

            String email;
            if(source.readInt() == 0) {
                email = source.readString();
            } else {
                email = null;
            }

            String insuranceName;
            if(source.readInt() == 0) {
                insuranceName = source.readString();
            } else {
                insuranceName = null;
            }

            String birthDate;
            if(source.readInt() == 0) {
                birthDate = source.readString();
            } else {
                birthDate = null;
            }

            String nin;
            if(source.readInt() == 0) {
                nin = source.readString();
            } else {
                nin = null;
            }

            com.dornero.doctor.domain.model.Patient.Gender gender;
            if(source.readInt() == 0) {
                // Enum.valueOf throws IllegalArgumentException if the stored name is no longer a
                // Gender constant.
                gender = Enum.valueOf(com.dornero.doctor.domain.model.Patient.Gender.class, source.readString());
            } else {
                gender = null;
            }
            // Constructor arguments follow the read order: id, names, phone, email, insurance
            // name, birth date, nin, gender.
            return new PatientParcel(new Patient(
                id,
                firstName,
                lastName,
                phone,
                email,
                insuranceName,
                birthDate,
                nin,
                gender
            ));
        }

        @Override
        public PatientParcel[] newArray(int size) {
            return new PatientParcel[size];
        }
    };
}
