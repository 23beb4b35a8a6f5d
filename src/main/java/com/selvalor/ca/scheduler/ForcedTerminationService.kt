/*
 * When the app's task is removed from the recent-apps list, marks the app as no longer in the
 * foreground and, unless auto-login is enabled, blanks the stored access token.
 */
package com.selvalor.ca.scheduler

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.selvalor.ca.scheduler.shared.utils.Pref

class ForcedTerminationService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        MyApplication.onAppForegrounded = false
        if(!Pref.s.getBoolean(Pref.Key.AUTO_LOGIN)){
            Pref.s.setString(Pref.Key.ACCESS_TOKEN,"")
        }
    }
}
