package com.selvalor.ca.scheduler.shared.utils

import android.content.Context
import com.russhwolf.settings.Settings

open class PrefImpl {

    private lateinit var encryptedSettings: Settings

    /**
     * Opens the encrypted settings; every getter and setter needs this to have run.
     */
    open fun initialize(context: Context) {
        encryptedSettings = EncryptedSettingsHolderFactory.create(context).encryptedSettings
    }

    /** An unset key reads as "". */
    open fun getString(key: Pref.Key): String = encryptedSettings.getString(key.name, "")

    /** An unset key reads as 0. */
    open fun getInt(key: Pref.Key): Int = encryptedSettings.getInt(key.name, 0)

    /** An unset key reads as false. */
    open fun getBoolean(key: Pref.Key): Boolean = encryptedSettings.getBoolean(key.name, false)

    open fun setString(key: Pref.Key, value: String) = encryptedSettings.putString(key.name, value)

    open fun setInt(key: Pref.Key, value: Int) = encryptedSettings.putInt(key.name, value)

    open fun setBoolean(key: Pref.Key, value: Boolean) = encryptedSettings.putBoolean(key.name, value)
}
