/*
 * Carries a doctor and an optional stage number into OldOnboardingActivity and restores them after
 * recreation. getIntent, start and startWithFlags come in two sets, with and without stageNum.
 * fill reads whichever keys are present, and save writes both so the stage survives recreation
 * even when the screen was opened without one.
 */
package com.dornero.doctor.old.presentation.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.doctor.old.model.OldDoctor;

public final class OldOnboardingActivityStarter {

    /**
     * The stage number goes through setStageNum rather than a field. Because presence is checked
     * first, the -1 default of getIntExtra and getInt is reached only if the stored value is not
     * an int.
     */
    public static void fill(OldOnboardingActivity target, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent originIntent = target.getIntent();
            if (originIntent.hasExtra("doctorStarterKey")) {
                target.doctor = originIntent.getParcelableExtra("doctorStarterKey");
            }
            if (originIntent.hasExtra("stageNumStarterKey")) {
                target.setStageNum(originIntent.getIntExtra("stageNumStarterKey", -1));
            }
        } else {
            if (savedInstanceState.containsKey("doctorStarterKey")) {
                target.doctor = savedInstanceState.getParcelable("doctorStarterKey");
            }
            if (savedInstanceState.containsKey("stageNumStarterKey")) {
                target.setStageNum(savedInstanceState.getInt("stageNumStarterKey", -1));
            }
        }
    }

    public static void save(OldOnboardingActivity source, Bundle outState) {
        outState.putParcelable("doctorStarterKey", source.doctor);
        // Writes the stage even if the launch Intent lacked one, so after recreation fill always
        // calls setStageNum with whatever getStageNum returned, such as 2.
        outState.putInt("stageNumStarterKey", source.getStageNum());
    }

    public static Intent getIntent(Context context, OldDoctor doctor, int stageNum) {
        Intent intent = new Intent(context, OldOnboardingActivity.class);
        intent.putExtra("doctorStarterKey", doctor);
        intent.putExtra("stageNumStarterKey", stageNum);
        return intent;
    }

    public static void start(Context context, OldDoctor doctor, int stageNum) {
        Intent intent = getIntent(context, doctor, stageNum);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, OldDoctor doctor, int stageNum,  int flags) {
        Intent intent = getIntent(context, doctor, stageNum);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * Omits the stage key entirely, so on first creation fill leaves the activity's stage at its
     * own initial value.
     */
    public static Intent getIntent(Context context, OldDoctor doctor) {
        Intent intent = new Intent(context, OldOnboardingActivity.class);
        intent.putExtra("doctorStarterKey", doctor);
        return intent;
    }

    public static void start(Context context, OldDoctor doctor) {
        Intent intent = getIntent(context, doctor);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, OldDoctor doctor,  int flags) {
        Intent intent = getIntent(context, doctor);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
