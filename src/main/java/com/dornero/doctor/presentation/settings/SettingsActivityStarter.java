/*
 * Builds and fires the explicit intent that opens SettingsActivity. The activity takes no
 * arguments, so fill and save are empty and getIntent adds no extras.
 */
package com.dornero.doctor.presentation.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class SettingsActivityStarter {
    public static void fill(com.dornero.doctor.presentation.settings.SettingsActivity target, Bundle savedInstanceState) {
    }

    public static void save(com.dornero.doctor.presentation.settings.SettingsActivity target, Bundle bundle) {
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, com.dornero.doctor.presentation.settings.SettingsActivity.class);
        return intent;
    }

    public static void start(Context context) {
        Intent intent = getIntent(context);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, int flags) {
        Intent intent = getIntent(context);
        // Flags are ORed in before startActivity, for example FLAG_ACTIVITY_CLEAR_TOP to reuse an
        // existing settings screen.
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
