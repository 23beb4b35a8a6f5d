/*
 * Exposes the app's fonts, strings, images and colors to shared code as moko-resources handles,
 * grouped by kind under one object, so callers write MR.strings.app_name instead of an Android id.
 * Fonts, strings and images each wrap an Android R identifier, so each one depends on that
 * resource existing in the module's res folders. Colors instead carry their literal values here.
 * Every member is a val, so nothing changes after initialization, and plurals and files declare
 * containers with no entries.
 */
package com.selvalor.ca.scheduler.shared

import dev.icerock.moko.graphics.Color
import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.FileResource
import dev.icerock.moko.resources.FontResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Nested objects are Kotlin singletons, initialized on first access, so each handle is created
 * once and shared by every caller.
 */
object MR {
    /**
     * Implements ResourceContainer for FontResource so the group is typed to fonts; the weights
     * sit one level lower in inter, reached as MR.fonts.inter.bold.
     */
    object fonts : ResourceContainer<FontResource> {

        /**
         * Holds one property per weight of the same family, from thin to black; a new weight needs
         * both a font file in res/font and a matching property here.
         */
        object inter {
            /**
             * Each FontResource keeps only the integer id from R.font; R is a compile-time class,
             * so renaming or deleting the font file breaks compilation here rather than failing at
             * run time.
             */
            val black = FontResource(R.font.inter_black)

            val bold = FontResource(R.font.inter_bold)

            val extrabold = FontResource(R.font.inter_extrabold)

            val extralight = FontResource(R.font.inter_extralight)

            val light = FontResource(R.font.inter_light)

            val medium = FontResource(R.font.inter_medium)

            val regular = FontResource(R.font.inter_regular)

            val semibold = FontResource(R.font.inter_semibold)

            val thin = FontResource(R.font.inter_thin)
        }
    }

    /**
     * Each StringResource holds an R.string id; the text itself, including any translations, lives
     * in the Android string resources and is looked up when the StringResource is resolved.
     */
    object strings : ResourceContainer<StringResource> {
        /**
         * Each property keeps the snake_case name of the resource it points to, so the Kotlin name
         * and the R.string name must be changed together.
         */
        val app_name = StringResource(R.string.app_name)

        val title_activity_settings = StringResource(R.string.title_activity_settings)

        val title_activity_login = StringResource(R.string.title_activity_login)

        val title_dashboard = StringResource(R.string.title_dashboard)

        val title_my_shifts = StringResource(R.string.title_my_shifts)

        val title_open_shifts = StringResource(R.string.title_open_shifts)

        val title_availability = StringResource(R.string.title_availability)

        val title_forum = StringResource(R.string.title_forum)

        val title_scheduler = StringResource(R.string.title_scheduler)

        val title_log_history = StringResource(R.string.title_log_history)

        val title_help_desk = StringResource(R.string.title_help_desk)

        val title_chat = StringResource(R.string.title_chat)

        val title_id = StringResource(R.string.title_id)

        val title_password = StringResource(R.string.title_password)

        val hint_id = StringResource(R.string.hint_id)

        val button_sign_in = StringResource(R.string.button_sign_in)

        val checkbox_auto_login = StringResource(R.string.checkbox_auto_login)

        val use_test_server = StringResource(R.string.use_test_server)

        val use_prod_server = StringResource(R.string.use_prod_server)

        val no_network = StringResource(R.string.no_network)

        val wifi_state = StringResource(R.string.wifi_state)

        val cellular_state = StringResource(R.string.cellular_state)

        val title_error_invalid_user_information = StringResource(R.string.title_error_invalid_user_information)

        val title_error_invalid_level = StringResource(R.string.title_error_invalid_level)

        val title_network_error = StringResource(R.string.title_network_error)

        val ok_button = StringResource(R.string.ok_button)

        val retry_button = StringResource(R.string.retry_button)

        val exit_button = StringResource(R.string.exit_button)

        val empty_field_message = StringResource(R.string.empty_field_message)

        val connection_error_message = StringResource(R.string.connection_error_message)

        val login_check_error_message = StringResource(R.string.login_check_error_message)

        val title_settings = StringResource(R.string.title_settings)

        val settings_back_button = StringResource(R.string.settings_back_button)

        val title_auto_login = StringResource(R.string.title_auto_login)

        val title_my_profile = StringResource(R.string.title_my_profile)

        val title_device_information = StringResource(R.string.title_device_information)

