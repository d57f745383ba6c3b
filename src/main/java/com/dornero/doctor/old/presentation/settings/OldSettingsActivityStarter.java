/*
 * Passes a single doctor into OldSettingsActivity and keeps it across recreation. getIntent stores
 * the doctor under one key, and start and startWithFlags launch that Intent, the latter after
 * ORing in flags. fill reads the doctor from the launch Intent on first creation and from the
 * saved bundle afterwards, and save writes it back so the next fill finds it.
 */
package com.dornero.doctor.old.presentation.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.doctor.old.model.OldDoctor;

public final class OldSettingsActivityStarter {

    /**
     * An absent key leaves target.doctor unchanged.
     */
    public static void fill(OldSettingsActivity target, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent originIntent = target.getIntent();
            if (originIntent.hasExtra("doctorStarterKey")) {
                target.doctor = originIntent.getParcelableExtra("doctorStarterKey");
            }
        } else {
            if (savedInstanceState.containsKey("doctorStarterKey")) {
                target.doctor = savedInstanceState.getParcelable("doctorStarterKey");
            }
        }
    }

    public static void save(OldSettingsActivity source, Bundle outState) {
        outState.putParcelable("doctorStarterKey", source.doctor);
    }

    public static Intent getIntent(Context context, OldDoctor doctor) {
        Intent intent = new Intent(context, OldSettingsActivity.class);
        intent.putExtra("doctorStarterKey", doctor);
        return intent;
    }

    public static void start(Context context, OldDoctor doctor) {
        Intent intent = getIntent(context, doctor);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, OldDoctor doctor,  int flags) {
        Intent intent = getIntent(context, doctor);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
