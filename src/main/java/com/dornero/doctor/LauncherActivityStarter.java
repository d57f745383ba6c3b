package com.dornero.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Provides more readable intent creation syntax.
 */
public final class LauncherActivityStarter {

    /**
     * Intent creator.
     */
    public static Intent getIntent(final Context context) {
        // Explicit intent for LauncherActivity with no extras, which is why fill and save have
        // nothing to restore or store.
        final Intent intent = new Intent(context, LauncherActivity.class);
        return intent;
    }

    /**
     * Fill activity extras with the saved ones.
     */
    public static void fill(final LauncherActivity target, final Bundle bundle) {
    }

    /**
     * Save activity extra data into bundle.
     */
    public static void save(final LauncherActivity target, final Bundle bundle) {
    }

    /**
     * Start activity with regular startActivity method bound to the context.
     */
    public static void start(final Context context) {
        final Intent intent = LauncherActivityStarter.getIntent(context);
        context.startActivity(intent);
    }

    /**
     * Start activity with regular startActivity method bound to the context.
     *
     * @param flags added to the intent
     */
    public static void startWithFlags(final Context context, final int flags) {
        final Intent intent = LauncherActivityStarter.getIntent(context);
        // addFlags ORs these into any flags already set rather than replacing them; a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK passed here.
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
