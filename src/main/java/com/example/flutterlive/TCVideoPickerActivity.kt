package com.example.flutterlive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import java.io.File

/**
 * Asks Android for a video, copies the one that comes back to a file of the app and broadcasts
 * "NotifyBroadcast" with its absolute path to this app. A cancel sends nothing.
 */
open class TCVideoPickerActivity : Activity() {
    protected open fun videoIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT).setType("video/*")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startActivityForResult(videoIntent(), REQUEST_VIDEO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && uri != null) {
            val file = File(filesDir, "video_${System.currentTimeMillis()}.mp4")
            contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            sendBroadcast(Intent("NotifyBroadcast").setPackage(packageName).putExtra("path", file.absolutePath))
        }
        finish()
    }

    companion object {
        private const val REQUEST_VIDEO = 1
    }
}
