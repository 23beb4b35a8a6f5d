package com.selvalor.ca.scheduler

import com.selvalor.ca.scheduler.stubs.keystore.AndroidKeyStoreStandIn

/**
 * The application under Robolectric: registers the keystore stand-in that the encrypted
 * preferences need, then starts as MyApplication does.
 */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        AndroidKeyStoreStandIn.register()
        super.onCreate()
    }
}
