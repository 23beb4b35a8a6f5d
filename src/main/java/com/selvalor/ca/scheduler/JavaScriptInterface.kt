/*
 * Saves files that a WebView page offers as blob URLs into the public Downloads folder and
 * announces each one with a notification. The host first calls getBase64StringFromBlobUrl, which
 * records the mime type in the shared companion field and returns a script. Once that script runs
 * in the page, it reads the blob as a base-64 data URL and calls getBase64FromBlobData back
 * through an object named Android. Decoding, writing, the permission check and the notification
 * then run in one pass, and they rely on the mime type recorded earlier.
 */
package com.selvalor.ca.scheduler

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import io.github.aakira.napier.Napier

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date

/** Instantiate the interface and set the context  */
class JavaScriptInterface(private val context: Context) {
    /**
     * Marked so that the WebView exposes it to page script. The script built below calls it with
     * the whole data URL, prefix included.
     */
    @JavascriptInterface
    @Throws(IOException::class)
    fun getBase64FromBlobData(base64Data: String) {
        convertBase64StringToMimeTypeAndStoreIt(base64Data)
    }

    /** Get the Base64 string from blob url  */
    fun getBase64StringFromBlobUrl(blobUrl: String, mimeType: String): String {
        // Only blob: URLs get the fetch script. Any other URL gets a script that just logs, and
        // the stored mime type is left as it was.
        return if (blobUrl.startsWith("blob")) {
            // Stored before the script runs because the callback carries only the data URL. This
            // value later picks the file extension and the prefix to strip.
            fileMimeType = mimeType
            "javascript: var xhr = new XMLHttpRequest();" +
                    "xhr.open('GET', '" + blobUrl + "', true);" +
                    "xhr.setRequestHeader('Content-type','" + mimeType + ";charset=UTF-8');" +
                    "xhr.responseType = 'blob';" +
                    "xhr.onload = function(e) {" +
                    "    if (this.status == 200) {" +
                    "        var blobFile = this.response;" +
                    "        var reader = new FileReader();" +
                    "        reader.readAsDataURL(blobFile);" +
                    "        reader.onloadend = function() {" +
                    "            base64data = reader.result;" +
                    "            Android.getBase64FromBlobData(base64data);" +
                    "        }" +
                    "    }" +
                    "};" +
                    "xhr.send();"
        } else "javascript: console.log('It is not a Blob URL');"
    }

