/*
 * Builds and launches the Intent for MainActivity, which carries no extras. fill and save are
 * empty, so there is no state to restore or save, and calling them changes nothing.
 */
package com.dornero.doctor.presentation.home.main;

import android.content.Context;
import android.os.Bundle;

public final class MainActivityStarter {
  public static void fill(MainActivity target, Bundle savedInstanceState) {
  }

  public static void save(MainActivity source, Bundle outState) {
  }

  public static android.content.Intent getIntent(Context context) {
    android.content.Intent intent = new android.content.Intent(context, MainActivity.class);
    return intent;
  }

  public static void start(Context context) {
    android.content.Intent intent = getIntent(context);
    context.startActivity(intent);
  }

  public static void startWithFlags(Context context, int flags) {
    android.content.Intent intent = getIntent(context);
    // addFlags ORs the given flags onto those already on the Intent, which here are none.
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
