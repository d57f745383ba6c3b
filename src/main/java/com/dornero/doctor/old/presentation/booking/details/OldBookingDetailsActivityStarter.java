/*
 * Carries booking data and a notification id into OldBookingDetailsActivity and keeps them when
 * the activity is recreated. Callers build or launch the activity through getIntent, start or
 * startWithFlags. The activity calls fill when it is created and save when its state is saved.
 * Both use the same two keys, so values written by either path are read back the same way.
 */
package com.dornero.doctor.old.presentation.booking.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.doctor.old.model.OldBookingData;

public final class OldBookingDetailsActivityStarter {

    private static final String BOOKING_DATA_STARTER_KEY = "bookingDataStarterKey";
    private static final String NOTIFICATION_ID_STARTER_KEY = "notificationIdStarterKey";

    /**
     * On a first launch savedInstanceState is null, so the values come from the launching intent;
     * after recreation only the saved bundle is read and the intent is ignored. Each field is set
     * only when its key is present, so an intent built without a notification id never calls
     * setNotificationId.
     */
    public static void fill(OldBookingDetailsActivity target, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = target.getIntent();
            if (intent.hasExtra(BOOKING_DATA_STARTER_KEY)) {
                target.bookingData = intent.getParcelableExtra(BOOKING_DATA_STARTER_KEY);
            }
            if (intent.hasExtra(NOTIFICATION_ID_STARTER_KEY)) {
                target.setNotificationId(intent.getIntExtra(NOTIFICATION_ID_STARTER_KEY, -1));
            }
        } else {
            if (savedInstanceState.containsKey(BOOKING_DATA_STARTER_KEY)) {
                target.bookingData = savedInstanceState.getParcelable(BOOKING_DATA_STARTER_KEY);
            }
            if (savedInstanceState.containsKey(NOTIFICATION_ID_STARTER_KEY)) {
                target.setNotificationId(savedInstanceState.getInt(NOTIFICATION_ID_STARTER_KEY, -1));
            }
        }
    }

    /**
     * Both values are written on every save, so a later fill from this bundle finds both keys and
     * sets both fields.
     */
    public static void save(OldBookingDetailsActivity target, Bundle state) {
        state.putParcelable(BOOKING_DATA_STARTER_KEY, target.bookingData);
        state.putInt(NOTIFICATION_ID_STARTER_KEY, target.getNotificationId());
    }

    public static Intent getIntent(Context context, OldBookingData bookingData, int notificationId) {
        Intent intent = new Intent(context, OldBookingDetailsActivity.class);
        intent.putExtra(BOOKING_DATA_STARTER_KEY, bookingData);
        intent.putExtra(NOTIFICATION_ID_STARTER_KEY, notificationId);
        return intent;
    }

    public static void start(Context context, OldBookingData bookingData, int notificationId) {
        Intent intent = getIntent(context, bookingData, notificationId);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, OldBookingData bookingData, int notificationId, int flags) {
        Intent intent = getIntent(context, bookingData, notificationId);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * This overload leaves out the notification id extra, so fill skips that field on a fresh
     * launch.
     */
    public static Intent getIntent(Context context, OldBookingData bookingData) {
        Intent intent = new Intent(context, OldBookingDetailsActivity.class);
        intent.putExtra(BOOKING_DATA_STARTER_KEY, bookingData);
        return intent;
    }

    public static void start(Context context, OldBookingData bookingData) {
        Intent intent = getIntent(context, bookingData);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, OldBookingData bookingData, int flags) {
        Intent intent = getIntent(context, bookingData);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
