package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (not served by the registries here): what it would report
 * goes to the log.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static final String TAG = "Crashlytics";

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }
}
