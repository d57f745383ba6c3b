/*
 * Converts an OldAddress to and from an Android Parcel by wrapping it in a TypedParcelable.
 * writeToParcel pulls each value from the wrapped model through its getters and writes it in a
 * fixed order, and CREATOR.createFromParcel reads the same sequence back into a new OldAddress
 * inside a new OldAddressParcel. The nullable strings and the booking-field list are each preceded
 * by an int flag: 0 means a value follows, 1 means null. The id, links and color are written with
 * no flag. Each booking field is handed to OldBookingFieldParcel and the links to OldLinks' own
 * Parcelable methods, so their formats sit inline inside this one.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldAddressParcel implements TypedParcelable<OldAddress> {
    
    /**
     * The wrapped address. writeToParcel reads every value from it, so it must be non-null by the
     * time the wrapper is written.
     */
    public final OldAddress data;
    
    public OldAddressParcel(OldAddress data) {
        this.data = data;
    }
    
    /**
     * Reads values strictly in the order writeToParcel writes them. Reordering or adding a field
     * on only one side shifts every later read and corrupts the result.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OldAddressParcel> CREATOR = new Parcelable.Creator<OldAddressParcel>() {
        
        @Override
        public OldAddressParcel createFromParcel(Parcel in) {
            java.lang.String outId;
            outId = in.readString();
            String outName;
            // Flag 0 means a string follows. Flag 1 means null, and nothing else was written for
            // this field.
            if (in.readInt() == 0) {
                outName = in.readString();
            } else {
                outName = null;
            }
            String outCityName;
            if (in.readInt() == 0) {
                outCityName = in.readString();
            } else {
                outCityName = null;
            }
            String outPostCode;
            if (in.readInt() == 0) {
                outPostCode = in.readString();
            } else {
                outPostCode = null;
            }
            String outStreet;
            if (in.readInt() == 0) {
                outStreet = in.readString();
            } else {
                outStreet = null;
            }
            List<OldBookingField> outBookingFields;
            // A present list is laid out as flag 0, the item count, then each item's own flag
            // followed by its bytes when the flag is 0. For two fields where the second is null
            // this gives 0, 2, 0, <field>, 1.
            if (in.readInt() == 0) {
                int bookingFieldsSize = in.readInt();
                // The count read just before lets the list be presized; a count of 0 yields an
                // empty list rather than null.
                List<OldBookingField> bookingFields = new ArrayList<OldBookingField>(bookingFieldsSize);
                for (int bookingFieldsIndex = 0; bookingFieldsIndex < bookingFieldsSize; bookingFieldsIndex++) {
                    OldBookingField outBookingFieldsItem;
                    if (in.readInt() == 0) {
                        outBookingFieldsItem = OldBookingFieldParcel.CREATOR.createFromParcel(in).data;
                    } else {
                        outBookingFieldsItem = null;
                    }
                    bookingFields.add(outBookingFieldsItem);
                }
                outBookingFields = bookingFields;
            } else {
                outBookingFields = null;
            }
            com.dornero.doctor.old.model.OldLinks outLinks;
            // The links are read with no null flag, matching writeToParcel, which writes them
            // unconditionally.
            outLinks = com.dornero.doctor.old.model.OldLinks.CREATOR.createFromParcel(in);
            int outColor;
            outColor = in.readInt();
            return new OldAddressParcel(new OldAddress(outId, outName, outCityName, outPostCode, outStreet, outBookingFields, outLinks, outColor));
        }
        
        @Override
        public OldAddressParcel[] newArray(int size) {
            return new OldAddressParcel[size];
        }
    };
    
    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flags are 0.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        java.lang.String inId = data.getId();
        dest.writeString(inId);
        String inName = data.getName();
        if (inName == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inName);
        }
        String inCityName = data.getCityName();
        if (inCityName == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inCityName);
        }
        String inPostCode = data.getPostCode();
        if (inPostCode == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inPostCode);
        }
        String inStreet = data.getStreet();
        if (inStreet == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inStreet);
        }
        List<OldBookingField> inBookingFields = data.getBookingFields();
        if (inBookingFields == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            int bookingFieldsSize = inBookingFields.size();
            dest.writeInt(bookingFieldsSize);
            for (int bookingFieldsIndex = 0; bookingFieldsIndex < bookingFieldsSize; bookingFieldsIndex++) {
                OldBookingField bookingFieldsItem = inBookingFields.get(bookingFieldsIndex);
                if (bookingFieldsItem == null) {
                    dest.writeInt(1);
                } else {
                    dest.writeInt(0);
                    // The throwaway wrapper exists only to reuse OldBookingFieldParcel's writer
                    // for a single item.
                    new OldBookingFieldParcel(bookingFieldsItem).writeToParcel(dest, flags);
                }
            }
        }
        com.dornero.doctor.old.model.OldLinks inLinks = data.getLinks();
        // This throws NullPointerException if the address has no links, because this field carries
        // no null flag.
        inLinks.writeToParcel(dest, flags);
        int inColor = data.getColor();
        // The color is written last, so it is also the last value the reader takes.
        dest.writeInt(inColor);
    }
}
