/*
 * Serializes a Service to a Parcel and back. id and name come first, then the optional price,
 * duration and price-from flag. Each optional field sits behind an int marker that is 1 for null,
 * or 0 before the value.
 */
package com.dornero.doctor.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class ServiceParcel implements TypedParcelable<Service> {

    public final Service data;

    public ServiceParcel(Service data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int rawFlags) {
        dest.writeInt(data.getId());

        dest.writeString(data.getName());

        if(data.getPrice() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // The price here is a double, unlike the int price on a booking, so writeDouble and
            // readDouble must stay paired.
            dest.writeDouble(data.getPrice());
        }

        if(data.getDuration() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(data.getDuration());
        }

        if(data.isPriceFrom() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // isPriceFrom true writes 0 then 1, false writes 0 then 0, and null writes only 1.
            dest.writeInt(data.isPriceFrom() ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ServiceParcel> CREATOR = new Parcelable.Creator<ServiceParcel>() {
        @Override
        public ServiceParcel createFromParcel(Parcel source) {
            final int id;
            id = source.readInt();

            final java.lang.String name;
            name = source.readString();

            java.lang.Double price;
            if(source.readInt() == 0) {
                price = source.readDouble();
            } else {
                price = null;
            }

            java.lang.Integer duration;
            if(source.readInt() == 0) {
                duration = source.readInt();
            } else {
                duration = null;
            }

            java.lang.Boolean isPriceFrom;
            if(source.readInt() == 0) {
                // Only a stored 1 becomes true; any other int becomes false.
                isPriceFrom = source.readInt() == 1;
            } else {
                isPriceFrom = null;
            }
            // Arguments follow the read order: id, name, price, duration, price-from flag.
            return new ServiceParcel(new Service(
                id,
                name,
                price,
                duration,
                isPriceFrom
            ));
        }

        @Override
        public ServiceParcel[] newArray(int size) {
            return new ServiceParcel[size];
        }
    };
}
