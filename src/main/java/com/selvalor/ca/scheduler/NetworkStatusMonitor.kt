/*
 * Watches network connectivity for the login, main and settings activities and shows a connection
 * error dialog when the device goes offline. One NetworkCallback in the companion object is shared
 * by all of them. registerNetworkCallback records which activity registered it as an index of 0, 1
 * or 2, and showErrorDialog maps that index back to the matching MyApplication activity. Every
 * callback writes MyApplication.networkStatus before any dialog is considered.
 */
package com.selvalor.ca.scheduler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.appcompat.app.AppCompatActivity
import com.selvalor.ca.scheduler.shared.utils.PlatformUtils
import io.github.aakira.napier.Napier

class NetworkStatusMonitor : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }

    companion object {
        lateinit var context: AppCompatActivity
        /**
         * Index of the activity that registered last: 0 is login, 1 is main and 2 is settings. Any
         * other value falls back to main in showErrorDialog.
         */
        var activity: Int = 0

        val networkCallbacks = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Napier.d("20230322 Network onAvailable : available $network")
                MyApplication.networkStatus = true
            }

            override fun onUnavailable() {
                super.onUnavailable()
                MyApplication.networkStatus = false
                showErrorDialog()
                Napier.d("20230322 Network onUnavailable : unavailable")
            }

            override fun onLost(network: Network) {
                Napier.d("20230322 Network onLost : not available 1 $network")
                MyApplication.networkStatus = false
                showErrorDialog()
                Napier.d("20230322 Network onLost : not available 2 $network")
            }
        }

        /**
         * The activity is chosen first because both checkNetworkState and the dialog need it as
         * context. The dialog's action finishes that same activity.
         */
        fun showErrorDialog() {
            context = when (activity) {
                0 -> MyApplication.loginActivity
                1 -> MyApplication.mainActivity
                2 -> MyApplication.settingsActivity
                else -> MyApplication.mainActivity
            }

            // Wi-Fi and cellular both match the callback, so losing one may leave the other
            // connected: then the device is still online and no dialog is due.
            MyApplication.networkStatus = MyApplication.checkNetworkState(context)
            if (MyApplication.networkStatus) return

            // Any exception from checking or dismissing the previous MyApplication.alertDialog is
            // printed and ignored, so the new error dialog is still shown.
            try {
                if (MyApplication.alertDialog.isShowing)
                    MyApplication.alertDialog.dismiss()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            PlatformUtils().errorDialog(context, { context.finish() }, context.getString(R.string.connection_error_message)).show()
        }
    }

    // 특정 액티비티에서 네트워크 콜백 등록
    // Register the network callback in the specific Activity context
    fun registerNetworkCallback(context: Context?) {
        // A null context fails at this cast instead of skipping registration.
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val builder = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The same callback object is passed every time. Each register must therefore be matched
        // by unregisterNetworkCallback before another activity registers it, since
        // ConnectivityManager rejects a callback that is already registered.
        connectivityManager.registerNetworkCallback(builder.build(), networkCallbacks)
        // A context that matches none of the three activities leaves activity at its previous
        // value.
        when(context) {
            MyApplication.loginActivity -> activity = 0
            MyApplication.mainActivity -> activity = 1
            MyApplication.settingsActivity -> activity = 2
        }
    }

    // 특정 액티비티에서 네트워크 콜백 등록해지
    // Unregister the network callback in the specific Activity context
    fun unregisterNetworkCallback(context: Context?) {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Unregistering resets neither activity nor MyApplication.networkStatus.
        connectivityManager.unregisterNetworkCallback(networkCallbacks)
        Napier.d("Network status : unregisterNetworkCallback")
    }
}
