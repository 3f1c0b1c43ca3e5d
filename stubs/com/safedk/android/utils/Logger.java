// Stand-in for SafeDK's Logger (left in the code by SafeDK's instrumentation), not served here.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
