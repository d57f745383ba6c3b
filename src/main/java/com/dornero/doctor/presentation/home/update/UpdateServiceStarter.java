/*
 * Passes a start date and an end date, as LocalDate values, to UpdateService. getIntent stores
 * both as Serializable extras, and start hands that Intent to startService. fill copies the dates
 * from the Intent it is given into the service's fields.
 */
package com.dornero.doctor.presentation.home.update;

import android.content.Context;

import org.joda.time.LocalDate;

public final class UpdateServiceStarter {
  public static void fill(UpdateService target, android.content.Intent extras) {
    if (extras.hasExtra("startDateStarterKey")) {
      target.startDate = (LocalDate) extras.getSerializableExtra("startDateStarterKey");
    }
    if (extras.hasExtra("endDateStarterKey")) {
      target.endDate = (LocalDate) extras.getSerializableExtra("endDateStarterKey");
    }
  }

  public static android.content.Intent getIntent(Context context, LocalDate startDate,
      LocalDate endDate) {
    android.content.Intent intent = new android.content.Intent(context, UpdateService.class);
    intent.putExtra("startDateStarterKey", startDate);
    // A null date is still put, so hasExtra returns true and fill assigns null.
    intent.putExtra("endDateStarterKey", endDate);
    return intent;
  }

  public static void start(Context context, LocalDate startDate, LocalDate endDate) {
    android.content.Intent intent = getIntent(context, startDate, endDate);
    context.startService(intent);
  }
}
