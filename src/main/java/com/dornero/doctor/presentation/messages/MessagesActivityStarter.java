/*
 * Passes a Booking into MessagesActivity as a Parcelable extra. getIntent builds the Intent, and
 * start or startWithFlags launch the activity. fill hands the booking to setBooking from the
 * Intent on first creation or from the saved Bundle on recreation, and save stores getBooking
 * under the same key.
 */
package com.dornero.doctor.presentation.messages;

import android.content.Context;
import android.os.Bundle;

import com.dornero.doctor.domain.model.Booking;

public final class MessagesActivityStarter {
  public static void fill(MessagesActivity target, Bundle savedInstanceState) {
    // When the saved Bundle is present, it replaces the Intent as the only source.
    if (savedInstanceState == null) {
      android.content.Intent extras = target.getIntent();
      if (extras.hasExtra("bookingStarterKey")) {
        target.setBooking((Booking) extras.getParcelableExtra("bookingStarterKey"));
      }
    } else {
      if (savedInstanceState.containsKey("bookingStarterKey")) {
        target.setBooking((Booking) savedInstanceState.getParcelable("bookingStarterKey"));
      }
    }
  }

  public static void save(MessagesActivity source, Bundle outState) {
    // The booking is written even when null, so a restored activity gets setBooking(null) rather
    // than no call.
    outState.putParcelable("bookingStarterKey", source.getBooking());
  }

  public static android.content.Intent getIntent(Context context, Booking booking) {
    android.content.Intent intent = new android.content.Intent(context, MessagesActivity.class);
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
