package com.selvalor.ca.scheduler.shared.utils

import com.russhwolf.settings.Settings

/**
 * Holder of the encrypted settings storage.
 */
class EncryptedSettingsHolder(val encryptedSettings: Settings) {

    companion object {
        /**
         * Name of the encrypted preferences file; renaming it abandons previously stored values.
         */
        const val ENCRYPTED_DATABASE_NAME = "ENCRYPTED_SETTINGS"
    }
}
