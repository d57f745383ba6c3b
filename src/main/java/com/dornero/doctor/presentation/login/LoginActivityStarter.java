/*
 * Carries an optional email string and an optional password string into LoginActivity. The three
 * getIntent overloads put both values, only the email, or neither, and each start and
 * startWithFlags builds its Intent through the matching overload. fill applies the values through
 * the activity's setters, from the launch Intent on first creation or from the saved Bundle
 * afterwards. save stores whatever the getters return under the same keys.
 */
package com.dornero.doctor.presentation.login;

import android.content.Context;
import android.os.Bundle;

public final class LoginActivityStarter {
  public static void fill(LoginActivity target, Bundle savedInstanceState) {
    // When saved state is present the Intent is ignored, so values set after launch are what come
    // back on recreation.
    if (savedInstanceState == null) {
      android.content.Intent extras = target.getIntent();
      if (extras.hasExtra("providedEmailStarterKey")) {
        target.setProvidedEmail(extras.getStringExtra("providedEmailStarterKey"));
      }
      // This key is absent when the activity is launched through the email-only or no-argument
      // getIntent, and in that case setProvidedPass is not called.
      if (extras.hasExtra("providedPassStarterKey")) {
        target.setProvidedPass(extras.getStringExtra("providedPassStarterKey"));
      }
    } else {
      if (savedInstanceState.containsKey("providedEmailStarterKey")) {
        target.setProvidedEmail(savedInstanceState.getString("providedEmailStarterKey"));
      }
      if (savedInstanceState.containsKey("providedPassStarterKey")) {
        target.setProvidedPass(savedInstanceState.getString("providedPassStarterKey"));
      }
    }
  }

  public static void save(LoginActivity source, Bundle outState) {
    // Both keys are always written, even when a getter returns null. fill then finds the key and
    // passes null to the setter, unlike a launch without the extra, where the setter is skipped.
    outState.putString("providedEmailStarterKey", source.getProvidedEmail());
    outState.putString("providedPassStarterKey", source.getProvidedPass());
  }

  public static android.content.Intent getIntent(Context context, String providedEmail,
      String providedPass) {
    android.content.Intent intent = new android.content.Intent(context, LoginActivity.class);
    intent.putExtra("providedEmailStarterKey", providedEmail);
    intent.putExtra("providedPassStarterKey", providedPass);
    return intent;
  }

  public static void start(Context context, String providedEmail, String providedPass) {
    android.content.Intent intent = getIntent(context, providedEmail, providedPass);
    context.startActivity(intent);
  }

  public static void startWithFlags(Context context, String providedEmail, String providedPass,
      int flags) {
    android.content.Intent intent = getIntent(context, providedEmail, providedPass);
    intent.addFlags(flags);
    context.startActivity(intent);
  }

  /**
   * Builds an Intent with the email extra alone, so fill then calls only setProvidedEmail.
   */
  public static android.content.Intent getIntent(Context context, String providedEmail) {
    android.content.Intent intent = new android.content.Intent(context, LoginActivity.class);
    intent.putExtra("providedEmailStarterKey", providedEmail);
    return intent;
  }

  public static void start(Context context, String providedEmail) {
    android.content.Intent intent = getIntent(context, providedEmail);
    context.startActivity(intent);
  }

  public static void startWithFlags(Context context, String providedEmail, int flags) {
    android.content.Intent intent = getIntent(context, providedEmail);
    intent.addFlags(flags);
    context.startActivity(intent);
  }

  public static android.content.Intent getIntent(Context context) {
    android.content.Intent intent = new android.content.Intent(context, LoginActivity.class);
    return intent;
  }

  public static void start(Context context) {
    android.content.Intent intent = getIntent(context);
    context.startActivity(intent);
  }

  public static void startWithFlags(Context context, int flags) {
    android.content.Intent intent = getIntent(context);
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
