/*
 * Builds the launch Intent for FillDetailsActivity and moves its schedule, booking data and
 * optional old booking between that Intent, the activity and its saved-state Bundle. There are two
 * sets of launch methods: one includes an old booking and the other leaves it out. The activity
 * calls fill when it is created to read the values, and save when Android saves its state. Both
 * use the same keys as getIntent.
 */
package com.dornero.doctor.presentation.addvisit.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.doctor.domain.model.Booking;
import com.dornero.doctor.domain.model.Schedule;

public final class FillDetailsActivityStarter {
    public static void start(Context context, Schedule schedule, BookingData bookingData, Booking oldBooking) {
        final Intent intent = getIntent(context, schedule ,bookingData, oldBooking);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, Schedule schedule, BookingData bookingData, Booking oldBooking, int flags) {
        final Intent intent = getIntent(context, schedule, bookingData, oldBooking);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * Passing a null oldBooking still adds the key, so fill will call setOldBooking(null). The
     * three-argument getIntent below omits the key instead.
     */
    public static Intent getIntent(Context context, Schedule schedule, BookingData bookingData, Booking oldBooking) {
        final Intent intent = new Intent(context, FillDetailsActivity.class);
        intent.putExtra("scheduleStarterKey", schedule);
        intent.putExtra("bookingDataStarterKey", bookingData);
        intent.putExtra("oldBookingStarterKey", oldBooking);
        return intent;
    }

    /**
     * With no saved bundle the values come from the launch Intent. After recreation they come from
     * the bundle written by save. A missing key skips that assignment and leaves the field
     * untouched.
     */
    public static void fill(FillDetailsActivity activity, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            final Intent intent = activity.getIntent();
            if (intent.hasExtra("scheduleStarterKey")) {
                activity.schedule = intent.getParcelableExtra("scheduleStarterKey");
            }
            if (intent.hasExtra("bookingDataStarterKey")) {
                activity.bookingData = intent.getParcelableExtra("bookingDataStarterKey");
            }
            if (intent.hasExtra("oldBookingStarterKey")) {
                // The cast selects the Booking type for the setter, since getParcelableExtra
                // infers its result type from the target.
                activity.setOldBooking((Booking) intent.getParcelableExtra("oldBookingStarterKey"));
            }
        } else {
            if (savedInstanceState.containsKey("scheduleStarterKey")) {
                activity.schedule = savedInstanceState.getParcelable("scheduleStarterKey");
            }
            if (savedInstanceState.containsKey("bookingDataStarterKey")) {
                activity.bookingData = savedInstanceState.getParcelable("bookingDataStarterKey");
            }
            if (savedInstanceState.containsKey("oldBookingStarterKey")) {
                activity.setOldBooking((Booking) savedInstanceState.getParcelable("oldBookingStarterKey"));
            }
        }
    }

    /**
     * All three keys are written even when their values are null. After recreation fill therefore
     * finds every key and may assign null.
     */
    public static void save(FillDetailsActivity activity, Bundle outState) {
        outState.putParcelable("scheduleStarterKey", activity.schedule);
        outState.putParcelable("bookingDataStarterKey", activity.bookingData);
        outState.putParcelable("oldBookingStarterKey", activity.getOldBooking());
    }

    public static void start(Context context, Schedule schedule, BookingData bookingData) {
        final Intent intent = getIntent(context, schedule ,bookingData);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, Schedule schedule, BookingData bookingData, int flags) {
        final Intent intent = getIntent(context, schedule, bookingData);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * No old-booking key is added, so fill never calls setOldBooking for an activity launched this
     * way.
     */
    public static Intent getIntent(Context context, Schedule schedule, BookingData bookingData) {
        final Intent intent = new Intent(context, FillDetailsActivity.class);
        intent.putExtra("scheduleStarterKey", schedule);
        intent.putExtra("bookingDataStarterKey", bookingData);
        return intent;
    }
}
