/*
 * Shows the login screen and sends a signed-in user to MainActivity. onCreate applies the stored
 * night-mode choice before super.onCreate and stores the API key for the server chosen in Pref.
 * When auto login is on and a refresh token exists, it calls MyApplication.refresh on the main
 * dispatcher and then either opens MainActivity or shows an error dialog. Otherwise the login
 * button stays disabled until both text fields hold a non-space character, and a click on it runs
 * MyApplication.attemptLogin. Network state, the shared alert dialog and activity references all
 * go through MyApplication, and the network monitor is registered in onResume and removed in
 * onPause.
 */
package com.selvalor.ca.scheduler.activity

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat

import com.selvalor.ca.scheduler.MyApplication
import com.selvalor.ca.scheduler.R
import com.selvalor.ca.scheduler.databinding.ActivityLoginBinding
import com.selvalor.ca.scheduler.shared.utils.PlatformUtils
import com.selvalor.ca.scheduler.shared.utils.Pref

import io.github.aakira.napier.Napier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener is set up; the text watchers and coroutines below
     * reach every view through it.
     */
    lateinit var binding: ActivityLoginBinding

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {

        // Night mode is set before super.onCreate so the activity is created with the chosen
        // theme. USE_DEVICE_SETTINGS takes priority; when it is false, DARK_COLOR_THEME true gives
        // night mode and false gives day mode.
        if (Pref.s.getBoolean(Pref.Key.USE_DEVICE_SETTINGS))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        else if (Pref.s.getBoolean(Pref.Key.DARK_COLOR_THEME))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        else if (!Pref.s.getBoolean(Pref.Key.DARK_COLOR_THEME))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        super.onCreate(savedInstanceState)

        // Publishes this instance and a created flag on MyApplication, where code outside this
        // activity can reach the login screen; onStart sets loginActivity again.
        MyApplication.loginActivity = this
        MyApplication.loginOnCreated = true

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs on every creation, so the stored API key follows the current USE_TEST_SERVER flag,
        // including after a long press flipped it in an earlier session.
        Pref.s.setString(Pref.Key.API_KEY,
            getString(if (Pref.s.getBoolean(Pref.Key.USE_TEST_SERVER)) R.string.api_key_test else R.string.api_key_prod))

        // Non-tablets are locked to portrait; isTablet is a resource value, so the result follows
        // the device's resource qualifiers.
        if (!resources.getBoolean(R.bool.isTablet))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Connectivity is checked once here; the login click and onStart read this cached value
        // instead of querying again.
        MyApplication.networkStatus = MyApplication.checkNetworkState(this)

        setSupportActionBar(binding.toolbar)
        // The action bar title is hidden and the app name is shown in titleBar instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.titleBar.text = getString(R.string.app_name)

        // Long press toggles between the test and production server
        binding.btnServer.setOnLongClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager
                val vibrator = vibratorManager.defaultVibrator               //OS 버전이 S(12) 이상일때
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            }
            else {                                                                             //OS 버전이 S(12) 미만
                val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                if (vibrator.hasVibrator()) {                                              // 진동 기능이 있는지 return 값(Boolean)
                    vibrator.vibrate(100)
                } else Napier.d("Has no vibration")
            }
            // The flag is flipped first, then both the toast text and the API key are picked from
            // the new value, so true means the test server is now in use.
            val value = !Pref.s.getBoolean(Pref.Key.USE_TEST_SERVER)
            Pref.s.setBoolean(Pref.Key.USE_TEST_SERVER, value)
            val txtFormId = if (value) R.string.use_test_server else R.string.use_prod_server
            val toast = Toast.makeText(this, txtFormId, Toast.LENGTH_SHORT)
            val apiKeyFormId = if (value) R.string.api_key_test else R.string.api_key_prod
            val resApiKey = getString(apiKeyFormId)
            Pref.s.setString(Pref.Key.API_KEY, resApiKey)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            // Returning true consumes the long press so no normal click is delivered after it.
            true
        }

        // Auto Login
        val autoLoginCheck: SwitchCompat = binding.autoLoginCheck
        // The switch shows the stored flag; the flag is written back only after a successful
        // manual login.
        autoLoginCheck.isChecked = Pref.s.getBoolean(Pref.Key.AUTO_LOGIN)
        if (Pref.s.getBoolean(Pref.Key.AUTO_LOGIN)) {
            binding.progressBar.visibility = ProgressBar.VISIBLE
            binding.inputId.clearFocus()

            // Auto login needs both the flag and a stored refresh token; without a token no
            // request is launched.
            if (Pref.s.getString(Pref.Key.REFRESH_TOKEN) != null) {
                // The coroutine runs on the main dispatcher so views can be updated directly once
                // refresh returns.
                CoroutineScope(Dispatchers.Main).launch {
                    val result = MyApplication.refresh()

                    if (!result) {
                        binding.progressBar.visibility = ProgressBar.INVISIBLE
                        try {
                            // Any dialog already held by MyApplication is dismissed first so only
                            // the new error dialog shows; exceptions thrown while checking or
                            // dismissing are printed and otherwise ignored.
                            if (MyApplication.alertDialog.isShowing)
                                MyApplication.alertDialog.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // The cached network status picks the message: online means the token
                        // check failed, offline means a connection error. Both dialogs get
                        // finish() as their callback.
                        if (MyApplication.networkStatus) {
                            val dialog = PlatformUtils().errorDialog(this@LoginActivity, {finish()}, getString(R.string.login_check_error_message))
                            dialog.show()
                        }
                        else {
                            val dialog = PlatformUtils().errorDialog(this@LoginActivity, {finish()}, getString(R.string.connection_error_message))
                            dialog.show()
                        }
                        return@launch
                    }

                    // On success the settings are loaded and selectedItemId is set to 2 before
                    // MainActivity starts; finish removes the login screen from the back stack.
                    MyApplication.setSettings()
                    MyApplication.selectedItemId = 2
                    val intent =
                        Intent(this@LoginActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        }

        // Password hide/show
        val passwordShowHide: ImageButton = binding.passwordShowHide
        // Starts false to match the masked field; each click flips it, so odd-numbered clicks
        // reveal the password and even-numbered clicks mask it again.
        var passwordFlag = false

        val inputPassword: EditText = binding.inputPassword
        val iconShow = resources.getDrawable(R.drawable.ic_password_show, null)
        val iconHide = resources.getDrawable(R.drawable.ic_password_hide, null)

        // Both icons are tinted with fgColor once here, before either one is shown.
        PlatformUtils().setColorFilter(this, iconShow, R.color.fgColor)
        PlatformUtils().setColorFilter(this, iconHide, R.color.fgColor)

        passwordShowHide.setOnClickListener {
            passwordFlag = !passwordFlag
            if (passwordFlag) {
                passwordShowHide.setImageDrawable(iconShow)
                inputPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            else {
                passwordShowHide.setImageDrawable(iconHide)
                inputPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Changing the transformation method can move the cursor, so it is placed back at the
            // end of the text.
            inputPassword.setSelection(inputPassword.length())
        }

        // Button automation
        val loginButton: Button = binding.btnLogin

        // Keyboard automation
        val focus = currentFocus
        // Shows the keyboard only if some view already has focus at this point; when auto login is
        // on, inputId focus was cleared above.
        if (focus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(focus.findFocus(), InputMethodManager.SHOW_IMPLICIT)
        }

        binding.inputId.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}

            @RequiresApi(Build.VERSION_CODES.M)
            @SuppressLint("ResourceType", "UseCompatLoadingForDrawables")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A field counts as filled only if something other than spaces remains, for
                // example "  a " enables the button but "   " does not. The check reads both
                // fields, not just s, so typing in either field updates the button.
                if (binding.inputId.text.toString().replace(" ", "") != "" &&
                     binding.inputPassword.text.toString().replace(" ", "") != "") {
                    loginButton.isClickable = true
                    loginButton.isEnabled = true
                    loginButton.setTextColor(resources.getColorStateList(R.color.white, null))
                    loginButton.background = getDrawable(R.drawable.custom_button_available)
                } else {
                    loginButton.isClickable = false
                    loginButton.isEnabled = false
                    loginButton.setTextColor(resources.getColorStateList(R.color.whiteAlpha30, null))
                    loginButton.background = getDrawable(R.drawable.custom_button_unavailable)
                }
            }
        })

        binding.inputPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}


            @RequiresApi(Build.VERSION_CODES.M)
            @SuppressLint("ResourceType", "UseCompatLoadingForDrawables")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same rule as the inputId watcher, so the button state is correct no matter which
                // field changed last.
                if (binding.inputId.text.toString().replace(" ", "") != "" &&
                    binding.inputPassword.text.toString().replace(" ", "") != "") {
                    loginButton.isClickable = true
                    loginButton.isEnabled = true
                    loginButton.setTextColor(resources.getColorStateList(R.color.white, null))
                    loginButton.background = getDrawable(R.drawable.custom_button_available)
                } else {
                    loginButton.isClickable = false
                    loginButton.isEnabled = false
                    loginButton.setTextColor(resources.getColorStateList(R.color.whiteAlpha30, null))
                    loginButton.background = getDrawable(R.drawable.custom_button_unavailable)
                }
            }
        })


        loginButton.setOnClickListener {
            // The cached status from onCreate decides; when offline, the click shows a connection
            // error and sends no request.
            if (!MyApplication.networkStatus) {
                try {
                    if (MyApplication.alertDialog.isShowing)
                        MyApplication.alertDialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val dialog = PlatformUtils().errorDialog(this, {finish()}, getString(R.string.connection_error_message))
                dialog.show()
                return@setOnClickListener
            }
            binding.progressBar.visibility = ProgressBar.VISIBLE

            CoroutineScope(Dispatchers.Main).launch {
                // Values are trimmed before sending, while the check that enables the button
                // removes only spaces.
                val id = binding.inputId.text.toString().trim()
                val password = binding.inputPassword.text.toString().trim()
                val result = MyApplication.attemptLogin(id, password)

                if (result) {
                    // The auto login choice is saved only after a successful login, so a failed
                    // attempt keeps the previous setting.
                    Pref.s.setBoolean(Pref.Key.AUTO_LOGIN, autoLoginCheck.isChecked)

                    MyApplication.setSettings()

                    val intent =
                        Intent(this@LoginActivity, MainActivity::class.java)
                    startActivity(intent)

                    finish()
                } else {
                    try {
                        if (MyApplication.alertDialog.isShowing)
                            MyApplication.alertDialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // On failure the entered text stays in the fields and the progress bar is
                    // hidden after the error dialog appears.
                    val dialog = PlatformUtils().errorDialog(this@LoginActivity, {finish()}, getString(R.string.title_error_invalid_user_information))
                    dialog.show()
                    binding.progressBar.visibility = ProgressBar.INVISIBLE
                }
            }
        }

        // A second orientation check, based on a smallest width below 600dp rather than on
        // isTablet.
        if (resources.configuration.smallestScreenWidthDp < 600)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onStart() {
        super.onStart()

        // Set again here so the shared reference points to this instance whenever it comes back to
        // the foreground; settingsOnCreated is reset to false.
        MyApplication.loginActivity = this
        MyApplication.settingsOnCreated = false

        // The connection dialog is skipped when the launching intent carries an errorDialog extra.
        if (!MyApplication.networkStatus && intent.getStringExtra("errorDialog") == null) {
            val dialog = PlatformUtils().errorDialog(this, {finish()}, getString(R.string.connection_error_message))
            dialog.show()
        }

        val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // All of this app's notifications are cleared each time the login screen starts.
        notificationManager.cancelAll()
    }

    override fun onResume() {
        super.onResume()
        // The receiver listens for Wi-Fi network state and airplane mode broadcasts; on Android 6
        // and later a network callback is registered as well.
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            MyApplication.networkStatusMonitor.registerNetworkCallback(this)
        registerReceiver(MyApplication.networkStatusMonitor, intentFilter)
    }

    override fun onPause() {
        super.onPause()

        // Mirrors onResume, so the receiver and the callback are registered only while the
        // activity is in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            MyApplication.networkStatusMonitor.unregisterNetworkCallback(this)
        unregisterReceiver(MyApplication.networkStatusMonitor)
    }

    override fun onStop() {
        super.onStop()

        val focus = currentFocus
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // focus may be null, and then a null window token is passed.
        inputMethodManager.hideSoftInputFromWindow(focus?.windowToken, 0)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Every configuration change delivered here rebuilds the activity, so onCreate runs again
        // and reapplies the theme, API key and orientation.
        recreate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Touches that reach the activity outside its views hide the keyboard; returning true
        // marks the event as consumed.
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val focus = currentFocus
        inputMethodManager.hideSoftInputFromWindow(focus?.windowToken, 0)

        return true
    }

    override fun onBackPressed() {
        // Besides closing itself, back also finishes the activity held in
        // MyApplication.mainActivity.
        super.onBackPressed()
        finish()
        MyApplication.mainActivity.finish()
    }

}
