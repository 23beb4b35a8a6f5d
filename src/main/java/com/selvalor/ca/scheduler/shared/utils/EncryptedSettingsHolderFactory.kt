/*
 * Builds an EncryptedSettingsHolder on top of EncryptedSharedPreferences. Keys are encrypted with
 * AES256-SIV and values with AES256-GCM, under a master key using the AES256-GCM scheme.
 */
package com.selvalor.ca.scheduler.shared.utils

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.russhwolf.settings.AndroidSettings
import com.russhwolf.settings.Settings

object EncryptedSettingsHolderFactory {
    fun create(context: Context): EncryptedSettingsHolder {
        val sharedPreferences = EncryptedSharedPreferences.create(
            context,
            EncryptedSettingsHolder.ENCRYPTED_DATABASE_NAME,
            MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        // false makes writes use apply() rather than commit().
        val settings: Settings = AndroidSettings(sharedPreferences, false)

        return EncryptedSettingsHolder(settings)
    }
}
