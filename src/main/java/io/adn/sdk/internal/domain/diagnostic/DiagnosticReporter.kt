/*
 * Times diagnostic events against a start mark on the elapsedRealtime clock and writes them as
 * debug lines, so they appear only in verbose mode.
 */
package io.adn.sdk.internal.domain.diagnostic

import android.os.SystemClock

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder

/**
 * Logs the diagnostic events of one show, each with the milliseconds since the show started.
 */
internal class DiagnosticReporter {
    /**
     * The mark is set at construction, and updateShowStartedDate resets it; elapsedRealtime is not
     * moved by changes to the wall clock.
     */
    private var showStartedAtMs = SystemClock.elapsedRealtime()

    fun updateShowStartedDate() {
        showStartedAtMs = SystemClock.elapsedRealtime()
    }

    fun reportStart(event: DiagnosticEventBuilder) = report(event, "start")

    fun reportSuccess(event: DiagnosticEventBuilder) = report(event, "success")

    fun reportFailure(event: DiagnosticEventBuilder, exception: AdException) =
        report(event, "failure (${exception.error})")

    fun reportEvent(event: DiagnosticEventBuilder) = report(event, "event")

    private fun report(event: DiagnosticEventBuilder, status: String) {
        val elapsedMs = SystemClock.elapsedRealtime() - showStartedAtMs
        // A start mark taken 250 ms earlier gives a line like "name success +250ms" followed by
        // the event's properties.
        Logger.debug("${event.name} $status +${elapsedMs}ms ${event.properties}")
    }
}
