/*
 * Sets Napier's global log output. Debug builds print through DebugAntilog, and release builds
 * send error-level entries to the crash-reporting callbacks.
 */
package com.selvalor.ca.scheduler.shared.utils

import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.Napier

val logger: Napier = Napier

fun initDebugLogger() {
    Napier.base(DebugAntilog("CA-Scheduler"))
    Napier.i("Logger has been initialized.")
}

/**
 * Only entries at error level or above reach these callbacks.
 */
fun initReleaseLogger(
    crashlyticsAddLog: (Int, String?, String?) -> Unit,
    crashlyticsSendLog: (Throwable) -> Unit,
) {
    Napier.base(CrashlyticsAntilog(crashlyticsAddLog, crashlyticsSendLog))
}
