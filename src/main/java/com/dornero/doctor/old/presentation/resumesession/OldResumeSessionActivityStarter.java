/*
 * Opens OldResumeSessionActivity through an Intent with no extras, either directly or with launch
 * flags added via addFlags. With no arguments to carry, fill and save have empty bodies, so
 * restoring or saving state for this screen changes nothing.
 */
package com.dornero.doctor.old.presentation.resumesession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class OldResumeSessionActivityStarter {

    public static void fill(OldResumeSessionActivity target, Bundle savedInstanceState) {
    }

    public static void save(OldResumeSessionActivity source, Bundle outState) {
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, OldResumeSessionActivity.class);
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
