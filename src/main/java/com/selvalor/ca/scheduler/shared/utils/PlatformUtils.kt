package com.selvalor.ca.scheduler.shared.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.selvalor.ca.scheduler.MyApplication
import com.selvalor.ca.scheduler.databinding.ErrorDialogBinding

class PlatformUtils {

    /**
     * An error dialog titled with the message: retry only closes it, exit closes it and runs
     * action. It becomes MyApplication.alertDialog, so the next caller can dismiss it.
     */
    fun errorDialog(activity: Activity, action: () -> Unit, message: String): AlertDialog {
        val binding = ErrorDialogBinding.inflate(activity.layoutInflater)
        val dialog = AlertDialog.Builder(activity).setView(binding.root).setCancelable(false).create()
        binding.dialogTitle.text = message
        binding.dialogRetry.setOnClickListener { dialog.dismiss() }
        binding.dialogExit.setOnClickListener {
            dialog.dismiss()
            action()
        }
        MyApplication.alertDialog = dialog
        return dialog
    }

    /** Tints the drawable with the color resource. */
    fun setColorFilter(context: Context, drawable: Drawable, color: Int) {
        drawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN)
    }
}
