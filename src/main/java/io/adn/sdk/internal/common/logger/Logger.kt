/*
 * Sends all SDK log output to Logcat under a single tag, with a process-wide verbose switch.
 */
package io.adn.sdk.internal.common.logger

import android.util.Log

/**
 * Debug lines are written only in verbose mode; the others always.
 */
internal object Logger {
    private const val TAG = "AdnSdk"

    /**
     * Volatile, so a setVerbose call on one thread is seen by debug calls on other threads.
     */
    @Volatile
    private var verbose = false

    fun setVerbose(isVerbose: Boolean) {
        verbose = isVerbose
    }

    fun isVerbose(): Boolean = verbose

    fun debug(message: String) {
        if (verbose) Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
