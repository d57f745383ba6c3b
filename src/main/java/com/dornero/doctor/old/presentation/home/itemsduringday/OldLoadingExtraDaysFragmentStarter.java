/*
 * Creates OldLoadingExtraDaysFragment with a doctor and a date in its arguments, and fill reads
 * them back into the fragment's fields.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday;

import android.os.Bundle;

import com.dornero.doctor.old.model.OldDoctor;

import org.joda.time.LocalDate;

public final class OldLoadingExtraDaysFragmentStarter {

    private static final String DOCTOR_STARTER_KEY = "doctorStarterKey";
    private static final String DAYS_STARTER_KEY = "daysStarterKey";

    /**
     * Requires arguments to have been set, as newInstance does; absent keys leave their fields
     * unchanged.
     */
    public static void fill(OldLoadingExtraDaysFragment target) {
        Bundle extras = target.getArguments();
        if (extras.containsKey(DOCTOR_STARTER_KEY)) {
            target.doctor = extras.getParcelable(DOCTOR_STARTER_KEY);
        }
        if (extras.containsKey(DAYS_STARTER_KEY)) {
            // The date is stored as a Serializable, so it comes back typed as Serializable and has
            // to be cast to LocalDate.
            target.days = (LocalDate) extras.getSerializable(DAYS_STARTER_KEY);
        }
    }

    public static OldLoadingExtraDaysFragment newInstance(OldDoctor doctor, LocalDate days) {
        OldLoadingExtraDaysFragment fragment = new OldLoadingExtraDaysFragment();
        Bundle args = new Bundle();
        args.putParcelable(DOCTOR_STARTER_KEY, doctor);
        args.putSerializable(DAYS_STARTER_KEY, days);
        fragment.setArguments(args);
        return fragment;
    }
}
