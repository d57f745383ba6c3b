// Stand-in for Crashlytics (the service is not rebuilt): takes the app's calls and reports nothing.
package com.crashlytics.android;

public class Crashlytics {

    public static void log(String message) {
    }

    public static void logException(Throwable throwable) {
    }
}
