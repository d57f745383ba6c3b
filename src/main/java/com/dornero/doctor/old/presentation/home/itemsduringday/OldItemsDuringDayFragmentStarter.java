/*
 * Creates OldItemsDuringDayFragment with a doctor and a days list stored in its arguments bundle,
 * and fill copies them back into the fragment's fields.
 */
package com.dornero.doctor.old.presentation.home.itemsduringday;

import android.os.Bundle;

import com.dornero.doctor.old.model.OldDaysList;
import com.dornero.doctor.old.model.OldDoctor;

public final class OldItemsDuringDayFragmentStarter {

    private static final String DOCTOR_STARTER_KEY = "doctorStarterKey";
    private static final String DAYS_STARTER_KEY = "daysStarterKey";

    /**
     * Expects arguments to have been set, as newInstance does; with none, getArguments returns
     * null and the containsKey call throws. Absent keys leave their fields untouched.
     */
    public static void fill(OldItemsDuringDayFragment target) {
        Bundle extras = target.getArguments();
        if (extras.containsKey(DOCTOR_STARTER_KEY)) {
            target.doctor = extras.getParcelable(DOCTOR_STARTER_KEY);
        }
        if (extras.containsKey(DAYS_STARTER_KEY)) {
            target.days = extras.getParcelable(DAYS_STARTER_KEY);
        }
    }

    public static OldItemsDuringDayFragment newInstance(OldDoctor doctor, OldDaysList days) {
        OldItemsDuringDayFragment fragment = new OldItemsDuringDayFragment();
        Bundle args = new Bundle();
        args.putParcelable(DOCTOR_STARTER_KEY, doctor);
        args.putParcelable(DAYS_STARTER_KEY, days);
        // Fragment arguments are kept across fragment recreation, so fill needs no separate
        // saved-state path.
        fragment.setArguments(args);
        return fragment;
    }
}
