/*
 * Builds an Intent aimed at BookingNotificationPublisher that carries an int booking id, which
 * fill reads back through setBookingId. There is no start method, so the caller dispatches the
 * Intent itself.
 */
package com.dornero.doctor.presentation.notification;

import android.content.Context;

public final class BookingNotificationPublisherStarter {
  public static void fill(BookingNotificationPublisher target, android.content.Intent extras) {
    if (extras.hasExtra("bookingIdStarterKey")) {
      target.setBookingId(extras.getIntExtra("bookingIdStarterKey", -1));
    }
  }

  public static android.content.Intent getIntent(Context context, int bookingId) {
    android.content.Intent intent = new android.content.Intent(context, BookingNotificationPublisher.class);
    intent.putExtra("bookingIdStarterKey", bookingId);
    return intent;
  }
}
