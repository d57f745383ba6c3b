/*
 * Hands a Joda LocalDate to LoadingExtraDaysFragment as a Serializable argument. newInstance
 * stores it in a new arguments Bundle, and fill casts it back into the fragment's days field.
 */
package com.dornero.doctor.presentation.home.itemsduringday;

import android.os.Bundle;

import org.joda.time.LocalDate;

public final class LoadingExtraDaysFragmentStarter {
  public static void fill(LoadingExtraDaysFragment target) {
    Bundle extras = target.getArguments();
    if (extras.containsKey("daysStarterKey")) {
      target.days = (LocalDate) extras.getSerializable("daysStarterKey");
    }
  }

  public static LoadingExtraDaysFragment newInstance(LocalDate localDate) {
    LoadingExtraDaysFragment fragment = new LoadingExtraDaysFragment();
    Bundle args = new Bundle();
    args.putSerializable("daysStarterKey", localDate);
    fragment.setArguments(args);
    return fragment;
  }
}
