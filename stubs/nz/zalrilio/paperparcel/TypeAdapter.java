// Stand-in replacement for nz.zalrilio.paperparcel.TypeAdapter, written from the app's calls.
package nz.zalrilio.paperparcel;

import android.os.Parcel;

/**
 * Writes one value of T to a Parcel and reads it back in the same order.
 */
public interface TypeAdapter<T> {
    T readFromParcel(Parcel inParcel);

    void writeToParcel(T value, Parcel outParcel, int flags);
}
