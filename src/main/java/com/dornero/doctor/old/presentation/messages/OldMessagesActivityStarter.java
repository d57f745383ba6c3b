/*
 * Carries an address, a booking and a doctor into OldMessagesActivity and keeps them across
 * recreation. getIntent puts the three values into a new Intent under fixed string keys, and start
 * and startWithFlags launch it. fill copies the values into the activity's fields, and save writes
 * them to outState for the next fill. The key strings must match across getIntent, save and fill,
 * or a value is silently not delivered.
 */
package com.dornero.doctor.old.presentation.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.doctor.old.model.OldAddress;
import com.dornero.doctor.old.model.OldBooking;
import com.dornero.doctor.old.model.OldDoctor;

public final class OldMessagesActivityStarter {

    /**
     * A null savedInstanceState marks first creation, so values come from the launching Intent;
     * otherwise they come from the bundle that save filled. An absent key leaves that field as it
     * was.
     */
    public static void fill(OldMessagesActivity target, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent originIntent = target.getIntent();
            if (originIntent.hasExtra("addressStarterKey")) {
                target.address = originIntent.getParcelableExtra("addressStarterKey");
            }
            if (originIntent.hasExtra("bookingStarterKey")) {
                target.booking = originIntent.getParcelableExtra("bookingStarterKey");
            }
            if (originIntent.hasExtra("doctorStarterKey")) {
                target.doctor = originIntent.getParcelableExtra("doctorStarterKey");
            }
        } else {
            if (savedInstanceState.containsKey("addressStarterKey")) {
                target.address = savedInstanceState.getParcelable("addressStarterKey");
            }
            if (savedInstanceState.containsKey("bookingStarterKey")) {
                target.booking = savedInstanceState.getParcelable("bookingStarterKey");
            }
            if (savedInstanceState.containsKey("doctorStarterKey")) {
                target.doctor = savedInstanceState.getParcelable("doctorStarterKey");
            }
        }
    }

    /**
     * Writes all three keys every time, even when a field is null.
     */
    public static void save(OldMessagesActivity source, Bundle outState) {
        outState.putParcelable("addressStarterKey", source.address);
        outState.putParcelable("bookingStarterKey", source.booking);
        outState.putParcelable("doctorStarterKey", source.doctor);
    }

    public static Intent getIntent(Context context, OldAddress address, OldBooking booking, OldDoctor doctor) {
        Intent intent = new Intent(context, OldMessagesActivity.class);
        intent.putExtra("addressStarterKey", address);
        intent.putExtra("bookingStarterKey", booking);
        intent.putExtra("doctorStarterKey", doctor);
        return intent;
    }

    public static void start(Context context, OldAddress address, OldBooking booking, OldDoctor doctor) {
        Intent intent = getIntent(context, address, booking, doctor);
        context.startActivity(intent);
    }

    /**
     * addFlags ORs the flags into the Intent before launch; for example, FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start the screen.
     */
    public static void startWithFlags(Context context, OldAddress address, OldBooking booking, OldDoctor doctor,  int flags) {
        Intent intent = getIntent(context, address, booking, doctor);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
