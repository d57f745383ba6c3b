/*
 * Passes a name string and a number string into CallDialogActivity. getIntent puts both as String
 * extras, and start or startWithFlags launch the activity, the latter after adding the given
 * Intent flags. fill copies the values into the activity's fields from the Intent on first
 * creation or from the saved Bundle afterwards, and save writes them back under the same keys.
 */
package com.dornero.doctor.presentation.call;

import android.content.Context;
import android.os.Bundle;

public final class CallDialogActivityStarter {
  public static void fill(CallDialogActivity target, Bundle savedInstanceState) {
    // Only one source is read: the Intent when there is no saved state, otherwise the Bundle.
    if (savedInstanceState == null) {
      android.content.Intent extras = target.getIntent();
      if (extras.hasExtra("nameStarterKey")) {
        target.name = extras.getStringExtra("nameStarterKey");
      }
      if (extras.hasExtra("numberStarterKey")) {
        target.number = extras.getStringExtra("numberStarterKey");
      }
    } else {
      if (savedInstanceState.containsKey("nameStarterKey")) {
        target.name = savedInstanceState.getString("nameStarterKey");
      }
      if (savedInstanceState.containsKey("numberStarterKey")) {
        target.number = savedInstanceState.getString("numberStarterKey");
      }
    }
  }

  public static void save(CallDialogActivity source, Bundle outState) {
    // Null fields are still stored, so the key exists and fill will copy the null back.
    outState.putString("nameStarterKey", source.name);
    outState.putString("numberStarterKey", source.number);
  }

  public static android.content.Intent getIntent(Context context, String name, String number) {
    android.content.Intent intent = new android.content.Intent(context, CallDialogActivity.class);
    intent.putExtra("nameStarterKey", name);
    intent.putExtra("numberStarterKey", number);
    return intent;
  }

  public static void start(Context context, String name, String number) {
    android.content.Intent intent = getIntent(context, name, number);
    context.startActivity(intent);
  }

  public static void startWithFlags(Context context, String name, String number, int flags) {
    android.content.Intent intent = getIntent(context, name, number);
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
