/*
 * Moves a BookingData and an optional previous Booking into ChooseAddressActivity and preserves
 * them across recreation. Two overload sets build the launch Intent, one with oldBooking and one
 * without, and start and startWithFlags wrap them. fill goes through the activity's setters,
 * picking the launch Intent on first creation and the saved bundle otherwise, and save reads the
 * getters back into outState. All paths share the keys bookingDataStarterKey and
 * oldBookingStarterKey.
 */
package com.dornero.doctor.presentation.addvisit.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.doctor.domain.model.Booking;
import com.dornero.doctor.presentation.addvisit.details.BookingData;

public final class ChooseAddressActivityStarter {

    /**
     * Setters are called only for keys that are present, so launching through the bookingData-only
     * overload never calls setOldBooking on first creation.
     */
    public static void fill(ChooseAddressActivity target, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent originIntent = target.getIntent();
            if (originIntent.hasExtra("bookingDataStarterKey")) {
                target.setBookingData(originIntent.getParcelableExtra("bookingDataStarterKey"));
            }
            if (originIntent.hasExtra("oldBookingStarterKey")) {
                target.setOldBooking(originIntent.getParcelableExtra("oldBookingStarterKey"));
            }
        } else {
            if (savedInstanceState.containsKey("bookingDataStarterKey")) {
                target.setBookingData(savedInstanceState.getParcelable("bookingDataStarterKey"));
            }
            if (savedInstanceState.containsKey("oldBookingStarterKey")) {
                target.setOldBooking(savedInstanceState.getParcelable("oldBookingStarterKey"));
            }
        }
    }

    /**
     * Both keys are written every time, including oldBooking when getOldBooking() returns null. A
     * restored screen therefore sees the same key set whichever overload opened it, and fill then
     * calls setOldBooking(null).
     */
    public static void save(ChooseAddressActivity source, Bundle outState) {
        outState.putParcelable("bookingDataStarterKey", source.getBookingData());
        outState.putParcelable("oldBookingStarterKey", source.getOldBooking());
    }

    public static Intent getIntent(Context context, BookingData bookingData, Booking oldBooking) {
        Intent intent = new Intent(context, ChooseAddressActivity.class);
        intent.putExtra("bookingDataStarterKey", bookingData);
        intent.putExtra("oldBookingStarterKey", oldBooking);
        return intent;
    }

    public static void start(Context context, BookingData bookingData, Booking oldBooking) {
        Intent intent = getIntent(context, bookingData, oldBooking);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, BookingData bookingData, Booking oldBooking,  int flags) {
        Intent intent = getIntent(context, bookingData, oldBooking);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context, BookingData bookingData) {
        Intent intent = new Intent(context, ChooseAddressActivity.class);
        intent.putExtra("bookingDataStarterKey", bookingData);
        return intent;
    }

    public static void start(Context context, BookingData bookingData) {
        Intent intent = getIntent(context, bookingData);
        context.startActivity(intent);
    }

    /**
     * The flags are ORed in with addFlags before the launch; passing 0 behaves like start.
     */
    public static void startWithFlags(Context context, BookingData bookingData,  int flags) {
        Intent intent = getIntent(context, bookingData);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