        val title_appearance = StringResource(R.string.title_appearance)

        val title_scheduler_settings = StringResource(R.string.title_scheduler_settings)

        val title_log_out = StringResource(R.string.title_log_out)

        val description_auto_login = StringResource(R.string.description_auto_login)

        val description_use_device_settings = StringResource(R.string.description_use_device_settings)

        val popover_done_button = StringResource(R.string.popover_done_button)

        val radio_button_on = StringResource(R.string.radio_button_on)

        val radio_button_off = StringResource(R.string.radio_button_off)

        val title_use_device_settings = StringResource(R.string.title_use_device_settings)

        val title_color_theme = StringResource(R.string.title_color_theme)

        val color_theme_light = StringResource(R.string.color_theme_light)

        val color_theme_dark = StringResource(R.string.color_theme_dark)

        val title_app_version = StringResource(R.string.title_app_version)

        val title_os_version = StringResource(R.string.title_os_version)

        val title_device_version = StringResource(R.string.title_device_version)

        val title_notifications_alert = StringResource(R.string.title_notifications_alert)

        val notifications_alert_message = StringResource(R.string.notifications_alert_message)

        val go_to_settings_button = StringResource(R.string.go_to_settings_button)

        val cancel_button = StringResource(R.string.cancel_button)

        /**
         * This and the other id_ entries are ordinary string resources too; they go through the
         * same lookup as the titles and messages above.
         */
        val id_default_notification_channel = StringResource(R.string.id_default_notification_channel)

        val id_chat_notification_channel = StringResource(R.string.id_chat_notification_channel)

        val title_default_notification_channel = StringResource(R.string.title_default_notification_channel)

        val notification_content_title = StringResource(R.string.notification_content_title)

        val title_notifications_onboarding = StringResource(R.string.title_notifications_onboarding)

        val description_notifications_onboarding = StringResource(R.string.description_notifications_onboarding)

        val button_notifications_onboarding = StringResource(R.string.button_notifications_onboarding)

        val id_auto_login_off_button = StringResource(R.string.id_auto_login_off_button)

        val id_use_device_settings_button = StringResource(R.string.id_use_device_settings_button)

        val id_auto_login_switch = StringResource(R.string.id_auto_login_switch)

        val id_light_color_theme_button = StringResource(R.string.id_light_color_theme_button)

        val id_dark_color_theme_button = StringResource(R.string.id_dark_color_theme_button)

        val id_switch_server_button = StringResource(R.string.id_switch_server_button)

        val id_show_or_hide_password_button = StringResource(R.string.id_show_or_hide_password_button)

        val id_settings_button = StringResource(R.string.id_settings_button)
    }

    /**
     * Declared with no entries, so MR.plurals offers no handles until a plural resource is added.
     */
    object plurals : ResourceContainer<PluralsResource>

    /**
     * Each ImageResource wraps an R.drawable id; whatever form the drawable takes in res, shared
     * code sees only this handle.
     */
    object images : ResourceContainer<ImageResource> {
        val ic_appearance = ImageResource(R.drawable.ic_appearance)

        val ic_arrow_backward = ImageResource(R.drawable.ic_arrow_backward)

        val ic_arrow_forward = ImageResource(R.drawable.ic_arrow_forward)

        val ic_auto_login = ImageResource(R.drawable.ic_auto_login)

        val ic_availability_icon = ImageResource(R.drawable.ic_availability_icon)

        val ic_ca_scheduler_logo = ImageResource(R.drawable.ic_ca_scheduler_logo)

        val ic_chat_icon = ImageResource(R.drawable.ic_chat_icon)

        val ic_dashboard_icon = ImageResource(R.drawable.ic_dashboard_icon)

        val ic_device_information = ImageResource(R.drawable.ic_device_information)

        val ic_forum_icon = ImageResource(R.drawable.ic_forum_icon)

        val ic_help_desk_icon = ImageResource(R.drawable.ic_help_desk_icon)

        /**
         * The launcher entries are exposed like any other drawable, so shared code can show the
         * app icon through the same ImageResource path.
         */
        val ic_launcher = ImageResource(R.drawable.ic_launcher)

        val ic_launcher_foreground = ImageResource(R.drawable.ic_launcher_foreground)

        val ic_launcher_round = ImageResource(R.drawable.ic_launcher_round)

        val ic_log_history_icon = ImageResource(R.drawable.ic_log_history_icon)

        val ic_logout = ImageResource(R.drawable.ic_logout)

