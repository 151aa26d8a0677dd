package com.evdenor.manager;

import android.util.Log;

/**
 * Writes the SDK's log lines to the Android log under one tag.
 */
public final class PIOLogger {

    private static final String TAG = "EvdeNor";

    private PIOLogger() {
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
