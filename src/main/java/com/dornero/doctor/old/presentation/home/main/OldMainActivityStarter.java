/*
 * Passes a doctor into OldMainActivity and keeps it when the activity is recreated. getIntent,
 * start and startWithFlags put the doctor in the launch intent. fill reads it back when the
 * activity is created, and save writes it to the outgoing state under the same key.
 */
package com.dornero.doctor.old.presentation.home.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.doctor.old.model.OldDoctor;

public final class OldMainActivityStarter {

    private static final String DOCTOR_STARTER_KEY = "doctorStarterKey";

    /**
     * Because of the else-if, a non-null saved bundle is the only source after recreation, even
     * when it lacks the key; the intent is read only on a fresh launch.
     */
    public static void fill(OldMainActivity target, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = target.getIntent();
            if (intent.hasExtra(DOCTOR_STARTER_KEY)) {
                target.doctor = intent.getParcelableExtra(DOCTOR_STARTER_KEY);
            }
        } else if (savedInstanceState.containsKey(DOCTOR_STARTER_KEY)) {
            target.doctor = savedInstanceState.getParcelable(DOCTOR_STARTER_KEY);
        }
    }

    public static void save(OldMainActivity target, Bundle state) {
        state.putParcelable(DOCTOR_STARTER_KEY, target.doctor);
    }

    public static Intent getIntent(Context context, OldDoctor doctor) {
        Intent intent = new Intent(context, OldMainActivity.class);
        intent.putExtra(DOCTOR_STARTER_KEY, doctor);
        return intent;
    }

    public static void start(Context context, OldDoctor doctor) {
        Intent intent = getIntent(context, doctor);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, OldDoctor doctor, int flags) {
        Intent intent = getIntent(context, doctor);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