    @Throws(IOException::class)
    private fun convertBase64StringToMimeTypeAndStoreIt(dataUrl: String) {
        // The name is date digits, an underscore, 12-hour time digits and the default-locale AM/PM
        // marker. For example, a time of 15:05:09 ends the name with "_030509PM".
        val fileName = SimpleDateFormat("yyyyMMdd_hhmmssaaa").format(Date())
        val mimeTypeMap = MimeTypeMap.getSingleton()
        // Returns null for a type MimeTypeMap does not know. In that case the name built below
        // ends in "null" and the intent later gets no data.
        val fileExt = mimeTypeMap.getExtensionFromMimeType(fileMimeType)
        // Save into the public downloads directory
        val defaultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val downloadFile = File("$defaultPath/" + fileName + "." + fileExt)
        //Handle Multiples file formats
        val base64Data = dataUrl.replaceFirst("data:$fileMimeType;base64,", "")
        // The literal prefix removed just above must match the data URL exactly. With fileMimeType
        // "application/pdf", "data:application/pdf;base64,AAAA" leaves "AAAA"; if the types
        // differ, the prefix remains and decoding throws. java.util.Base64 exists only from API
        // 26, so older devices use the platform decoder with default flags.
        val fileBytes: ByteArray = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.getDecoder().decode(base64Data)
        } else {
            android.util.Base64.decode(base64Data, 0)
        }
        // use closes the stream even if the write throws. The file is written before any
        // permission check, so it stays on disk whether or not a notification follows.
        FileOutputStream(downloadFile).use { os ->
            os.write(fileBytes)
            os.flush()
        }
        if (downloadFile.exists()){
            Napier.d("20230316 downloadPath.exists()")
            // Android 13 replaced the broad storage permissions with per-media read permissions,
            // so the set to check depends on the SDK level.
            val PERMISSIONS_STORAGE : Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                )

            } else {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }

            // Stops at the first granted permission. A denied first entry triggers one request for
            // the whole set, and the loop goes on. For example, with images denied and video
            // granted, the user sees the request and the notification is still posted on the
            // second pass.
            for (ap in PERMISSIONS_STORAGE.indices) {
                if (ActivityCompat.checkSelfPermission(this.context, PERMISSIONS_STORAGE[ap]) == PackageManager.PERMISSION_GRANTED) {
                    Napier.d("20230316 PERMISSION_GRANTED")
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    // Lets whichever app opens the content URI read the file without holding
                    // storage permission itself.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    intent.addFlags(0)
                    // Without an extension the intent carries only ACTION_VIEW and no data or
                    // type.
                    if(fileExt!= null){
                        // The first matching branch wins. Office documents keep the original mime
                        // type, and the other groups use a fixed or wildcard type so viewers can
                        // match them.
                        if (fileExt.endsWith("doc") or fileExt.endsWith("docx") or fileExt.endsWith("xls")
                            or fileExt.endsWith("xlsx") or fileExt.endsWith("ppt") or fileExt.endsWith("pptx")
                            or fileExt.endsWith("ppt") or fileExt.endsWith("pptx") ) {
                            // The authority passed is the package name, so it must equal the
                            // FileProvider authority declared in the manifest. Otherwise
                            // getUriForFile throws IllegalArgumentException.
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.applicationContext.packageName, downloadFile),fileMimeType)

                        }else if(fileExt.endsWith("jpg") or fileExt.endsWith("jpeg") or fileExt.endsWith("JPG")
                            or fileExt.endsWith("gif") or fileExt.endsWith("png") or fileExt.endsWith("bmp")){
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.applicationContext.packageName, downloadFile),"image/*")

                        }else if(fileExt.endsWith("pdf") or fileExt.endsWith("PDF")){
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.applicationContext.packageName, downloadFile),"application/pdf")

                        }else if(fileExt.endsWith("apk") or fileExt.endsWith("zip")){
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.applicationContext.packageName, downloadFile),"*/*")

                        }else if(fileExt.endsWith("mp4")){
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.applicationContext.packageName, downloadFile),"video/mp4")

                        }else if(fileExt.endsWith("mp3")){
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.applicationContext.packageName, downloadFile),"audio/mpeg")

                        }else if(fileExt.endsWith("txt")){
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.applicationContext.packageName, downloadFile),"text/*")

                        }else{
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.applicationContext.packageName, downloadFile),"*/*")

                        }
                    }

                    val notificationManager =
                        this.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // FLAG_IMMUTABLE satisfies the mutability flag required from API 31.
                    // FLAG_CANCEL_CURRENT cancels any earlier pending intent that matches this
                    // request code and intent before creating a new one.
                    val pendingIntent =PendingIntent.getActivity(
                        this.context, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                    )


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 a notification shows only if a channel with this id has
                        // already been created.
                        val builder: NotificationCompat.Builder =
                            NotificationCompat.Builder(this.context, "2131820641")
                                .setContentTitle("FILE DOWNLOADED")
                                .setContentText(
                                    "$fileName.$fileExt"
                                )
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setCategory(Notification.CATEGORY_EVENT)
                                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setSmallIcon(R.drawable.ic_download)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                        // The millisecond clock truncated to an Int gives each download its own
                        // id, so a new notification does not replace the previous one.
                        notificationManager.notify(
                            System.currentTimeMillis().toInt(),
                            builder.build()
                        )
                        Napier.d("20230316 notify")

                    }else { var builder = NotificationCompat.Builder(this.context,"2131820641")
                        .setContentTitle("FILE DOWNLOADED").setContentText(fileName +"." + fileExt)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_EVENT)
                        .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setSmallIcon(R.drawable.ic_download)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
                    }
                    // Leaves the loop so a single download yields at most one notification, even
                    // when several permissions are granted.
                    break
                }else if (ap == 0) {
                    // The whole set is asked for once, on the first missing permission.
                    ActivityCompat.requestPermissions(
                        context as Activity, PERMISSIONS_STORAGE,
                        0
                    )
                }
            }

        }
    }

    /**
     * One value shared by every instance. Each blob request overwrites it, so overlapping
     * downloads of different types would decode with whichever type was stored last.
     */
    companion object {

        /**
         * Mime type of the blob being downloaded, kept for decoding the data it returns
         */
        var fileMimeType = ""
    }
}
