/*
 * Checks that launching the splash screen with the dark theme stored leads to the login screen in
 * night mode and portrait orientation.
 */
package com.selvalor.ca.scheduler

import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import com.selvalor.ca.scheduler.activity.LoginActivity
import com.selvalor.ca.scheduler.shared.utils.Pref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartTest : AppTest() {
    @Test
    fun launcherOpensLoginWithStoredThemeInPortrait() {
        Pref.s.setBoolean(Pref.Key.DARK_COLOR_THEME, true)

        val splash = launch(SplashActivity::class.java)
        // Runs main-looper tasks due within one second of Robolectric's clock, so any delayed
        // start of the next activity happens before next() reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val login = next(splash) as LoginActivity

        assertEquals("CA Scheduler", login.binding.titleBar.text)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, login.requestedOrientation)
    }
}
