/*
 * Parcels an OldDoctor by writing its values in a fixed order and reading them back in that same
 * order in CREATOR.createFromParcel to build a new OldDoctor. Optional name strings carry an int
 * flag (0 for present, 1 for null). The photo goes through OldPhotoUrlParcel, and each address
 * goes through OldAddress's own Parcelable methods. The address and specialization lists are
 * written as a count followed by flagged items. The lists themselves have no flag, so they must be
 * non-null when written, while null entries inside them survive the round trip.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldDoctorParcel implements TypedParcelable<OldDoctor> {
    
    public final OldDoctor data;
    
    public OldDoctorParcel(OldDoctor data) {
        this.data = data;
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OldDoctorParcel> CREATOR = new Parcelable.Creator<OldDoctorParcel>() {
        
        @Override
        public OldDoctorParcel createFromParcel(Parcel in) {
            java.lang.String outId;
            outId = in.readString();
            String outName;
            if (in.readInt() == 0) {
                outName = in.readString();
            } else {
                outName = null;
            }
            String outSurname;
            if (in.readInt() == 0) {
                outSurname = in.readString();
            } else {
                outSurname = null;
            }
            String outFullName;
            if (in.readInt() == 0) {
                outFullName = in.readString();
            } else {
                outFullName = null;
            }
            java.lang.String outUrl;
            // The url is read without a flag, relying on Parcel's own null handling for strings.
            outUrl = in.readString();
            com.dornero.doctor.old.model.OldPhotoUrl outPhoto;
            // The photo has no presence flag. OldPhotoUrlParcel reads its own layout, and only the
            // unwrapped data is kept.
            outPhoto = com.dornero.doctor.old.model.OldPhotoUrlParcel.CREATOR.createFromParcel(in).data;
            int addressesSize = in.readInt();
            List<OldAddress> addresses = new ArrayList<OldAddress>(addressesSize);
            for (int addressesIndex = 0; addressesIndex < addressesSize; addressesIndex++) {
                OldAddress outAddressesItem;
                if (in.readInt() == 0) {
                    // Addresses are read with OldAddress.CREATOR because the write side calls
                    // OldAddress.writeToParcel on each item directly.
                    outAddressesItem = com.dornero.doctor.old.model.OldAddress.CREATOR.createFromParcel(in);
                } else {
                    outAddressesItem = null;
                }
                addresses.add(outAddressesItem);
            }
            boolean outHasAgendaEnabled;
            // The agenda flag sits between the two lists, and both sides must keep it in this
            // position.
            outHasAgendaEnabled = in.readInt() == 1;
            // With no entries the reader sees 0 and builds an empty list. Two specializations with
            // the second null arrive as 2, 0, <string>, 1.
            int specializationsSize = in.readInt();
            List<String> specializations = new ArrayList<String>(specializationsSize);
            for (int specializationsIndex = 0; specializationsIndex < specializationsSize; specializationsIndex++) {
                String outSpecializationsItem;
                if (in.readInt() == 0) {
                    outSpecializationsItem = in.readString();
                } else {
                    outSpecializationsItem = null;
                }
                specializations.add(outSpecializationsItem);
            }
            return new OldDoctorParcel(new OldDoctor(outId, outName, outSurname, outFullName, outUrl, outPhoto, addresses, outHasAgendaEnabled, specializations));
        }
        
        @Override
        public OldDoctorParcel[] newArray(int size) {
            return new OldDoctorParcel[size];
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
        if (inName == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inName);
        }
        String inSurname = data.getSurname();
        if (inSurname == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inSurname);
        }
        String inFullName = data.getFullName();
        if (inFullName == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(inFullName);
        }
        java.lang.String inUrl = data.getUrl();
        dest.writeString(inUrl);
        com.dornero.doctor.old.model.OldPhotoUrl inPhoto = data.getPhoto();
        // The photo is wrapped in a throwaway OldPhotoUrlParcel only to reuse its writer, so a
        // null photo is handed to that writer as is.
        new OldPhotoUrlParcel(inPhoto).writeToParcel(dest, flags);
        List<OldAddress> inAddresses = data.getAddresses();
        // size() is written before the items so the reader can presize its list and knows when to
        // stop.
        int addressesSize = inAddresses.size();
        dest.writeInt(addressesSize);
        for (int addressesIndex = 0; addressesIndex < addressesSize; addressesIndex++) {
            OldAddress addressesItem = inAddresses.get(addressesIndex);
            if (addressesItem == null) {
                dest.writeInt(1);
            } else {
                dest.writeInt(0);
                // Each present address is followed directly by its own nested bytes before the
                // next item's flag.
                addressesItem.writeToParcel(dest, flags);
            }
        }
        boolean inHasAgendaEnabled = data.getHasAgendaEnabled();
        dest.writeInt(inHasAgendaEnabled ? 1 : 0);
        List<String> inSpecializations = data.getSpecializations();
        int specializationsSize = inSpecializations.size();
        dest.writeInt(specializationsSize);
        for (int specializationsIndex = 0; specializationsIndex < specializationsSize; specializationsIndex++) {
            String specializationsItem = inSpecializations.get(specializationsIndex);
            if (specializationsItem == null) {
                dest.writeInt(1);
            } else {
                dest.writeInt(0);
                dest.writeString(specializationsItem);
            }
        }
    }
}
