package com.misavo.mpo.ws;

import android.content.Context;

/**
 * Holds the application context for the static helpers of this package (Connection).
 */
public class MunixUtilities {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
