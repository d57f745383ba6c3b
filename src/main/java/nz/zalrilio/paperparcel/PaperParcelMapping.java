/*
 * Builds two static lookup tables that link each model class to its parcel wrapper class through
 * one shared Delegator. Each delegator unwraps a wrapper by returning its data field, wraps a
 * model by constructing a new wrapper around it, and allocates typed arrays of the model class.
 * The static block runs once when the class is loaded. It registers every delegator in
 * FROM_ORIGINAL under the model class and in FROM_PARCELABLE under the wrapper class, so a lookup
 * from either side reaches the same instance.
 */
package nz.zalrilio.paperparcel;

import com.dornero.doctor.domain.model.Booking;
import com.dornero.doctor.domain.model.BookingParcel;
import com.dornero.doctor.domain.model.DaysList;
import com.dornero.doctor.domain.model.DaysListParcel;
import com.dornero.doctor.domain.model.Patient;
import com.dornero.doctor.domain.model.Schedule;
import com.dornero.doctor.domain.model.ScheduleParcel;
import com.dornero.doctor.domain.model.Service;
import com.dornero.doctor.domain.model.ServiceParcel;
import com.dornero.doctor.domain.model.Slot;
import com.dornero.doctor.domain.model.SlotBreak;
import com.dornero.doctor.domain.model.SlotBreakParcel;
import com.dornero.doctor.domain.model.SlotParcel;
import com.dornero.doctor.old.model.OldAddress;
import com.dornero.doctor.old.model.OldAddressParcel;
import com.dornero.doctor.old.model.OldBooking;
import com.dornero.doctor.old.model.OldBookingData;
import com.dornero.doctor.old.model.OldBookingDataParcel;
import com.dornero.doctor.old.model.OldBookingField;
import com.dornero.doctor.old.model.OldBookingFieldParcel;
import com.dornero.doctor.old.model.OldBookingParcel;
import com.dornero.doctor.old.model.OldDaysList;
import com.dornero.doctor.old.model.OldDaysListParcel;
import com.dornero.doctor.old.model.OldDoctor;
import com.dornero.doctor.old.model.OldDoctorParcel;
import com.dornero.doctor.old.model.OldLink;
import com.dornero.doctor.old.model.OldLinkParcel;
import com.dornero.doctor.old.model.OldLinks;
import com.dornero.doctor.old.model.OldLinksParcel;
import com.dornero.doctor.old.model.OldPatient;
import com.dornero.doctor.old.model.OldPatientParcel;
import com.dornero.doctor.old.model.OldPhotoUrl;
import com.dornero.doctor.old.model.OldPhotoUrlParcel;
import com.dornero.doctor.old.model.OldService;
import com.dornero.doctor.old.model.OldServiceParcel;
import com.dornero.doctor.old.model.OldSlot;
import com.dornero.doctor.old.model.OldSlotBreak;
import com.dornero.doctor.old.model.OldSlotBreakParcel;
import com.dornero.doctor.old.model.OldSlotParcel;
import com.dornero.doctor.presentation.addvisit.details.BookingData;
import com.dornero.doctor.presentation.addvisit.details.BookingDataParcel;
import com.dornero.doctor.presentation.addvisit.details.PatientParcel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PaperParcelMapping {
  /**
   * Keyed by model class. The raw Class and Delegator types leave the key-to-delegator pairing
   * unchecked, so only the puts below keep each key matched to a delegator of that model type.
   */
  private static final Map<Class, PaperParcels.Delegator> FROM_ORIGINAL =
      new LinkedHashMap<Class, PaperParcels.Delegator>();

  /**
   * Keyed by wrapper class and holding the same delegator instances as FROM_ORIGINAL.
   * LinkedHashMap keeps registration order, and a second put with the same key would silently
   * replace the first.
   */
  private static final Map<Class, PaperParcels.Delegator> FROM_PARCELABLE =
      new LinkedHashMap<Class, PaperParcels.Delegator>();

  static {
    // Keyed under the nested BookingData.Patient, not the domain Patient registered further down,
    // so the two patient types resolve to different delegators and different wrapper classes.
    PaperParcels.Delegator<BookingData.Patient, PatientParcel> bookingDataPatientDelegator =
        new PaperParcels.Delegator<BookingData.Patient, PatientParcel>() {
          @Override public BookingData.Patient unwrap(PatientParcel wrapper) {
            // Returns the wrapper's data field directly, so the caller receives the object the
            // wrapper holds rather than a copy. A null wrapper throws NullPointerException here.
            return wrapper.data;
          }

          @Override public PatientParcel wrap(BookingData.Patient object) {
            // Builds a fresh PatientParcel on every call, so wrapping the same patient twice
            // yields two distinct wrapper objects.
            return new PatientParcel(object);
          }

          @Override public BookingData.Patient[] newArray(int i) {
            // Gives a correctly typed array for the model class. For example, newArray(3) returns
            // a BookingData.Patient array of three null slots, and a negative size throws
            // NegativeArraySizeException.
            return new BookingData.Patient[i];
          }
        };
    // The same delegator goes into both tables, so code holding either a BookingData.Patient or a
    // PatientParcel finds a converter for the other.
    FROM_ORIGINAL.put(BookingData.Patient.class, bookingDataPatientDelegator);
    FROM_PARCELABLE.put(PatientParcel.class, bookingDataPatientDelegator);
    // OldPatient follows the same pattern. Its wrapper is OldPatientParcel, unrelated to either
    // PatientParcel class, so all three patient types stay separate.
    PaperParcels.Delegator<OldPatient, OldPatientParcel> oldPatientDelegator =
        new PaperParcels.Delegator<OldPatient, OldPatientParcel>() {
          @Override public OldPatient unwrap(OldPatientParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldPatientParcel wrap(OldPatient object) {
            return new OldPatientParcel(object);
          }

          @Override public OldPatient[] newArray(int i) {
            return new OldPatient[i];
          }
        };
    // Adding a type means both puts. Skipping one leaves get in the other direction returning null
    // for that class.
    FROM_ORIGINAL.put(OldPatient.class, oldPatientDelegator);
    FROM_PARCELABLE.put(OldPatientParcel.class, oldPatientDelegator);
    // The generic parameters on the anonymous class let the compiler check that wrap and unwrap
    // agree on OldSlot and OldSlotParcel, a check the raw maps themselves do not make.
    PaperParcels.Delegator<OldSlot, OldSlotParcel> oldSlotDelegator =
        new PaperParcels.Delegator<OldSlot, OldSlotParcel>() {
          @Override public OldSlot unwrap(OldSlotParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldSlotParcel wrap(OldSlot object) {
            return new OldSlotParcel(object);
          }

          @Override public OldSlot[] newArray(int i) {
            return new OldSlot[i];
          }
        };
    FROM_ORIGINAL.put(OldSlot.class, oldSlotDelegator);
    FROM_PARCELABLE.put(OldSlotParcel.class, oldSlotDelegator);
    PaperParcels.Delegator<OldAddress, OldAddressParcel> oldAddressDelegator =
        new PaperParcels.Delegator<OldAddress, OldAddressParcel>() {
          @Override public OldAddress unwrap(OldAddressParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldAddressParcel wrap(OldAddress object) {
            return new OldAddressParcel(object);
          }

          @Override public OldAddress[] newArray(int i) {
            // newArray(0) yields an empty OldAddress array, not null.
            return new OldAddress[i];
          }
        };
    FROM_ORIGINAL.put(OldAddress.class, oldAddressDelegator);
    FROM_PARCELABLE.put(OldAddressParcel.class, oldAddressDelegator);
    // OldService and the domain Service registered later are different Class keys, so they map to
    // different delegators.
    PaperParcels.Delegator<OldService, OldServiceParcel> oldServiceDelegator =
        new PaperParcels.Delegator<OldService, OldServiceParcel>() {
          @Override public OldService unwrap(OldServiceParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldServiceParcel wrap(OldService object) {
            return new OldServiceParcel(object);
          }

          @Override public OldService[] newArray(int i) {
            return new OldService[i];
          }
        };
    FROM_ORIGINAL.put(OldService.class, oldServiceDelegator);
    FROM_PARCELABLE.put(OldServiceParcel.class, oldServiceDelegator);
    // Keys are exact Class objects, so a subclass of Schedule is a distinct key and finds no entry
    // unless it is registered itself.
    PaperParcels.Delegator<Schedule, ScheduleParcel> scheduleDelegator =
        new PaperParcels.Delegator<Schedule, ScheduleParcel>() {
          @Override public Schedule unwrap(ScheduleParcel wrapper) {
            return wrapper.data;
          }

          @Override public ScheduleParcel wrap(Schedule object) {
            return new ScheduleParcel(object);
          }

          @Override public Schedule[] newArray(int i) {
            return new Schedule[i];
          }
        };
    FROM_ORIGINAL.put(Schedule.class, scheduleDelegator);
    FROM_PARCELABLE.put(ScheduleParcel.class, scheduleDelegator);
    // OldBooking and Booking below each get their own wrapper class, and this unwrap accepts only
    // an OldBookingParcel.
    PaperParcels.Delegator<OldBooking, OldBookingParcel> oldBookingDelegator =
        new PaperParcels.Delegator<OldBooking, OldBookingParcel>() {
          @Override public OldBooking unwrap(OldBookingParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldBookingParcel wrap(OldBooking object) {
            return new OldBookingParcel(object);
          }

          @Override public OldBooking[] newArray(int i) {
            return new OldBooking[i];
          }
        };
    FROM_ORIGINAL.put(OldBooking.class, oldBookingDelegator);
    FROM_PARCELABLE.put(OldBookingParcel.class, oldBookingDelegator);
    PaperParcels.Delegator<Booking, BookingParcel> bookingDelegator =
        new PaperParcels.Delegator<Booking, BookingParcel>() {
          @Override public Booking unwrap(BookingParcel wrapper) {
            return wrapper.data;
          }

          @Override public BookingParcel wrap(Booking object) {
            return new BookingParcel(object);
          }

          @Override public Booking[] newArray(int i) {
            return new Booking[i];
          }
        };
    // Trace: given a BookingParcel p, FROM_PARCELABLE.get(BookingParcel.class) yields
    // bookingDelegator and unwrap(p) returns p.data. FROM_ORIGINAL.get(Booking.class) yields that
    // same delegator instance, whose wrap builds a new BookingParcel.
    FROM_ORIGINAL.put(Booking.class, bookingDelegator);
    FROM_PARCELABLE.put(BookingParcel.class, bookingDelegator);
    // OldBookingData pairs with OldBookingDataParcel and is unrelated to the BookingData
    // registered near the end, which uses BookingDataParcel.
    PaperParcels.Delegator<OldBookingData, OldBookingDataParcel> oldBookingDataDelegator =
        new PaperParcels.Delegator<OldBookingData, OldBookingDataParcel>() {
          @Override public OldBookingData unwrap(OldBookingDataParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldBookingDataParcel wrap(OldBookingData object) {
            return new OldBookingDataParcel(object);
          }

          @Override public OldBookingData[] newArray(int i) {
            return new OldBookingData[i];
          }
        };
    FROM_ORIGINAL.put(OldBookingData.class, oldBookingDataDelegator);
    FROM_PARCELABLE.put(OldBookingDataParcel.class, oldBookingDataDelegator);
    // OldLinks and OldLink below differ by one letter but are separate keys, so a lookup for one
    // returns only its own delegator.
    PaperParcels.Delegator<OldLinks, OldLinksParcel> oldLinksDelegator =
        new PaperParcels.Delegator<OldLinks, OldLinksParcel>() {
          @Override public OldLinks unwrap(OldLinksParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldLinksParcel wrap(OldLinks object) {
            return new OldLinksParcel(object);
          }

          @Override public OldLinks[] newArray(int i) {
            return new OldLinks[i];
          }
        };
    FROM_ORIGINAL.put(OldLinks.class, oldLinksDelegator);
    FROM_PARCELABLE.put(OldLinksParcel.class, oldLinksDelegator);
    // Slot and SlotBreak are registered back to back, each with its own wrapper. newArray(2) here
    // gives a Slot array of two null entries.
    PaperParcels.Delegator<Slot, SlotParcel> slotDelegator =
        new PaperParcels.Delegator<Slot, SlotParcel>() {
          @Override public Slot unwrap(SlotParcel wrapper) {
            return wrapper.data;
          }

          @Override public SlotParcel wrap(Slot object) {
            return new SlotParcel(object);
          }

          @Override public Slot[] newArray(int i) {
            return new Slot[i];
          }
        };
    // Given a Slot s, FROM_ORIGINAL.get(Slot.class) returns slotDelegator, wrap(s) gives a
    // SlotParcel, and unwrap on that parcel returns its data field.
    FROM_ORIGINAL.put(Slot.class, slotDelegator);
    FROM_PARCELABLE.put(SlotParcel.class, slotDelegator);
    PaperParcels.Delegator<SlotBreak, SlotBreakParcel> slotBreakDelegator =
        new PaperParcels.Delegator<SlotBreak, SlotBreakParcel>() {
          @Override public SlotBreak unwrap(SlotBreakParcel wrapper) {
            return wrapper.data;
          }

          @Override public SlotBreakParcel wrap(SlotBreak object) {
            return new SlotBreakParcel(object);
          }

          @Override public SlotBreak[] newArray(int i) {
            return new SlotBreak[i];
          }
        };
    FROM_ORIGINAL.put(SlotBreak.class, slotBreakDelegator);
    FROM_PARCELABLE.put(SlotBreakParcel.class, slotBreakDelegator);
    // OldSlotBreak mirrors SlotBreak above with its own wrapper class, OldSlotBreakParcel.
    PaperParcels.Delegator<OldSlotBreak, OldSlotBreakParcel> oldSlotBreakDelegator =
        new PaperParcels.Delegator<OldSlotBreak, OldSlotBreakParcel>() {
          @Override public OldSlotBreak unwrap(OldSlotBreakParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldSlotBreakParcel wrap(OldSlotBreak object) {
            return new OldSlotBreakParcel(object);
          }

          @Override public OldSlotBreak[] newArray(int i) {
            return new OldSlotBreak[i];
          }
        };
    FROM_ORIGINAL.put(OldSlotBreak.class, oldSlotBreakDelegator);
    FROM_PARCELABLE.put(OldSlotBreakParcel.class, oldSlotBreakDelegator);
    // wrap allocates a new OldPhotoUrlParcel per call, so identity comparison between two wrappers
    // of the same object is false.
    PaperParcels.Delegator<OldPhotoUrl, OldPhotoUrlParcel> oldPhotoUrlDelegator =
        new PaperParcels.Delegator<OldPhotoUrl, OldPhotoUrlParcel>() {
          @Override public OldPhotoUrl unwrap(OldPhotoUrlParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldPhotoUrlParcel wrap(OldPhotoUrl object) {
            return new OldPhotoUrlParcel(object);
          }

          @Override public OldPhotoUrl[] newArray(int i) {
            return new OldPhotoUrl[i];
          }
        };
    FROM_ORIGINAL.put(OldPhotoUrl.class, oldPhotoUrlDelegator);
    FROM_PARCELABLE.put(OldPhotoUrlParcel.class, oldPhotoUrlDelegator);
    // The local variable only serves the two puts that follow. The delegator stays reachable
    // afterwards solely through the maps.
    PaperParcels.Delegator<OldBookingField, OldBookingFieldParcel> oldBookingFieldDelegator =
        new PaperParcels.Delegator<OldBookingField, OldBookingFieldParcel>() {
          @Override public OldBookingField unwrap(OldBookingFieldParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldBookingFieldParcel wrap(OldBookingField object) {
            return new OldBookingFieldParcel(object);
          }

          @Override public OldBookingField[] newArray(int i) {
            return new OldBookingField[i];
          }
        };
    FROM_ORIGINAL.put(OldBookingField.class, oldBookingFieldDelegator);
    FROM_PARCELABLE.put(OldBookingFieldParcel.class, oldBookingFieldDelegator);
    // OldDoctor takes its place in both maps in the order of this block, because LinkedHashMap
    // preserves insertion order.
    PaperParcels.Delegator<OldDoctor, OldDoctorParcel> oldDoctorDelegator =
        new PaperParcels.Delegator<OldDoctor, OldDoctorParcel>() {
          @Override public OldDoctor unwrap(OldDoctorParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldDoctorParcel wrap(OldDoctor object) {
            return new OldDoctorParcel(object);
          }

          @Override public OldDoctor[] newArray(int i) {
            return new OldDoctor[i];
          }
        };
    FROM_ORIGINAL.put(OldDoctor.class, oldDoctorDelegator);
    FROM_PARCELABLE.put(OldDoctorParcel.class, oldDoctorDelegator);
    // This delegator is for the domain Service type and is distinct from the OldServiceParcel
    // pairing registered above.
    PaperParcels.Delegator<Service, ServiceParcel> serviceDelegator =
        new PaperParcels.Delegator<Service, ServiceParcel>() {
          @Override public Service unwrap(ServiceParcel wrapper) {
            return wrapper.data;
          }

          @Override public ServiceParcel wrap(Service object) {
            return new ServiceParcel(object);
          }

          @Override public Service[] newArray(int i) {
            return new Service[i];
          }
        };
    FROM_ORIGINAL.put(Service.class, serviceDelegator);
    FROM_PARCELABLE.put(ServiceParcel.class, serviceDelegator);
    PaperParcels.Delegator<OldLink, OldLinkParcel> oldLinkDelegator =
        new PaperParcels.Delegator<OldLink, OldLinkParcel>() {
          @Override public OldLink unwrap(OldLinkParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldLinkParcel wrap(OldLink object) {
            return new OldLinkParcel(object);
          }

          @Override public OldLink[] newArray(int i) {
            return new OldLink[i];
          }
        };
    FROM_ORIGINAL.put(OldLink.class, oldLinkDelegator);
    FROM_PARCELABLE.put(OldLinkParcel.class, oldLinkDelegator);
    // Written with the fully qualified domain PatientParcel because the imported simple name
    // PatientParcel already refers to the addvisit.details wrapper used for BookingData.Patient.
    PaperParcels.Delegator<Patient, com.dornero.doctor.domain.model.PatientParcel> patientDelegator =
        new PaperParcels.Delegator<Patient, com.dornero.doctor.domain.model.PatientParcel>() {
          @Override public Patient unwrap(com.dornero.doctor.domain.model.PatientParcel wrapper) {
            return wrapper.data;
          }

          @Override public com.dornero.doctor.domain.model.PatientParcel wrap(Patient object) {
            return new com.dornero.doctor.domain.model.PatientParcel(object);
          }

          @Override public Patient[] newArray(int i) {
            return new Patient[i];
          }
        };
    // Patient.class and the domain PatientParcel.class are different keys from
    // BookingData.Patient.class and the other PatientParcel.class, so the shared simple names
    // cause no overwrite.
    FROM_ORIGINAL.put(Patient.class, patientDelegator);
    FROM_PARCELABLE.put(com.dornero.doctor.domain.model.PatientParcel.class, patientDelegator);
    // OldDaysList and DaysList, the last entry, are another pair whose names differ only by
    // prefix, each with its own parcel.
    PaperParcels.Delegator<OldDaysList, OldDaysListParcel> oldDaysListDelegator =
        new PaperParcels.Delegator<OldDaysList, OldDaysListParcel>() {
          @Override public OldDaysList unwrap(OldDaysListParcel wrapper) {
            return wrapper.data;
          }

          @Override public OldDaysListParcel wrap(OldDaysList object) {
            return new OldDaysListParcel(object);
          }

          @Override public OldDaysList[] newArray(int i) {
            return new OldDaysList[i];
          }
        };
    FROM_ORIGINAL.put(OldDaysList.class, oldDaysListDelegator);
    FROM_PARCELABLE.put(OldDaysListParcel.class, oldDaysListDelegator);
    // BookingData is registered after its nested Patient type. The order of puts does not affect
    // lookups, since each key is distinct.
    PaperParcels.Delegator<BookingData, BookingDataParcel> bookingDataDelegator =
        new PaperParcels.Delegator<BookingData, BookingDataParcel>() {
          @Override public BookingData unwrap(BookingDataParcel wrapper) {
            return wrapper.data;
          }

          @Override public BookingDataParcel wrap(BookingData object) {
            return new BookingDataParcel(object);
          }

          @Override public BookingData[] newArray(int i) {
            return new BookingData[i];
          }
        };
    FROM_ORIGINAL.put(BookingData.class, bookingDataDelegator);
    FROM_PARCELABLE.put(BookingDataParcel.class, bookingDataDelegator);
    PaperParcels.Delegator<DaysList, DaysListParcel> daysListDelegator =
        new PaperParcels.Delegator<DaysList, DaysListParcel>() {
          @Override public DaysList unwrap(DaysListParcel wrapper) {
            return wrapper.data;
          }

          @Override public DaysListParcel wrap(DaysList object) {
            return new DaysListParcel(object);
          }

          @Override public DaysList[] newArray(int i) {
            // Like the other newArray methods, this only allocates and fills no elements.
            return new DaysList[i];
          }
        };
    // This is the last registration. Once the static block finishes, both maps hold the same set
    // of delegator instances, one per model type.
    FROM_ORIGINAL.put(DaysList.class, daysListDelegator);
    FROM_PARCELABLE.put(DaysListParcel.class, daysListDelegator);
  }
}
