/*
 * Static Search(query, page) hook whose empty body makes every call a no-op.
 */
package com.misavo.mpo.helpers;

public class NavHelper {

    public static void Search(String query, Class<?> page){
    }
}
