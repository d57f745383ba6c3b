/*
 * Builds the Intents that open OldAddBookingActivity and moves the doctor and the optional default
 * address, booking and slot between those Intents, the saved-state Bundle and the activity.
 * Callers use one of the getIntent, start or startWithFlags overloads, and each puts the doctor
 * plus the chosen subset of defaults under fixed keys. The activity reads them back with fill:
 * from the launching Intent on first creation, or from the Bundle after recreation. save writes
 * that Bundle, so both paths share the same four keys.
 */
package com.dornero.doctor.old.presentation.booking.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.doctor.old.model.OldAddress;
import com.dornero.doctor.old.model.OldBooking;
import com.dornero.doctor.old.model.OldDoctor;
import com.dornero.doctor.old.model.OldSlot;

public final class OldAddBookingActivityStarter {
    /**
     * These keys serve both as Intent extra names and as Bundle keys in save and fill, so changing
     * one changes both, and Intents built with an old key will no longer be read.
     */
    private static final String DOCTOR_EXTRA_NAME = "doctorStarterKey";
    private static final String DEFAULT_ADDRESS_EXTRA_NAME = "defaultAddressStarterKey";
    private static final String DEFAULT_BOOKING_EXTRA_NAME = "defaultBookingStarterKey";
    private static final String DEFAULT_SLOT_EXTRA_NAME = "defaultSlotStarterKey";

