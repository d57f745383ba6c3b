// Stand-in replacement for nz.zalrilio.paperparcel.PaperParcels, written from the app's calls.
package nz.zalrilio.paperparcel;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Looks models and wrappers up in the registry that PaperParcelMapping fills in its static block.
 * Lookup is by exact class.
 */
public final class PaperParcels {

    /**
     * Converts between a model and its wrapper; one instance serves both directions.
     */
    public interface Delegator<ORIG, PARCEL extends TypedParcelable<ORIG>> {
        ORIG unwrap(PARCEL parcelable);

        PARCEL wrap(ORIG original);

        ORIG[] newArray(int size);
    }

    private static final Map<Class, Delegator> FROM_ORIGINAL = mapping("FROM_ORIGINAL");
    private static final Map<Class, Delegator> FROM_PARCELABLE = mapping("FROM_PARCELABLE");

    private PaperParcels() {
    }

    @SuppressWarnings("unchecked")
    public static <T, P extends TypedParcelable<T>> P wrap(T original) {
        return (P) delegator(FROM_ORIGINAL, original.getClass()).wrap(original);
    }

    @SuppressWarnings("unchecked")
    public static <T> T unwrap(TypedParcelable<T> parcelable) {
        return (T) delegator(FROM_PARCELABLE, parcelable.getClass()).unwrap(parcelable);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] newArray(Class<? extends T> type, int size) {
        return (T[]) delegator(FROM_ORIGINAL, type).newArray(size);
    }

    private static Delegator delegator(Map<Class, Delegator> map, Class<?> type) {
        Delegator delegator = map.get(type);
        if (delegator == null) {
            throw new IllegalArgumentException("No PaperParcelMapping entry for " + type.getName());
        }
        return delegator;
    }

    // The mapping's maps are private; they are read here once by reflection.
    @SuppressWarnings("unchecked")
    private static Map<Class, Delegator> mapping(String fieldName) {
        try {
            Field field = Class.forName("nz.zalrilio.paperparcel.PaperParcelMapping").getDeclaredField(fieldName);
            field.setAccessible(true);
            return (Map<Class, Delegator>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
