/*
 * Parcels an OldLinks map of string keys to OldLink values. It is written as an entry count
 * followed, for each entry, by a flagged key and a flagged value, with values handed to
 * OldLinkParcel. Reading rebuilds the map as a LinkedHashMap in the order the entries were
 * written.
 */
package com.dornero.doctor.old.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

import nz.zalrilio.paperparcel.TypedParcelable;

public final class OldLinksParcel implements TypedParcelable<OldLinks> {
    
    public final OldLinks data;
    
    public OldLinksParcel(OldLinks data) {
        this.data = data;
    }
    
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OldLinksParcel> CREATOR = new Parcelable.Creator<OldLinksParcel>() {
        
        @Override
        public OldLinksParcel createFromParcel(Parcel in) {
            int mapSize = in.readInt();
            // LinkedHashMap keeps insertion order, so iteration after reading follows the order
            // entrySet gave while writing. A null key is accepted.
            Map<String, OldLink> map = new LinkedHashMap<String, OldLink>(mapSize);
            for (int mapIndex = 0; mapIndex < mapSize; mapIndex++) {
                String outMapKey;
                if (in.readInt() == 0) {
                    outMapKey = in.readString();
                } else {
                    outMapKey = null;
                }
                OldLink outMapValue;
                if (in.readInt() == 0) {
                    outMapValue = OldLinkParcel.CREATOR.createFromParcel(in).data;
                } else {
                    outMapValue = null;
                }
                // A key seen twice would overwrite the earlier value, but a map written by
                // writeToParcel cannot hold duplicate keys.
                map.put(outMapKey, outMapValue);
            }
            return new OldLinksParcel(new OldLinks(map));
        }
        
        @Override
        public OldLinksParcel[] newArray(int size) {
            return new OldLinksParcel[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Map<String, OldLink> inMap = data.getMap();
        // The count comes first so the reader knows how many key/value pairs follow; an empty map
        // is a single 0.
        dest.writeInt(inMap.size());
        for (Map.Entry<String, OldLink> mapEntry : inMap.entrySet()) {
            if (mapEntry.getKey() == null) {
                dest.writeInt(1);
            } else {
                dest.writeInt(0);
                dest.writeString(mapEntry.getKey());
            }
            if (mapEntry.getValue() == null) {
                dest.writeInt(1);
            } else {
                dest.writeInt(0);
                // The value's nested bytes follow its 0 flag directly, so the next entry's key
                // flag comes right after them.
                new OldLinkParcel(mapEntry.getValue()).writeToParcel(dest, flags);
            }
        }
    }
}
