/*
 * Passes Napier log entries to two callbacks supplied by the caller. Entries below error level are
 * dropped. The first callback gets each remaining message, and the second gets any throwable
 * attached to it.
 */
package com.selvalor.ca.scheduler.shared.utils

import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel

/**
 * Antilog implementation for Crashlytics
 */
class CrashlyticsAntilog(
    private val crashlyticsAddLog: (Int, String?, String?) -> Unit,
    private val crashlyticsSendLog: (Throwable) -> Unit,
) : Antilog() {
    override fun performLog(
        priority: LogLevel,
        tag: String?,
        throwable: Throwable?,
        message: String?
    ) {
        // The check relies on the declaration order of LogLevel.
        if (priority < LogLevel.ERROR) return
        // The priority is sent as the enum's ordinal, its position in LogLevel.
        crashlyticsAddLog(priority.ordinal, tag, message)
        throwable?.let {
            crashlyticsSendLog(throwable)
        }
    }
}
