/*
 * Writes the four patient strings (first name, last name, phone and email) into a Parcel and reads
 * them back in the same order, wrapped in PatientParcel. Each string is preceded by an int marker:
 * 1 means null with nothing after it, and 0 is followed by the string. This keeps null and empty
 * strings distinct.
 */
package com.dornero.doctor.presentation.addvisit.details;

import android.os.Parcel;
import android.os.Parcelable;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class PatientParcel implements TypedParcelable<BookingData.Patient> {

    public final BookingData.Patient data;

    public PatientParcel(BookingData.Patient data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a null phone writes the single int 1, while a present phone writes 0 and then
        // the string.
        final String firstName = data.getFirstName();
        if (firstName == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(firstName);
        }

        final String lastName = data.getLastName();
        if (lastName == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(lastName);
        }

        final String phone = data.getPhone();
        if (phone == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(phone);
        }

        final String email = data.getEmail();
        if (email == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(email);
        }
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried in the flattened data.
        return 0;
    }

    /**
     * Rebuilds the patient by reading marker and value pairs in write order. Reordering either
     * side would hand one field's string to another.
     */
    public static final Parcelable.Creator<PatientParcel> CREATOR = new Parcelable.Creator<PatientParcel>() {

        @Override
        public PatientParcel createFromParcel(Parcel in) {

            String outFirstName = null;
            if (in.readInt() == 0) {
                outFirstName = in.readString();
            }

            String outLastName = null;
            if (in.readInt() == 0) {
                outLastName = in.readString();
            }

            String outPhone = null;
            if (in.readInt() == 0) {
                outPhone = in.readString();
            }

            String outEmail = null;
            if (in.readInt() == 0) {
                outEmail = in.readString();
            }

            final BookingData.Patient data = new BookingData.Patient(outFirstName, outLastName, outPhone, outEmail);
            return new PatientParcel(data);
        }

        @Override
        public PatientParcel[] newArray(int size) {
            return new PatientParcel[size];
        }

    };

}
