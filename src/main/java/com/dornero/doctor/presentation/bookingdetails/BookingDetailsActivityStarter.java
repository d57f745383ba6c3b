/*
 * Carries a Booking and a notification id into BookingDetailsActivity through Intent extras, and
 * back out again. Callers build or launch the Intent with getIntent, start or startWithFlags. The
 * activity calls fill to set its booking and notification id, reading the launch extras on first
 * creation and the saved Bundle after recreation. It calls save to write both values into outState
 * under the same keys that fill reads.
 */
package com.dornero.doctor.presentation.bookingdetails;

import android.content.Context;
import android.os.Bundle;

import com.dornero.doctor.domain.model.Booking;

public final class BookingDetailsActivityStarter {
  public static void fill(BookingDetailsActivity target, Bundle savedInstanceState) {
    // A null Bundle means first creation, so values come from the launch Intent. Otherwise the
    // saved state wins and the Intent is not read at all, so values changed after launch survive
    // recreation.
    if (savedInstanceState == null) {
      android.content.Intent extras = target.getIntent();
      if (extras.hasExtra("bookingStarterKey")) {
        target.booking = (com.dornero.doctor.domain.model.Booking) extras.getParcelableExtra("bookingStarterKey");
      }
      // Intents built by the two-argument getIntent lack this key, so setNotificationId is not
      // called and the activity's notification id is left untouched.
      if (extras.hasExtra("notificationIdStarterKey")) {
        target.setNotificationId(extras.getIntExtra("notificationIdStarterKey", -1));
      }
    } else {
      if (savedInstanceState.containsKey("bookingStarterKey")) {
        target.booking = (com.dornero.doctor.domain.model.Booking) savedInstanceState.getParcelable("bookingStarterKey");
      }
      if (savedInstanceState.containsKey("notificationIdStarterKey")) {
        target.setNotificationId(savedInstanceState.getInt("notificationIdStarterKey", -1));
      }
    }
  }

  public static void save(BookingDetailsActivity source, Bundle outState) {
    outState.putParcelable("bookingStarterKey", source.booking);
    // This key is always written, so even after a launch without a notification id the saved
    // Bundle holds one: the current getNotificationId value, which fill then restores.
    outState.putInt("notificationIdStarterKey", source.getNotificationId());
  }

  public static android.content.Intent getIntent(Context context, Booking booking,
      int notificationId) {
    android.content.Intent intent = new android.content.Intent(context, BookingDetailsActivity.class);
    intent.putExtra("bookingStarterKey", booking);
    intent.putExtra("notificationIdStarterKey", notificationId);
    return intent;
  }

  public static void start(Context context, Booking booking, int notificationId) {
    android.content.Intent intent = getIntent(context, booking, notificationId);
    context.startActivity(intent);
  }

  public static void startWithFlags(Context context, Booking booking, int notificationId,
      int flags) {
    android.content.Intent intent = getIntent(context, booking, notificationId);
    intent.addFlags(flags);
    context.startActivity(intent);
  }

  public static android.content.Intent getIntent(Context context, Booking booking) {
    android.content.Intent intent = new android.content.Intent(context, BookingDetailsActivity.class);
    intent.putExtra("bookingStarterKey", booking);
    return intent;
  }

  public static void start(Context context, Booking booking) {
    android.content.Intent intent = getIntent(context, booking);
    context.startActivity(intent);
  }

  public static void startWithFlags(Context context, Booking booking, int flags) {
    android.content.Intent intent = getIntent(context, booking);
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
