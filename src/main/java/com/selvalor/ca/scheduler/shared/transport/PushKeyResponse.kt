/*
 * Serializable holder for one optional message, null when the field is absent.
 */
package com.selvalor.ca.scheduler.shared.transport

import kotlinx.serialization.Serializable

@Serializable
data class PushKeyResponse(
    val message: String? = null
)
