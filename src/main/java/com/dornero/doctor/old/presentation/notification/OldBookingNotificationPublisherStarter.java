/*
 * Packs a booking id, an address id and a doctor id as string extras into an Intent aimed at
 * OldBookingNotificationPublisher, and fill copies them back into that component's fields. There
 * is no saved-state bundle or start method: the caller sends the built Intent itself and hands the
 * received one to fill.
 */
package com.dornero.doctor.old.presentation.notification;

import android.content.Context;
import android.content.Intent;

public final class OldBookingNotificationPublisherStarter {

    public static void fill(OldBookingNotificationPublisher target, Intent originIntent) {
        if (originIntent.hasExtra("bookingIdStarterKey")) {
            target.bookingId = originIntent.getStringExtra("bookingIdStarterKey");
        }
        if (originIntent.hasExtra("addressIdStarterKey")) {
            target.addressId = originIntent.getStringExtra("addressIdStarterKey");
        }
        if (originIntent.hasExtra("doctorIdStarterKey")) {
            target.doctorId = originIntent.getStringExtra("doctorIdStarterKey");
        }
    }

    public static Intent getIntent(Context context, String bookingId, String addressId, String doctorId) {
        Intent intent = new Intent(context, OldBookingNotificationPublisher.class);
        intent.putExtra("bookingIdStarterKey", bookingId);
        intent.putExtra("addressIdStarterKey", addressId);
        intent.putExtra("doctorIdStarterKey", doctorId);
        return intent;
    }
}
