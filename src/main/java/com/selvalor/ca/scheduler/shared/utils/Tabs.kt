/*
 * Lists the eight bottom-navigation tabs in a fixed order, pairing each with the preference key
 * that holds its page path and the shared string resource for its title.
 */
package com.selvalor.ca.scheduler.shared.utils

import com.selvalor.ca.scheduler.shared.MR
import dev.icerock.moko.resources.StringResource

/**
 * The bottom-navigation tabs: the key of each one's stored path and its title.
 */
enum class Tabs(val key: Pref.Key, val label: StringResource) {
    /**
     * Every key is distinct, so each tab reads its own stored path.
     */
    DASHBOARD(Pref.Key.DASHBOARD_PATH, MR.strings.title_dashboard),
    MY_SHIFTS(Pref.Key.MY_SHIFT_PATH, MR.strings.title_my_shifts),
    AVAILABILITY(Pref.Key.AVAILABILITY_PATH, MR.strings.title_availability),
    SCHEDULER(Pref.Key.SCHEDULER_PATH, MR.strings.title_scheduler),
    OPEN_SHIFTS(Pref.Key.OPEN_SHIFT_PATH, MR.strings.title_open_shifts),
    LOG_HISTORY(Pref.Key.LOG_HISTORY_PATH, MR.strings.title_log_history),
    HELP_DESK(Pref.Key.HELP_DESK_PATH, MR.strings.title_help_desk),
    CHAT(Pref.Key.CHAT_PATH, MR.strings.title_chat),
}
