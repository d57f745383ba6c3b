/*
 * Packs a doctor, a start date and an end date into an intent for OldUpdateService and starts the
 * service with it. The service then copies the three values into its fields through fill. fill
 * reads only the intent it is handed, because a service has no saved-instance bundle.
 */
package com.dornero.doctor.old.presentation.home.update;

import android.content.Context;
import android.content.Intent;

import com.dornero.doctor.old.model.OldDoctor;

import org.joda.time.LocalDate;

public final class OldUpdateServiceStarter {

    private static final String DOCTOR_STARTER_KEY = "doctorStarterKey";
    private static final String START_DATE_STARTER_KEY = "startDateStarterKey";
    private static final String END_DATE_STARTER_KEY = "endDateStarterKey";

    /**
     * Each field is set only when its extra is present; the dates travel as Serializable and are
     * cast back to LocalDate.
     */
    public static void fill(OldUpdateService target, Intent intent) {
        if (intent.hasExtra(DOCTOR_STARTER_KEY)) {
            target.doctor = intent.getParcelableExtra(DOCTOR_STARTER_KEY);
        }
        if (intent.hasExtra(START_DATE_STARTER_KEY)) {
            target.startDate = (LocalDate) intent.getSerializableExtra(START_DATE_STARTER_KEY);
        }
        if (intent.hasExtra(END_DATE_STARTER_KEY)) {
            target.endDate = (LocalDate) intent.getSerializableExtra(END_DATE_STARTER_KEY);
        }
    }

    public static Intent getIntent(Context context, OldDoctor doctor, LocalDate startDate, LocalDate endDate) {
        Intent intent = new Intent(context, OldUpdateService.class);
        intent.putExtra(DOCTOR_STARTER_KEY, doctor);
        intent.putExtra(START_DATE_STARTER_KEY, startDate);
        intent.putExtra(END_DATE_STARTER_KEY, endDate);
        return intent;
    }

    public static void start(Context context, OldDoctor doctor, LocalDate startDate, LocalDate endDate) {
        Intent intent = getIntent(context, doctor, startDate, endDate);
        // startService is used instead of startActivity because the target is a service.
        context.startService(intent);
    }
}
