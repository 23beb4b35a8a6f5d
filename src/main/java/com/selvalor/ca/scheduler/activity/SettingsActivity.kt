/*
 * Shows the settings screen with its own toolbar title and an up arrow, and puts a
 * RecyclerViewFragment into nav_host on first creation. It records itself in
 * MyApplication.settingsActivity. While resumed, it holds the shared network status monitor as a
 * receiver for Wi-Fi state and airplane-mode broadcasts, and also as a network callback on API 23
 * and up. onPause undoes both, so each resume and pause pair registers and unregisters once.
 */
package com.selvalor.ca.scheduler.activity

import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.selvalor.ca.scheduler.MyApplication
import com.selvalor.ca.scheduler.R
import com.selvalor.ca.scheduler.fragment.RecyclerViewFragment

/**
 * Hosts the settings list in nav_host; a row's screen is added above it on the back stack.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.settingsActivity = this
        setContentView(R.layout.activity_settings)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The title is drawn by the titleBar view, so the action bar's own title is hidden.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.titleBar).text = getString(R.string.title_activity_settings)

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second list.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(R.id.nav_host, RecyclerViewFragment()).commit()
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            MyApplication.networkStatusMonitor.registerNetworkCallback(this)
        registerReceiver(MyApplication.networkStatusMonitor, intentFilter)
    }

    override fun onPause() {
        super.onPause()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            MyApplication.networkStatusMonitor.unregisterNetworkCallback(this)
        unregisterReceiver(MyApplication.networkStatusMonitor)
    }

    /** Up pops an open row's screen, else leaves settings, as back does. */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
