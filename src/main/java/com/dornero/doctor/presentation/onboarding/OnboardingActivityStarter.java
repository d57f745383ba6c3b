/*
 * Builds launch intents for OnboardingActivity and carries its stage number under one shared key.
 * getIntent and start put the number in the extras, save writes it to the saved-state bundle, and
 * fill reads it back.
 */
package com.dornero.doctor.presentation.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class OnboardingActivityStarter {
    public static void fill(com.dornero.doctor.presentation.onboarding.OnboardingActivity target, Bundle savedInstanceState) {
        // A null bundle means a fresh launch, so the intent is read. On recreation the saved
        // bundle wins over the intent.
        if (savedInstanceState == null) {
            Intent intent = target.getIntent();
            // Without the key, setStageNum is skipped and the activity keeps its own value, as
            // after the no-argument start. The -1 default comes back only if the key holds a
            // non-int.
            if (intent.hasExtra("stageNumStarterKey"))
                target.setStageNum(intent.getIntExtra("stageNumStarterKey", -1));
        } else if (savedInstanceState.containsKey("stageNumStarterKey")) {
            target.setStageNum(savedInstanceState.getInt("stageNumStarterKey", -1));
        }
    }

    public static void save(com.dornero.doctor.presentation.onboarding.OnboardingActivity target, Bundle bundle) {
        bundle.putInt("stageNumStarterKey", target.getStageNum());
    }

    public static Intent getIntent(Context context, int stageNum) {
        Intent intent = new Intent(context, com.dornero.doctor.presentation.onboarding.OnboardingActivity.class);
        intent.putExtra("stageNumStarterKey", stageNum);
        return intent;
    }

    public static void start(Context context, int stageNum) {
        Intent intent = getIntent(context, stageNum);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, int stageNum, int flags) {
        Intent intent = getIntent(context, stageNum);
        // addFlags ORs into any flags already set, such as FLAG_ACTIVITY_NEW_TASK when the context
        // is not an activity.
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, com.dornero.doctor.presentation.onboarding.OnboardingActivity.class);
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
