// Stand-in replacement for nz.zalrilio.paperparcel.PaperParcelable, written from the app's calls.
package nz.zalrilio.paperparcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes a model Parcelable through its registered wrapper: writeToParcel writes the wrapper, and
 * Creator reads the wrapper back and returns the model it carries.
 */
public interface PaperParcelable extends Parcelable {

    @Override
    default int describeContents() {
        return 0;
    }

    @Override
    default void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(PaperParcels.wrap(this), flags);
    }

    final class Creator<T> implements Parcelable.Creator<T> {
        private final Class<? extends T> type;

        public Creator(Class<? extends T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel source) {
            TypedParcelable<T> wrapper = source.readParcelable(type.getClassLoader());
            return PaperParcels.unwrap(wrapper);
        }

        @Override
        public T[] newArray(int size) {
            return PaperParcels.newArray(type, size);
        }
    }
}
