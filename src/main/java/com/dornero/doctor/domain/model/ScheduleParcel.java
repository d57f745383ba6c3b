/*
 * Writes a Schedule's eight fields to a Parcel and reads them back into a new Schedule in the same
 * order. id, name and the schedule type are written without a marker. The color string, permission
 * level, notification type, active flag and facility id each start with an int that is 1 for null,
 * or 0 when the value follows. The type is stored as its enum name and the active flag as 1 or 0.
 */
package com.dornero.doctor.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class ScheduleParcel implements TypedParcelable<Schedule> {

    public final Schedule data;

    public ScheduleParcel(Schedule data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int rawFlags) {
        dest.writeInt(data.getId());

        dest.writeString(data.getName());

        if(data.getGuiColorString() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(data.getGuiColorString());
        }

        // The type is required and has no null marker. It is written as name() and read back with
        // Enum.valueOf, which rejects names that are no longer constants.
        dest.writeString(data.getScheduleType().name());

        if(data.getPermissionLevel() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(data.getPermissionLevel());
        }

        // Stored as a raw int; the parcel keeps the number without interpreting it.
        if(data.getPatientsNotificationType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(data.getPatientsNotificationType());
        }

        if(data.getActive() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // After the marker 0, true becomes 1 and false becomes 0. The reader treats only 1 as
            // true, so an inactive schedule writes 0, 0 and reads back false.
            dest.writeInt(data.getActive() ? 1 : 0);
        }

        if(data.getFacilityId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(data.getFacilityId());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ScheduleParcel> CREATOR = new Parcelable.Creator<ScheduleParcel>() {
        @Override
        public ScheduleParcel createFromParcel(Parcel source) {
            final int id;
            id = source.readInt();

            final java.lang.String name;
            name = source.readString();

            String guiColorString;
            if(source.readInt() == 0) {
                guiColorString = source.readString();
            } else {
                guiColorString = null;
            }

            // Read between the color string and the permission level, matching the write order.
            final com.dornero.doctor.domain.model.Schedule.Type scheduleType = Enum.valueOf(com.dornero.doctor.domain.model.Schedule.Type.class, source.readString());

            java.lang.Integer permissionLevel;
            if(source.readInt() == 0) {
                permissionLevel = source.readInt();
            } else {
                permissionLevel = null;
            }

            java.lang.Integer patientsNotificationType;
            if(source.readInt() == 0) {
                patientsNotificationType = source.readInt();
            } else {
                patientsNotificationType = null;
            }

            java.lang.Boolean active;
            if(source.readInt() == 0) {
                active = source.readInt() == 1;
            } else {
                active = null;
            }

            java.lang.Integer facilityId;
            if(source.readInt() == 0) {
                facilityId = source.readInt();
            } else {
                facilityId = null;
            }
            // Arguments are passed in read order, which is also the write order above.
            return new ScheduleParcel(new Schedule(
                id,
                name,
                guiColorString,
                scheduleType,
                permissionLevel,
                patientsNotificationType,
                active,
                facilityId
            ));
        }

        @Override
        public ScheduleParcel[] newArray(int size) {
            return new ScheduleParcel[size];
        }
    };
}
