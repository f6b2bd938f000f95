/*
 * Static logging front end over android.util.Log. Each method drops messages below logLevel and
 * turns a null message into an empty string. It tags the entry with logTag followed by the simple
 * class name taken from the where argument.
 */
package com.brirolor.areasdk.logging;

public class Logger {
	/**
	 * Minimum priority that gets logged, compared against the android.util.Log constants: VERBOSE
	 * lets every level through, while setting it to WARN suppresses verbose and debug messages.
	 */
	public static int logLevel = android.util.Log.VERBOSE;
    public static String logTag = "";

	/**
     * Send a VERBOSE log message
     */
    public static void verbose(Object where, String msg) {
        if (logLevel <= android.util.Log.VERBOSE) {
            if (msg == null) {
                msg = "";
            }
            // A Class argument supplies its own name, so static code can pass Foo.class; any other
            // object supplies the name of its runtime class.
            if (where instanceof Class) {
                android.util.Log.v(logTag + ((Class) where).getSimpleName(), msg);
            } else {
                android.util.Log.v(logTag + where.getClass().getSimpleName(), msg);
            }
        }
    }

    /**
     * Send a DEBUG log message
     */
    public static void debug(Object where, String msg) {
        if (logLevel <= android.util.Log.DEBUG) {
            if (msg == null) {
                msg = "";
            }
            if (where instanceof Class) {
                android.util.Log.d(logTag + ((Class) where).getSimpleName(), msg);
            } else {
                android.util.Log.d(logTag + where.getClass().getSimpleName(), msg);
            }
        }
    }

    /**
     * Send a WARN log message
     */
    public static void warn(Object where, String msg) {
        if (logLevel <= android.util.Log.WARN) {
            if (msg == null) {
                msg = "";
            }
            if (where instanceof Class) {
                android.util.Log.w(logTag + ((Class) where).getSimpleName(), msg);
            } else {
                android.util.Log.w(logTag + where.getClass().getSimpleName(), msg);
            }
        }
    }
}
