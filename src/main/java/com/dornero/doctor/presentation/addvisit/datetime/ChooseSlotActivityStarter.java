/*
 * Builds the launch Intent for ChooseSlotActivity and moves its schedule, booking data and old
 * booking between that Intent, the activity and its saved-state Bundle. Callers send the three
 * values with start, startWithFlags or getIntent. The activity then calls fill when it is created
 * and save when its state is saved. All three paths use the same three string keys, so fill can
 * read from either source.
 */
package com.dornero.doctor.presentation.addvisit.datetime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.doctor.domain.model.Booking;
import com.dornero.doctor.domain.model.Schedule;
import com.dornero.doctor.presentation.addvisit.details.BookingData;

public final class ChooseSlotActivityStarter {

    /**
     * Launches at once from the given context. With a non-Activity context Android expects
     * FLAG_ACTIVITY_NEW_TASK, which only startWithFlags can add.
     */
    public static void start(Context context, Schedule schedule, BookingData bookingData, Booking oldBooking) {
        final Intent intent = getIntent(context, schedule ,bookingData, oldBooking);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, Schedule schedule, BookingData bookingData, Booking oldBooking, int flags) {
        final Intent intent = getIntent(context, schedule, bookingData, oldBooking);
        // addFlags ORs the given bits onto the Intent, so several flags can be passed combined in
        // one int.
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * Each value is stored even when it is null, so the key is still present and fill will assign
     * null to the matching field.
     */
    public static Intent getIntent(Context context, Schedule schedule, BookingData bookingData, Booking oldBooking) {
        final Intent intent = new Intent(context, ChooseSlotActivity.class);
        intent.putExtra("scheduleStarterKey", schedule);
        intent.putExtra("bookingDataStarterKey", bookingData);
        intent.putExtra("oldBookingStarterKey", oldBooking);
        return intent;
    }

    public static void fill(ChooseSlotActivity activity, Bundle savedInstanceState) {
        // A null bundle means a fresh launch, so the values come from the Intent. Otherwise the
        // activity is being recreated and the saved bundle replaces the Intent as the source. An
        // absent key leaves its field as it was.
        if (savedInstanceState == null) {
            final Intent intent = activity.getIntent();
            if (intent.hasExtra("scheduleStarterKey")) {
                activity.schedule = intent.getParcelableExtra("scheduleStarterKey");
            }
            if (intent.hasExtra("bookingDataStarterKey")) {
                activity.bookingData = intent.getParcelableExtra("bookingDataStarterKey");
            }
            if (intent.hasExtra("oldBookingStarterKey")) {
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

    public static void save(ChooseSlotActivity activity, Bundle outState) {
        outState.putParcelable("scheduleStarterKey", activity.schedule);
        outState.putParcelable("bookingDataStarterKey", activity.bookingData);
        outState.putParcelable("oldBookingStarterKey", activity.getOldBooking());
    }
}
