/*
 * Carries one optional string per named tab, read from or written to serialized data through
 * kotlinx.serialization.
 */
package com.selvalor.ca.scheduler.shared.transport

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Tabs(
    val dashboard: String? = null,
    @SerialName("my_shift")
    val myShift: String? = null,
    val availability: String? = null,
    val scheduler: String? = null,
    @SerialName("open_shift")
    val openShift: String? = null,
    @SerialName("log_history")
    val logHistory: String? = null,
    @SerialName("help_desk")
    val helpDesk: String? = null,
    val chat: String? = null,
)
