// Stand-in replacement for nz.zalrilio.paperparcel.TypedParcelable, written from the app's calls.
package nz.zalrilio.paperparcel;

import android.os.Parcelable;

/**
 * A Parcelable wrapper that carries one model of type T.
 */
public interface TypedParcelable<T> extends Parcelable {
}
