/*
 * Starts OldSmsInformationActivity with an Intent that carries no extras, optionally with added
 * flags. Since no values travel with the Intent, fill and save have empty bodies and leave both
 * the activity and the bundle as they were.
 */
package com.dornero.doctor.old.presentation.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class OldSmsInformationActivityStarter {

    public static void fill(OldSmsInformationActivity target, Bundle savedInstanceState) {
    }

    public static void save(OldSmsInformationActivity source, Bundle outState) {
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, OldSmsInformationActivity.class);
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