    /**
     * A null savedInstanceState means a first launch, so values come from the Intent; otherwise
     * they come from the Bundle. Each value is applied only when its key is present, so an extra
     * that the chosen overload left out leaves the activity's field or default untouched.
     */
    public static void fill(OldAddBookingActivity activity, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            final Intent startIntent = activity.getIntent();
            if (startIntent.hasExtra(DOCTOR_EXTRA_NAME)) {
                // The doctor is assigned straight to the activity's field, while the three
                // defaults go through setters.
                activity.doctor = startIntent.getParcelableExtra(DOCTOR_EXTRA_NAME);
            }
            if (startIntent.hasExtra(DEFAULT_ADDRESS_EXTRA_NAME)) {
                activity.setDefaultAddress(startIntent.getParcelableExtra(DEFAULT_ADDRESS_EXTRA_NAME));
            }
            if (startIntent.hasExtra(DEFAULT_BOOKING_EXTRA_NAME)) {
                activity.setDefaultBooking(startIntent.getParcelableExtra(DEFAULT_BOOKING_EXTRA_NAME));
            }
            if (startIntent.hasExtra(DEFAULT_SLOT_EXTRA_NAME)) {
                activity.setDefaultSlot(startIntent.getParcelableExtra(DEFAULT_SLOT_EXTRA_NAME));
            }
        } else {
            // When the Bundle was written by save, all four keys are present even for null values,
            // so each check passes and a null can reach a setter.
            if (savedInstanceState.containsKey(DOCTOR_EXTRA_NAME)) {
                activity.doctor = savedInstanceState.getParcelable(DOCTOR_EXTRA_NAME);
            }
            if (savedInstanceState.containsKey(DEFAULT_ADDRESS_EXTRA_NAME)) {
                activity.setDefaultAddress(savedInstanceState.getParcelable(DEFAULT_ADDRESS_EXTRA_NAME));
            }
            if (savedInstanceState.containsKey(DEFAULT_BOOKING_EXTRA_NAME)) {
                activity.setDefaultBooking(savedInstanceState.getParcelable(DEFAULT_BOOKING_EXTRA_NAME));
            }
            if (savedInstanceState.containsKey(DEFAULT_SLOT_EXTRA_NAME)) {
                activity.setDefaultSlot(savedInstanceState.getParcelable(DEFAULT_SLOT_EXTRA_NAME));
            }
        }
    }

    /**
     * Writes all four values whether or not they are null, which is why fill's saved-state branch
     * finds every key. The doctor is read from the field and the defaults from getters, mirroring
     * how fill sets them.
     */
    public static void save(OldAddBookingActivity activity, Bundle bundle) {
        bundle.putParcelable(DOCTOR_EXTRA_NAME, activity.doctor);
        bundle.putParcelable(DEFAULT_ADDRESS_EXTRA_NAME, activity.getDefaultAddress());
        bundle.putParcelable(DEFAULT_BOOKING_EXTRA_NAME, activity.getDefaultBooking());
        bundle.putParcelable(DEFAULT_SLOT_EXTRA_NAME, activity.getDefaultSlot());
    }

    /**
     * This is the fullest overload. Each extra is put even when its argument is null, so a null
     * default here still creates the key, and on first launch fill passes null to the matching
     * setter.
     */
    public static Intent getIntent(final Context context, final OldDoctor doctor, final OldAddress defaultAddress, final OldBooking defaultBooking, final OldSlot defaultSlot) {
        final Intent intent = new Intent(context, OldAddBookingActivity.class);
        intent.putExtra(DOCTOR_EXTRA_NAME, doctor);
        intent.putExtra(DEFAULT_ADDRESS_EXTRA_NAME, defaultAddress);
        intent.putExtra(DEFAULT_BOOKING_EXTRA_NAME, defaultBooking);
        intent.putExtra(DEFAULT_SLOT_EXTRA_NAME, defaultSlot);
        return intent;
    }

    /**
     * Builds the Intent with the matching getIntent overload and launches it from the given
     * context with no extra flags.
     */
    public static void start(final Context context, final OldDoctor doctor, final OldAddress defaultAddress, final OldBooking defaultBooking, final OldSlot defaultSlot) {
        final Intent intent = getIntent(context, doctor, defaultAddress, defaultBooking, defaultSlot);
        context.startActivity(intent);
    }

    /**
     * addFlags combines the given flags with any already on the Intent before it is launched.
     */
    public static void startWithFlags(final Context context, final OldDoctor doctor, final OldAddress defaultAddress, final OldBooking defaultBooking, final OldSlot defaultSlot, final int flags) {
        final Intent intent = getIntent(context, doctor, defaultAddress, defaultBooking, defaultSlot);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * Omits the slot extra, so the slot key is absent and fill skips setDefaultSlot on first
     * launch, leaving whatever slot the activity already holds.
     */
    public static Intent getIntent(final Context context, final OldDoctor doctor, final OldAddress defaultAddress, final OldBooking defaultBooking) {
        final Intent intent = new Intent(context, OldAddBookingActivity.class);
        intent.putExtra(DOCTOR_EXTRA_NAME, doctor);
        intent.putExtra(DEFAULT_ADDRESS_EXTRA_NAME, defaultAddress);
        intent.putExtra(DEFAULT_BOOKING_EXTRA_NAME, defaultBooking);
        return intent;
    }

    public static void start(final Context context, final OldDoctor doctor, final OldAddress defaultAddress, final OldBooking defaultBooking) {
        final Intent intent = getIntent(context, doctor, defaultAddress, defaultBooking);
        context.startActivity(intent);
    }

    public static void startWithFlags(final Context context, final OldDoctor doctor, final OldAddress defaultAddress, final OldBooking defaultBooking, final int flags) {
        final Intent intent = getIntent(context, doctor, defaultAddress, defaultBooking);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * Leaves out the booking extra, so on first launch fill sets only the address and slot
     * defaults.
     */
    public static Intent getIntent(final Context context, final OldDoctor doctor, final OldAddress defaultAddress, final OldSlot defaultSlot) {
        final Intent intent = new Intent(context, OldAddBookingActivity.class);
        intent.putExtra(DOCTOR_EXTRA_NAME, doctor);
        intent.putExtra(DEFAULT_ADDRESS_EXTRA_NAME, defaultAddress);
        intent.putExtra(DEFAULT_SLOT_EXTRA_NAME, defaultSlot);
        return intent;
    }

    public static void start(final Context context, final OldDoctor doctor, final OldAddress defaultAddress, final OldSlot defaultSlot) {
        final Intent intent = getIntent(context, doctor, defaultAddress, defaultSlot);
        context.startActivity(intent);
    }

    public static void startWithFlags(final Context context, final OldDoctor doctor, final OldAddress defaultAddress, final OldSlot defaultSlot, final int flags) {
        final Intent intent = getIntent(context, doctor, defaultAddress, defaultSlot);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * With only the address, fill on first launch sets the doctor and the default address and
     * calls neither the booking setter nor the slot setter.
     */
    public static Intent getIntent(final Context context, final OldDoctor doctor, final OldAddress defaultAddress) {
        final Intent intent = new Intent(context, OldAddBookingActivity.class);
        intent.putExtra(DOCTOR_EXTRA_NAME, doctor);
        intent.putExtra(DEFAULT_ADDRESS_EXTRA_NAME, defaultAddress);
        return intent;
    }

    public static void start(final Context context, final OldDoctor doctor, final OldAddress defaultAddress) {
        final Intent intent = getIntent(context, doctor, defaultAddress);
        context.startActivity(intent);
    }

    public static void startWithFlags(final Context context, final OldDoctor doctor, final OldAddress defaultAddress, final int flags) {
        final Intent intent = getIntent(context, doctor, defaultAddress);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * No address extra is put, so fill does not call setDefaultAddress on first launch.
     */
    public static Intent getIntent(final Context context, final OldDoctor doctor, final OldBooking defaultBooking, final OldSlot defaultSlot) {
        final Intent intent = new Intent(context, OldAddBookingActivity.class);
        intent.putExtra(DOCTOR_EXTRA_NAME, doctor);
        intent.putExtra(DEFAULT_BOOKING_EXTRA_NAME, defaultBooking);
        intent.putExtra(DEFAULT_SLOT_EXTRA_NAME, defaultSlot);
        return intent;
    }

    public static void start(final Context context, final OldDoctor doctor, final OldBooking defaultBooking, final OldSlot defaultSlot) {
        final Intent intent = getIntent(context, doctor, defaultBooking, defaultSlot);
        context.startActivity(intent);
    }

    public static void startWithFlags(final Context context, final OldDoctor doctor, final OldBooking defaultBooking, final OldSlot defaultSlot, final int flags) {
        final Intent intent = getIntent(context, doctor, defaultBooking, defaultSlot);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * Puts only the doctor and the booking, so the address and slot keys stay absent from the
     * Intent.
     */
    public static Intent getIntent(final Context context, final OldDoctor doctor, final OldBooking defaultBooking) {
        final Intent intent = new Intent(context, OldAddBookingActivity.class);
        intent.putExtra(DOCTOR_EXTRA_NAME, doctor);
        intent.putExtra(DEFAULT_BOOKING_EXTRA_NAME, defaultBooking);
        return intent;
    }

    public static void start(final Context context, final OldDoctor doctor, final OldBooking defaultBooking) {
        final Intent intent = getIntent(context, doctor, defaultBooking);
        context.startActivity(intent);
    }

    public static void startWithFlags(final Context context, final OldDoctor doctor, final OldBooking defaultBooking, final int flags) {
        final Intent intent = getIntent(context, doctor, defaultBooking);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * Puts only the doctor and the slot, so the address and booking keys stay absent from the
     * Intent.
     */
    public static Intent getIntent(final Context context, final OldDoctor doctor, final OldSlot defaultSlot) {
        final Intent intent = new Intent(context, OldAddBookingActivity.class);
        intent.putExtra(DOCTOR_EXTRA_NAME, doctor);
        intent.putExtra(DEFAULT_SLOT_EXTRA_NAME, defaultSlot);
        return intent;
    }

    public static void start(final Context context, final OldDoctor doctor, final OldSlot defaultSlot) {
        final Intent intent = getIntent(context, doctor, defaultSlot);
        context.startActivity(intent);
    }

    public static void startWithFlags(final Context context, final OldDoctor doctor, final OldSlot defaultSlot, final int flags) {
        final Intent intent = getIntent(context, doctor, defaultSlot);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * The smallest form sets only the doctor key, so on first launch fill assigns the doctor and
     * calls none of the default setters.
     */
    public static Intent getIntent(final Context context, final OldDoctor doctor) {
        final Intent intent = new Intent(context, OldAddBookingActivity.class);
        intent.putExtra(DOCTOR_EXTRA_NAME, doctor);
        return intent;
    }

    public static void start(final Context context, final OldDoctor doctor) {
        final Intent intent = getIntent(context, doctor);
        context.startActivity(intent);
    }

    /**
     * Works like start for the doctor alone, with the given flags added before launch.
     */
    public static void startWithFlags(final Context context, final OldDoctor doctor, final int flags) {
        final Intent intent = getIntent(context, doctor);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
