/*
 * Static logging helpers that take the tag from the simple class name of the passed object; the
 * two overloads with an exception log at error level with its stack trace, and the message-only
 * one logs at debug level.
 */
package net.obmetra.common;

import android.util.Log;

public class LogUtil {

    public static void logd(Object obj,String msg,Exception e){
        final String TAG=obj.getClass().getSimpleName();
        Log.e(TAG, msg, e);
    }

    public static void logd(Object obj, Exception e) {
        final String TAG=obj.getClass().getSimpleName();
        Log.e(TAG, e.getMessage(),e);
    }
    public static void logd(Object obj, String msg){
        final String TAG=obj.getClass().getSimpleName();
        Log.d(TAG, msg);
    }
}
