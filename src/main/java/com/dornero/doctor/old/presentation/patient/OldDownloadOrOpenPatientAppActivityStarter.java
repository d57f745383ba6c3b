/*
 * Launches OldDownloadOrOpenPatientAppActivity with a plain Intent that carries no extras. Because
 * nothing is passed, fill and save have nothing to read or write and leave the activity and bundle
 * unchanged. startWithFlags only ORs the given flags into the Intent before starting it.
 */
package com.dornero.doctor.old.presentation.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class OldDownloadOrOpenPatientAppActivityStarter {

    public static void fill(OldDownloadOrOpenPatientAppActivity target, Bundle savedInstanceState) {
    }

    public static void save(OldDownloadOrOpenPatientAppActivity source, Bundle outState) {
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, OldDownloadOrOpenPatientAppActivity.class);
        return intent;
    }

    public static void start(Context context) {
        Intent intent = getIntent(context);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context,  int flags) {
        Intent intent = getIntent(context);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
