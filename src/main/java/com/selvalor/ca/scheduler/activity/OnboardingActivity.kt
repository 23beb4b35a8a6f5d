package com.selvalor.ca.scheduler.activity

import android.Manifest
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.selvalor.ca.scheduler.MyApplication
import com.selvalor.ca.scheduler.R

/**
 * Explains why notifications are wanted, asks for POST_NOTIFICATIONS, then closes.
 */
class OnboardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read by MainActivity.onStart to show the notifications alert once this closes.
        MyApplication.onBoardingShowing = true
        setContentView(R.layout.activity_onboarding)

        findViewById<Button>(R.id.done).setOnClickListener {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        finish()
    }
}
