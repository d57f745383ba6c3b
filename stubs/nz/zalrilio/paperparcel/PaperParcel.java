// Stand-in replacement for nz.zalrilio.paperparcel.PaperParcel, written from the app's calls.
package nz.zalrilio.paperparcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker only: the *Parcel wrappers and PaperParcelMapping are already in the source tree.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PaperParcel {
}
