/*
 * Hands a DaysList to ItemsDuringDayFragment through its arguments Bundle. newInstance stores the
 * list before returning the fragment, and fill later casts it back into the fragment's days field.
 */
package com.dornero.doctor.presentation.home.itemsduringday;

import android.os.Bundle;

import com.dornero.doctor.domain.model.DaysList;

public final class ItemsDuringDayFragmentStarter {
  public static void fill(ItemsDuringDayFragment target) {
    Bundle extras = target.getArguments();
    if (extras.containsKey("daysStarterKey")) {
      target.days = (DaysList) extras.getParcelable("daysStarterKey");
    }
  }

  public static ItemsDuringDayFragment newInstance(DaysList daysList) {
    ItemsDuringDayFragment fragment = new ItemsDuringDayFragment();
    Bundle args = new Bundle();
    args.putParcelable("daysStarterKey", daysList);
    fragment.setArguments(args);
    return fragment;
  }
}
