/*
 * Flattens a Booking into an Android Parcel and rebuilds it, one field at a time in a fixed order.
 * writeToParcel and CREATOR.createFromParcel must stay mirror images. Each optional field is
 * preceded by an int marker: 1 means null, and 0 means a value follows. Required fields are
 * written bare. The nested schedule, patient and service objects write themselves into the same
 * stream, and the reader rebuilds them through their own CREATORs at the matching position. Enums
 * travel as their constant names.
 */
package com.dornero.doctor.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornero.doctor.common.DateTimeTypeAdapter;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class BookingParcel implements TypedParcelable<Booking> {

    /**
     * The wrapped booking. Every getter used by writeToParcel reads from it.
     */
    public final Booking data;

    public BookingParcel(Booking data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int rawFlags) {
        // A fresh adapter is made per call and encodes start and end. The reader must use the same
        // adapter type to decode them.
        final DateTimeTypeAdapter dateTimeTypeAdapter = new DateTimeTypeAdapter();

        // Optional int: a null duration writes only the marker 1, while a duration of 30 writes 0
        // then 30, two ints in all.
        if(data.getDuration() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(data.getDuration());
        }

        // The schedule has no null marker, so it must be present. Its data sits between duration
        // and id, and the reader expects it there.
        data.getSchedule().writeToParcel(dest, rawFlags);

        dest.writeInt(data.getId());

        dateTimeTypeAdapter.writeToParcel(data.getStart(), dest, rawFlags);

        dateTimeTypeAdapter.writeToParcel(data.getEnd(), dest, rawFlags);

        if(data.getComment() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(data.getComment());
        }

        if(data.getPatient() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            data.getPatient().writeToParcel(dest, rawFlags);
        }

        // Written by constant name, so renaming a Status constant makes parcels that hold the old
        // name fail in Enum.valueOf on read.
        dest.writeString(data.getStatus().name());

        if(data.getServiceId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(data.getServiceId());
        }

        if(data.getPrice() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(data.getPrice());
        }

        if(data.getPriceFrom() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // The boolean is packed as 1 for true and 0 for false, after the presence marker.
            dest.writeInt(data.getPriceFrom() ? 1 : 0);
        }

        dest.writeString(data.getAttendance().name());

        if(data.getService() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            data.getService().writeToParcel(dest, rawFlags);
        }

        dest.writeString(data.getScheduledBy().name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BookingParcel> CREATOR = new Parcelable.Creator<BookingParcel>() {
        @Override
        public BookingParcel createFromParcel(Parcel source) {
            // Reads must follow the exact order of writeToParcel, because taking one field out of
            // place shifts every later read.
            final DateTimeTypeAdapter dateTimeTypeAdapter = new DateTimeTypeAdapter();

            java.lang.Integer duration;
            if(source.readInt() == 0) {
                duration = source.readInt();
            } else {
                duration = null;
            }

            final com.dornero.doctor.domain.model.Schedule schedule;
            schedule = com.dornero.doctor.domain.model.Schedule.CREATOR.createFromParcel(source);

            final int id;
            id = source.readInt();

            final org.joda.time.DateTime start;
            start = dateTimeTypeAdapter.readFromParcel(source);

            final org.joda.time.DateTime end;
            end = dateTimeTypeAdapter.readFromParcel(source);

            String comment;
            if(source.readInt() == 0) {
                comment = source.readString();
            } else {
                comment = null;
            }

            com.dornero.doctor.domain.model.Patient patient;
            if(source.readInt() == 0) {
                patient = com.dornero.doctor.domain.model.Patient.CREATOR.createFromParcel(source);
            } else {
                patient = null;
            }

            // Enum.valueOf throws IllegalArgumentException when the stored name is not a current
            // Status constant.
            final com.dornero.doctor.domain.model.Booking.Status status = Enum.valueOf(com.dornero.doctor.domain.model.Booking.Status.class, source.readString());

            java.lang.Integer serviceId;
            if(source.readInt() == 0) {
                serviceId = source.readInt();
            } else {
                serviceId = null;
            }

            java.lang.Integer price;
            if(source.readInt() == 0) {
                price = source.readInt();
            } else {
                price = null;
            }

            java.lang.Boolean priceFrom;
            if(source.readInt() == 0) {
                // Only the value 1 yields true; 0, or any other int, yields false.
                priceFrom = source.readInt() == 1;
            } else {
                priceFrom = null;
            }

            final com.dornero.doctor.domain.model.Booking.Attendance attendance = Enum.valueOf(com.dornero.doctor.domain.model.Booking.Attendance.class, source.readString());

            com.dornero.doctor.domain.model.Service service;
            if(source.readInt() == 0) {
                service = com.dornero.doctor.domain.model.Service.CREATOR.createFromParcel(source);
            } else {
                service = null;
            }

            final com.dornero.doctor.domain.model.Booking.ScheduledBy scheduledBy = Enum.valueOf(com.dornero.doctor.domain.model.Booking.ScheduledBy.class, source.readString());
            // Arguments go to the Booking constructor in the same order the fields were read.
            return new BookingParcel(new Booking(
                duration,
                schedule,
                id,
                start,
                end,
                comment,
                patient,
                status,
                serviceId,
                price,
                priceFrom,
                attendance,
                service,
                scheduledBy
            ));
        }

        @Override
        public BookingParcel[] newArray(int size) {
            // Used when unmarshalling arrays of this type; the returned slots start as null.
            return new BookingParcel[size];
        }
    };
}
