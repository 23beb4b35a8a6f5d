package com.selvalor.ca.scheduler.shared.utils

/**
 * Built with a default ConfigImpl; its open methods let subclasses override behaviour.
 */
object Config : Singleton<ConfigImpl>(ConfigImpl()) {
    /** Network timeout in milliseconds */
    const val HTTP_REQUEST_TIMEOUT_MS: Long = 10_000
}
