/*
 * Builds and fires the explicit intent that opens DownloadOrOpenPatientAppActivity, with an
 * optional set of extra intent flags.
 */
package com.dornero.doctor.presentation.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class DownloadOrOpenPatientAppActivityStarter {
    /**
     * getIntent writes no extras, so fill and save have nothing to restore or store.
     */
    public static void fill(com.dornero.doctor.presentation.patient.DownloadOrOpenPatientAppActivity target, Bundle savedInstanceState) {
    }

    public static void save(com.dornero.doctor.presentation.patient.DownloadOrOpenPatientAppActivity target, Bundle bundle) {
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, com.dornero.doctor.presentation.patient.DownloadOrOpenPatientAppActivity.class);
        return intent;
    }

    public static void start(Context context) {
        Intent intent = getIntent(context);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, int flags) {
        Intent intent = getIntent(context);
        // Flags are ORed in before startActivity, so callers that need a new task from a
        // non-activity context use this overload.
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
