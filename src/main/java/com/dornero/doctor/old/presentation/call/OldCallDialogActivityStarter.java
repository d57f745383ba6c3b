/*
 * Passes a name and a number into OldCallDialogActivity and restores them after the activity is
 * recreated. getIntent builds the launch intent and start or startWithFlags sends it. fill and
 * save move the two strings between the activity's fields and either the intent or the saved
 * bundle, using the same keys for both.
 */
package com.dornero.doctor.old.presentation.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class OldCallDialogActivityStarter {

    private static final String NAME_STARTER_KEY = "nameStarterKey";
    private static final String NUMBER_STARTER_KEY = "numberStarterKey";

    /**
     * The intent is read only when savedInstanceState is null, which is a fresh launch; otherwise
     * the saved bundle is the source. A missing key leaves its field as it was.
     */
    public static void fill(OldCallDialogActivity target, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = target.getIntent();
            if (intent.hasExtra(NAME_STARTER_KEY)) {
                target.name = intent.getStringExtra(NAME_STARTER_KEY);
            }
            if (intent.hasExtra(NUMBER_STARTER_KEY)) {
                target.number = intent.getStringExtra(NUMBER_STARTER_KEY);
            }
        } else {
            if (savedInstanceState.containsKey(NAME_STARTER_KEY)) {
                target.name = savedInstanceState.getString(NAME_STARTER_KEY);
            }
            if (savedInstanceState.containsKey(NUMBER_STARTER_KEY)) {
                target.number = savedInstanceState.getString(NUMBER_STARTER_KEY);
            }
        }
    }

    public static void save(OldCallDialogActivity target, Bundle state) {
        state.putString(NAME_STARTER_KEY, target.name);
        state.putString(NUMBER_STARTER_KEY, target.number);
    }

    public static Intent getIntent(Context context, String name, String number) {
        Intent intent = new Intent(context, OldCallDialogActivity.class);
        intent.putExtra(NAME_STARTER_KEY, name);
        intent.putExtra(NUMBER_STARTER_KEY, number);
        return intent;
    }

    public static void start(Context context, String name, String number) {
        Intent intent = getIntent(context, name, number);
        context.startActivity(intent);
    }

    /**
     * The given flags are added to any flags the intent already has before it is sent.
     */
    public static void startWithFlags(Context context, String name, String number, int flags) {
        Intent intent = getIntent(context, name, number);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
