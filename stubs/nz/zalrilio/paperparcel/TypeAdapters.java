// Stand-in replacement for nz.zalrilio.paperparcel.TypeAdapters, written from the app's calls.
package nz.zalrilio.paperparcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker only: names the adapters the generated wrapper uses.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface TypeAdapters {
    Class<? extends TypeAdapter<?>>[] value();
}
