/*
 * Builds and starts OldLoginActivity with an optional email and password and keeps them when the
 * activity is recreated. There are three overload sets: email and password, email only, and
 * neither. Each set has getIntent, start and startWithFlags; start sends the intent, and
 * startWithFlags adds flags first. fill and save move the values through the activity's setters
 * and getters, using the same keys in the intent and in the saved bundle.
 */
package com.dornero.doctor.old.presentation.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class OldLoginActivityStarter {

    private static final String PROVIDED_EMAIL_STARTER_KEY = "providedEmailStarterKey";
    private static final String PROVIDED_PASS_STARTER_KEY = "providedPassStarterKey";

    /**
     * On a fresh launch the intent is read; otherwise only the saved bundle is. A setter is called
     * only when its key is present, so launching through the email-only or no-argument overloads
     * leaves the missing values as the activity already had them.
     */
    public static void fill(OldLoginActivity target, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = target.getIntent();
            if (intent.hasExtra(PROVIDED_EMAIL_STARTER_KEY)) {
                target.setProvidedEmail(intent.getStringExtra(PROVIDED_EMAIL_STARTER_KEY));
            }
            if (intent.hasExtra(PROVIDED_PASS_STARTER_KEY)) {
                target.setProvidedPass(intent.getStringExtra(PROVIDED_PASS_STARTER_KEY));
            }
        } else {
            if (savedInstanceState.containsKey(PROVIDED_EMAIL_STARTER_KEY)) {
                target.setProvidedEmail(savedInstanceState.getString(PROVIDED_EMAIL_STARTER_KEY));
            }
            if (savedInstanceState.containsKey(PROVIDED_PASS_STARTER_KEY)) {
                target.setProvidedPass(savedInstanceState.getString(PROVIDED_PASS_STARTER_KEY));
            }
        }
    }

    /**
     * Both values are written on every save, even when they are null, so after recreation fill
     * finds both keys and calls both setters.
     */
    public static void save(OldLoginActivity target, Bundle state) {
        state.putString(PROVIDED_EMAIL_STARTER_KEY, target.getProvidedEmail());
        state.putString(PROVIDED_PASS_STARTER_KEY, target.getProvidedPass());
    }

    public static Intent getIntent(Context context, String providedEmail, String providedPass) {
        Intent intent = new Intent(context, OldLoginActivity.class);
        intent.putExtra(PROVIDED_EMAIL_STARTER_KEY, providedEmail);
        intent.putExtra(PROVIDED_PASS_STARTER_KEY, providedPass);
        return intent;
    }

    public static void start(Context context, String providedEmail, String providedPass) {
        Intent intent = getIntent(context, providedEmail, providedPass);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, String providedEmail, String providedPass, int flags) {
        Intent intent = getIntent(context, providedEmail, providedPass);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context, String providedEmail) {
        Intent intent = new Intent(context, OldLoginActivity.class);
        intent.putExtra(PROVIDED_EMAIL_STARTER_KEY, providedEmail);
        return intent;
    }

    public static void start(Context context, String providedEmail) {
        Intent intent = getIntent(context, providedEmail);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, String providedEmail, int flags) {
        Intent intent = getIntent(context, providedEmail);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * This overload adds no extras, so fill calls neither setter on a fresh launch.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, OldLoginActivity.class);
        return intent;
    }

    public static void start(Context context) {
        Intent intent = getIntent(context);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, int flags) {
        Intent intent = getIntent(context);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