        val ic_my_profile = ImageResource(R.drawable.ic_my_profile)

        val ic_my_shifts_icon = ImageResource(R.drawable.ic_my_shifts_icon)

        val ic_open_shifts_icon = ImageResource(R.drawable.ic_open_shifts_icon)

        val ic_password_hide = ImageResource(R.drawable.ic_password_hide)

        val ic_password_show = ImageResource(R.drawable.ic_password_show)

        val ic_radio_button_off = ImageResource(R.drawable.ic_radio_button_off)

        val ic_radio_button_on = ImageResource(R.drawable.ic_radio_button_on)

        val ic_scheduler_icon = ImageResource(R.drawable.ic_scheduler_icon)

        val ic_scheduler_settings = ImageResource(R.drawable.ic_scheduler_settings)

        val ic_settings = ImageResource(R.drawable.ic_settings)

        val splash = ImageResource(R.drawable.splash)
    }

    /**
     * Like plurals, holds no entries, so there are no raw file handles.
     */
    object files : ResourceContainer<FileResource>

    /**
     * Colors are not R lookups: each Color takes one Long read as 0xRRGGBBAA, with alpha in the
     * lowest byte, so the value is fixed at its line and editing it needs no resource file.
     */
    object colors : ResourceContainer<ColorResource> {
        /**
         * Single holds one value that is used regardless of theme; here the last byte FF (255)
         * makes the color fully opaque.
         */
        val colorPrimary = ColorResource.Single(Color(0x6200EEFFL))

        val colorPrimaryDark = ColorResource.Single(Color(0x3700B3FFL))

        val colorAccent = ColorResource.Single(Color(0x03DAC5FFL))

        val brandColor = ColorResource.Single(Color(0x0B3797FFL))

        val white = ColorResource.Single(Color(0xFFFFFFFFL))

        val black = ColorResource.Single(Color(0x000000FFL))

        val whiteAlpha30 = ColorResource.Single(Color(0xFFFFFF4DL))

        val whiteAlpha20 = ColorResource.Single(Color(0xFFFFFF33L))

        /**
         * Black follows the same scheme: 0x66 is 102, and 102 / 255 = 0.40; below it, 0x33 gives
         * about 0.20, 0x1A (26) about 0.10, and 0x0D (13) about 0.05.
         */
        val blackAlpha40 = ColorResource.Single(Color(0x00000066L))

        val blackAlpha20 = ColorResource.Single(Color(0x00000033L))

        val blackAlpha10 = ColorResource.Single(Color(0x0000001AL))

        val blackAlpha5 = ColorResource.Single(Color(0x0000000DL))

        /**
         * Alpha 00 makes this color fully transparent whatever its RGB bytes.
         */
        val blackAlpha0 = ColorResource.Single(Color(0x00000000L))

        val progressBackground = ColorResource.Single(Color(0x343A40FFL))

        val lightGray = ColorResource.Single(Color(0xACACACFFL))

        val unselectedBlue = ColorResource.Single(Color(0x1C2D7FFFL))

        val selectedBlue = ColorResource.Single(Color(0x6271C3FFL))

        /**
         * Themed pairs a light and a dark value; the variant is chosen when the resource is
         * resolved, so callers pass bgColor and never pick the variant themselves.
         */
        val bgColor = ColorResource.Themed(light = Color(0xFFFFFFFFL), dark = Color(0x2F2F2FFFL))

        /**
         * Each variant is the opposite of bgColor's: black on white in light mode, and white on
         * the dark 0x2F2F2F in dark mode, so text drawn in fgColor contrasts with bgColor in both
         * themes.
         */
        val fgColor = ColorResource.Themed(light = Color(0x000000FFL), dark = Color(0xFFFFFFFFL))

        /**
         * Unlike bgColor, the dark variant here is pure black (0x000000) rather than 0x2F2F2F, so
         * the two backgrounds differ in dark mode.
         */
        val settingsGray = ColorResource.Themed(light = Color(0xF1F2F6FFL), dark = Color(0x000000FFL))

        val whiteBlack = ColorResource.Themed(light = Color(0xFFFFFFFFL), dark = Color(0x000000FFL))

        /**
         * Both variants share alpha 0x66 (40 percent): a black tint in light mode and a white tint
         * in dark mode.
         */
        val fgAlpha = ColorResource.Themed(light = Color(0x00000066L), dark = Color(0xFFFFFF66L))
    }
}
