/*
 * Runs the system ping command once against a host and returns true only when it exits with status
 * 0. Any failure to start it, an interrupt, or a non-zero status returns false.
 */
package com.cyrelio.orphek.util;

import android.util.Log;

import java.io.IOException;

public class PingUtil {

    private static final String TAG = "PingUtil";

    public static boolean pingHost(String host) {
        Process process = null;
        long time = System.currentTimeMillis();
        try {
            // host is passed as a single argument so it cannot add extra options
            process = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", "-w", "100", String.valueOf(host)});
            // Blocks the calling thread until ping exits.
            int status = process.waitFor();
            Log.i(TAG, "time = "+(System.currentTimeMillis()-time));
            if (status == 0) {
                return true;
            }
        } catch (IOException e) {
            Log.e(TAG, "Ping IOException ", e);
        } catch (InterruptedException e) {
            Log.e(TAG, "Ping InterruptedException ", e);
        } finally {
            // Destroying the process ends it even when the wait was interrupted.
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

}
