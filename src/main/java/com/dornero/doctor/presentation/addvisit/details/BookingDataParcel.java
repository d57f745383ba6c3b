/*
 * Writes a BookingData into a Parcel field by field and rebuilds it in the same order, wrapped in
 * BookingDataParcel. Each nullable field is preceded by an int marker: 1 means null and nothing
 * follows, 0 means the value follows. The Parcel carries no field names, so writer and reader must
 * keep the same field order. Adding or moving a field on one side only shifts every later read.
 */
package com.dornero.doctor.presentation.addvisit.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornero.doctor.common.DateTimeTypeAdapter;

import nz.zalrilio.paperparcel.TypedParcelable;

import org.joda.time.DateTime;

public final class BookingDataParcel implements TypedParcelable<BookingData> {

    /**
     * The wrapped booking. writeToParcel reads it through its getters, and CREATOR builds a new
     * one.
     */
    public final BookingData data;

    public BookingDataParcel(BookingData data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Start and end are written by DateTimeTypeAdapter, and the reader must use the same
        // adapter's readFromParcel to consume that layout.
        final DateTimeTypeAdapter dateTimeTypeAdapter = new DateTimeTypeAdapter();
        final DateTime start = data.getStart();

        if (start == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dateTimeTypeAdapter.writeToParcel(start, dest, flags);
        }

        final DateTime end = data.getEnd();

        if (end == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dateTimeTypeAdapter.writeToParcel(end, dest, flags);
        }

        // Example: a duration of 30 writes the ints 0 then 30, while a null duration writes only
        // 1.
        final Integer duration = data.getDuration();
        if (duration == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(duration);
        }

        final Integer scheduleId = data.getScheduleId();
        if (scheduleId == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(scheduleId);
        }

        final Integer serviceId = data.getServiceId();
        if (serviceId == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(serviceId);
        }

        final Integer patientId = data.getPatientId();
        if (patientId == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(patientId);
        }

        // The patient has no null marker. It is always written through its own writeToParcel, and
        // the reader always calls Patient.CREATOR at this position.
        final BookingData.Patient patient = data.getPatient();
        patient.writeToParcel(dest, flags);

        final Boolean newPatient = data.getNewPatient();
        if (newPatient == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // Booleans are stored as ints after the presence marker, 1 for true and 0 for false.
            dest.writeInt(newPatient ? 1 : 0);
        }

        final Boolean updatePatient = data.getUpdatePatient();
        if (updatePatient == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(updatePatient ? 1 : 0);
        }

        final String comment = data.getComment();
        if (comment == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // The comment string is written last, so it is also the last value read back.
            dest.writeString(comment);
        }
    }

    @Override
    public int describeContents() {
        // Zero reports no special objects, such as file descriptors, in the flattened data.
        return 0;
    }

    /**
     * Android uses this creator to rebuild the wrapper from a Parcel. It reads values in exactly
     * the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<BookingDataParcel> CREATOR = new Parcelable.Creator<BookingDataParcel>() {

        @Override
        public BookingDataParcel createFromParcel(Parcel in) {
            final DateTimeTypeAdapter dateTimeTypeAdapter = new DateTimeTypeAdapter();

            DateTime outStart = null;
            // Only a marker of 0 triggers a read of the value. A 1 leaves the field null and moves
            // on to the next marker.
            if (in.readInt() == 0) {
                outStart = dateTimeTypeAdapter.readFromParcel(in);
            }

            DateTime outEnd = null;
            if (in.readInt() == 0) {
                outEnd = dateTimeTypeAdapter.readFromParcel(in);
            }

            Integer outDuration = null;
            if (in.readInt() == 0) {
                outDuration = in.readInt();
            }

            Integer outScheduleId = null;
            if (in.readInt() == 0) {
                outScheduleId = in.readInt();
            }

            Integer outServiceId = null;
            if (in.readInt() == 0) {
                outServiceId = in.readInt();
            }

            Integer outPatientId = null;
            if (in.readInt() == 0) {
                outPatientId = in.readInt();
            }

            final BookingData.Patient outPatient = BookingData.Patient.CREATOR.createFromParcel(in);

            Boolean outNewPatient = null;
            if (in.readInt() == 0) {
                // Any stored int other than 1 reads back as false.
                outNewPatient = in.readInt() == 1;
            }

            Boolean outUpdatePatient = null;
            if (in.readInt() == 0) {
                outUpdatePatient = in.readInt() == 1;
            }


            String outComment = null;
            if (in.readInt() == 0) {
                outComment = in.readString();
            }

            final BookingData data = new BookingData(outStart, outEnd, outDuration, outScheduleId, outServiceId,
                    outPatientId, outPatient, outNewPatient, outUpdatePatient, outComment);
            return new BookingDataParcel(data);
        }

        @Override
        public BookingDataParcel[] newArray(int size) {
            // Required by Parcelable.Creator for building typed arrays.
            return new BookingDataParcel[size];
        }

    };

}
