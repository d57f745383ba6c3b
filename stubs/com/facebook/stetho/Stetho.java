// Stand-in for Stetho (the debug bridge is not rebuilt): takes the app's calls and starts nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
