/*
 * Robolectric tests drive the settings screen the way a user reaches it: sign in, launch the main
 * screen, select its home item, then take the next started activity as the SettingsActivity. The
 * helpers idle the main looper after each click, so RecyclerView rows are bound and fragment
 * transactions have run before a row is looked up by adapter position. The tests check the main
 * list titles, the auto-login and device-settings bottom sheets against stored Pref booleans, the
 * profile and scheduler web pages, device information, theme switching through AppCompatDelegate's
 * static default night mode, and which holder class SettingsAdapter creates for each view type.
 */
package com.selvalor.ca.scheduler

import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.platform.app.InstrumentationRegistry
import com.selvalor.ca.scheduler.activity.LoginActivity
import com.selvalor.ca.scheduler.activity.MainActivity
import com.selvalor.ca.scheduler.activity.SettingsActivity
import com.selvalor.ca.scheduler.adapter.SettingsAdapter
import com.selvalor.ca.scheduler.model.AutoLoginSettingsData
import com.selvalor.ca.scheduler.model.ColorThemeData
import com.selvalor.ca.scheduler.model.SettingsData
import com.selvalor.ca.scheduler.model.SubtitleSettingsData
import com.selvalor.ca.scheduler.model.UseDeviceSettingsData
import com.selvalor.ca.scheduler.shared.utils.Pref
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.AUTO_LOGIN
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.DARK_COLOR_THEME
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.USE_DEVICE_SETTINGS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {
    /**
     * A getter rather than a stored value, so each read sees the current static default night mode
     * after a theme click has changed it.
     */
    private val night get() = AppCompatDelegate.getDefaultNightMode()

    /** Signs in, opens the main screen and taps its gear icon, as the user does. */
    private fun openSettings(user: String = "alice"): SettingsActivity {
        val main = launch(MainActivity::class.java, signIn(user))
        // Calls onOptionsItemSelected directly with the home item id instead of tapping a view in
        // the action bar.
        main.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        // The cast fails if the home item starts any other screen. Idling afterwards lets queued
        // layout work finish before any row is read.
        return (next(main) as SettingsActivity).also { idle() }
    }

    /**
     * Runs the tasks queued on the main looper, such as layout passes and work posted by clicks,
     * so the views the asserts read are current.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun title(s: SettingsActivity) = s.findViewById<TextView>(R.id.titleBar)!!.text.toString()

    /** The row at [i] of the list [list] on the screen showing now. */
    private fun row(s: SettingsActivity, list: Int, i: Int): View {
        idle()
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the !!
        // makes a missing row fail loudly instead of returning a wrong view.
        return s.findViewById<RecyclerView>(list)!!.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun click(s: SettingsActivity, list: Int, i: Int) = row(s, list, i).performClick().also { idle() }

    private fun texts(s: SettingsActivity, list: Int, id: Int): List<String> {
        // The count comes from the adapter, so a row the adapter leaves out is simply absent from
        // the returned titles.
        val count = s.findViewById<RecyclerView>(list)!!.adapter!!.itemCount
        return (0 until count).map { row(s, list, it).findViewById<TextView>(id).text.toString() }
    }

    /** Picks On or Off in the open bottom sheet and taps Done. */
    private fun chooseInSheet(on: Boolean): Pair<Boolean, Boolean> {
        // The sheet is the latest dialog shown, so this must run right after the click that opens
        // it.
        val sheet = ShadowDialog.getLatestDialog()
        // Preselection is read through isFocusable as the pair (on, off); for example a stored Off
        // gives false to true.
        val preselected = sheet.findViewById<View>(R.id.autologin_on).isFocusable to
            sheet.findViewById<View>(R.id.autologin_off).isFocusable
        sheet.findViewById<View>(if (on) R.id.autologin_on else R.id.autologin_off).performClick()
        sheet.findViewById<View>(R.id.done).performClick()
        idle()
        // Done has to dismiss the sheet, or the next click would read a stale dialog.
        assertFalse(sheet.isShowing)
        return preselected
    }

    /**
     * Takes the WebView from the last fragment, the page just pushed over the list; the shadow
     * exposes lastLoadedUrl.
     */
    private fun webView(s: SettingsActivity) = shadowOf(s.supportFragmentManager.fragments.last().requireView().findViewById<WebView>(R.id.webView))

    @Test
    fun gearOpensTitledListAndUpReturnsToMain() {
        val s = openSettings()
        assertEquals("Settings", title(s))
        // The activity registers itself on MyApplication; the theme test later reads this to find
        // the screen after a possible recreation.
        assertSame(s, MyApplication.settingsActivity)
        assertEquals(
            listOf("Auto Login", "My Profile", "Device Information", "Appearance", "Scheduler Settings", "Log Out"),
            texts(s, R.id.recyclerView, R.id.title)
        )
        // On the root list, Up finishes the activity rather than popping a fragment.
        s.onSupportNavigateUp()
        assertTrue(s.isFinishing)
    }

    @Test
    fun networkLossShowsDialogOnSettings() {
        val s = openSettings()
        val connectivity = s.getSystemService(ConnectivityManager::class.java)
        val callbacks = shadowOf(connectivity).networkCallbacks
        // The monitor's callback must already be registered while the settings screen is resumed.
        assertTrue(NetworkStatusMonitor.networkCallbacks in callbacks)
        val network = connectivity.activeNetwork!!
        setNetwork(wifi = false)
        // onLost is invoked directly after turning the network off, so the dialog appears without
        // waiting on a real network event.
        NetworkStatusMonitor.networkCallbacks.onLost(network)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertSame(s, NetworkStatusMonitor.context)
        assertEquals(s.getString(R.string.connection_error_message), dialog.findViewById<TextView>(R.id.dialog_title).text)
        // Pausing has to unregister the callback, as the next assert checks.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(s)
        assertFalse(NetworkStatusMonitor.networkCallbacks in shadowOf(connectivity).networkCallbacks)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(s)
    }

    @Test
    fun autoLoginSheetPreselectsStoredValueAndSavesChoice() {
        val s = openSettings()
        // A fresh sign-in stores auto-login as off, shown as the Off subtitle.
        assertEquals("Off", row(s, R.id.recyclerView, 0).findViewById<TextView>(R.id.subtitle).text)
        click(s, R.id.recyclerView, 0)
        assertEquals(false to true, chooseInSheet(on = true))
        assertTrue(Pref.s.getBoolean(AUTO_LOGIN))
        // The subtitle updates after Done without reopening the screen.
        assertEquals("On", row(s, R.id.recyclerView, 0).findViewById<TextView>(R.id.subtitle).text)
        click(s, R.id.recyclerView, 0)
        assertEquals(true to false, chooseInSheet(on = false))
        assertFalse(Pref.s.getBoolean(AUTO_LOGIN))
        assertEquals("Off", row(s, R.id.recyclerView, 0).findViewById<TextView>(R.id.subtitle).text)
    }

    @Test
    fun myProfileLoadsProfileRefreshesAndRestoresTitle() {
        val s = openSettings()
        click(s, R.id.recyclerView, 1)
        assertEquals("My Profile", title(s))
        assertEquals("http://127.0.0.1:8765/profile", webView(s).lastLoadedUrl)
        // Loading a blank page first proves the pull reloads the profile address and not just
        // whatever page is current.
        s.findViewById<WebView>(R.id.webView)!!.loadUrl("about:blank")
        pull(s.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!)
        assertEquals("http://127.0.0.1:8765/profile", webView(s).lastLoadedUrl)
        s.onSupportNavigateUp()
        idle()
        assertEquals("Settings", title(s))
        // Up pops only the page fragment, leaving the list fragment and keeping the activity open.
        assertEquals(1, s.supportFragmentManager.fragments.size)
        assertFalse(s.isFinishing)
    }

    @Test
    fun deviceInformationShowsVersionOsAndModel() {
        val s = openSettings()
        click(s, R.id.recyclerView, 2)
        assertEquals("Device Information", title(s))
        // The model entry is built as model followed by the manufacturer in parentheses, so model
        // "X" from maker "Y" reads "X(Y)".
        assertEquals(
            listOf("2.0.0 (b170)", Build.VERSION.RELEASE, "${Build.MODEL}(${Build.MANUFACTURER})"),
            texts(s, R.id.deviceInformationRecyclerView, R.id.subtitle)
        )
        // System back pops the page the same way Up does.
        s.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("Settings", title(s))
        assertFalse(s.isFinishing)
    }

    @Test
    fun appearanceThemeButtonsSaveChoiceAndSwitchNightMode() {
        // Night mode is static and shared across tests, so it is set to NO first, which makes the
        // dark click a real change.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        val s = openSettings()
        click(s, R.id.recyclerView, 3)
        assertEquals("Appearance", title(s))
        row(s, R.id.appearanceRecyclerView, 1).findViewById<View>(R.id.darkTheme).performClick()
        idle()
        assertTrue(Pref.s.getBoolean(DARK_COLOR_THEME))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, night)
        // Whether the switch recreates the settings screen depends on the order the host hands the
        // new mode to the live activities; the Appearance list is shown either way.
        val again = MyApplication.settingsActivity
        // Uses whichever instance MyApplication now holds, recreated or not.
        row(again, R.id.appearanceRecyclerView, 1).findViewById<View>(R.id.lightTheme).performClick()
        idle()
        assertFalse(Pref.s.getBoolean(DARK_COLOR_THEME))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, night)
    }

    @Test
    @Config(qualifiers = "night")
    fun useDeviceSettingsSheetHidesAndShowsColorThemeRowAndNextStartFollowsIt() {
        // The device is dark and the stored theme too, so no switch below recreates the screen.
        Pref.s.setBoolean(USE_DEVICE_SETTINGS, true)
        Pref.s.setBoolean(DARK_COLOR_THEME, true)
        val s = openSettings()
        click(s, R.id.recyclerView, 3)
        // With device settings on, the Color Theme row is hidden and the list has one row.
        assertEquals(listOf("Use Device Settings"), texts(s, R.id.appearanceRecyclerView, R.id.title))
        click(s, R.id.appearanceRecyclerView, 0)
        // true to false means On was preselected from the stored value.
        assertEquals(true to false, chooseInSheet(on = false))
        assertFalse(Pref.s.getBoolean(USE_DEVICE_SETTINGS))
        assertEquals(listOf("Use Device Settings", "Color Theme"), texts(s, R.id.appearanceRecyclerView, R.id.title))
        assertEquals("Off", row(s, R.id.appearanceRecyclerView, 0).findViewById<TextView>(R.id.status).text)
        // Turning device settings off applies the stored dark theme, giving MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, night)
        click(s, R.id.appearanceRecyclerView, 0)
        assertEquals(false to true, chooseInSheet(on = true))
        assertTrue(Pref.s.getBoolean(USE_DEVICE_SETTINGS))
        assertEquals(listOf("Use Device Settings"), texts(s, R.id.appearanceRecyclerView, R.id.title))
        assertEquals("On", row(s, R.id.appearanceRecyclerView, 0).findViewById<TextView>(R.id.status).text)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, night)
        // Forcing NO and then launching the login screen shows that the stored preference is
        // applied again at start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        launch(LoginActivity::class.java)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, night)
    }

    @Test
    fun schedulerSettingsRowOpensSchedulerSettingsPage() {
        val s = openSettings()
        click(s, R.id.recyclerView, 4)
        assertEquals("Scheduler Settings", title(s))
        assertEquals("http://127.0.0.1:8765/scheduler-settings", webView(s).lastLoadedUrl)
        s.onSupportNavigateUp()
        idle()
        assertEquals("Settings", title(s))
    }

    @Test
    fun schedulerRowHiddenWhenSchedulerPathIsNullText() {
        val s = openSettings("bob")
        // This user's sign-in stores the text "null" as the scheduler path, and the list treats
        // that text as no path.
        assertEquals("null", Pref.s.getString(Pref.Key.SCHEDULER_PATH))
        assertFalse("Scheduler Settings" in texts(s, R.id.recyclerView, R.id.title))
    }

    @Test
    fun adapterViewTypePicksHolder() {
        val list = arrayListOf(
            SettingsData(null, "direction", SettingsAdapter.TYPE_DIRECTION),
            SubtitleSettingsData("subtitle", ""),
            AutoLoginSettingsData(null, "auto", ""),
            SettingsData(null, "logout", SettingsAdapter.TYPE_LOGOUT),
            UseDeviceSettingsData("device", ""),
            ColorThemeData("theme", "", "", null, null),
            SettingsData(null, "other", 0)
        )
        val adapter = SettingsAdapter(list)
        // The parent is themed with the app theme so the holder layouts can resolve their theme
        // attributes when inflated.
        val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_CAScheduler))
        // View type 0 is none of the named types and gets a subtitle holder, the same as the
        // SubtitleSettingsData item.
        assertEquals(
            listOf("Direction", "Subtitle", "AutoLogin", "Logout", "UseDeviceSettings", "ColorTheme", "Subtitle"),
            list.indices.map { adapter.onCreateViewHolder(parent, adapter.getItemViewType(it)).javaClass.simpleName.removeSuffix("Holder") }
        )
    }
}
