/*
 * Static helpers that ask the system ConnectivityManager whether a network is usable and what kind
 * it is. The no-argument overloads fall back to the shared context held by MunixUtilities.
 */
package com.misavo.mpo.ws;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connection {
    public static Boolean isConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network must exist, be available and be connected. Any exception, such as
            // one from a null context, yields false.
            return cm.getActiveNetworkInfo() != null &&
                    cm.getActiveNetworkInfo().isAvailable() &&
                    cm.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static Boolean isConnected() {
        return isConnected(MunixUtilities.context);
    }

    public static String getConnectionType(Context context) {
        String result = "";
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each connected WIFI or MOBILE entry overwrites result, so the last one listed wins. An
        // empty string means neither is connected.
        for (NetworkInfo ni : connec.getAllNetworkInfo()) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isAvailable() && ni.isConnected())
                    result = "wifi";
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isAvailable() && ni.isConnected())
                    result = "mobile";
        }

        return result;
    }

    public static String getConnectionType(){return getConnectionType(MunixUtilities.context);}
}
