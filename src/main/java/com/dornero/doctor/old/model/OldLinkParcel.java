/*
 * Parcels an OldLink as two optional values, the href string and the OldLink.Method enum, each
 * preceded by an int flag (0 for present, 1 for null). The reader mirrors that order.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldLinkParcel implements TypedParcelable<OldLink> {
    
    public final OldLink data;
    
    public OldLinkParcel(OldLink data) {
        this.data = data;
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OldLinkParcel> CREATOR = new Parcelable.Creator<OldLinkParcel>() {
        
        @Override
        public OldLinkParcel createFromParcel(Parcel in) {
            String outHref;
            if (in.readInt() == 0) {
                outHref = in.readString();
            } else {
                outHref = null;
            }
            OldLink.Method outMethod;
            if (in.readInt() == 0) {
                // The enum is stored by name(), so reading it back needs a constant with exactly
                // that name. Otherwise Enum.valueOf throws IllegalArgumentException and the parcel
                // cannot be read.
                outMethod = Enum.valueOf(OldLink.Method.class, in.readString());
            } else {
                outMethod = null;
            }
            return new OldLinkParcel(new OldLink(outHref, outMethod));
        }
        
        @Override
        public OldLinkParcel[] newArray(int size) {
            return new OldLinkParcel[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String inHref = data.getHref();
        if (inHref == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inHref);
        }
        OldLink.Method inMethod = data.getMethod();
        if (inMethod == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // Storing the name rather than the ordinal keeps the stored value independent of
            // constant order in OldLink.Method.
            dest.writeString(inMethod.name());
        }
    }
}
