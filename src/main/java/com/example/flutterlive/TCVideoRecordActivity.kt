package com.example.flutterlive

import android.content.Intent
import android.provider.MediaStore

/**
 * Asks Android's camera app to record a video, then hands it on as TCVideoPickerActivity does.
 */
class TCVideoRecordActivity : TCVideoPickerActivity() {
    override fun videoIntent(): Intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
}
