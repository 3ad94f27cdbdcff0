/*
 * Checks the video handoff. A type 2 view starts TCVideoPickerActivity or TCVideoRecordActivity,
 * which copies the returned video into the app's files and broadcasts its path, and the view
 * passes that path to Dart as "path".
 */
package com.example.flutterlive

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private val host = Host().attach()
    private val bytes = byteArrayOf(0, 1, 2, 3, 42)

    /** Sends method to a type-2 view, runs the activity it starts and answers its request with resultCode. */
    private fun run(method: String, activity: Class<out Activity>, resultCode: Int): Intent {
        host.create(2, mapOf("type" to 2, "url" to ""))
        host.call(2, method)
        val started = shadowOf(host.context as Application).nextStartedActivity
        assertEquals(activity.name, started.component!!.className)
        // setup runs onCreate with no saved state, which asks for a video through
        // startActivityForResult.
        val controller = Robolectric.buildActivity(activity, started).setup()
        val request = shadowOf(controller.get()).nextStartedActivityForResult
        val uri = Uri.parse("content://media/video/7")
        // Makes openInputStream on this uri return the test bytes.
        shadowOf(controller.get().contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        // Answers the captured request, so onActivityResult sees its request code.
        shadowOf(controller.get()).receiveResult(request.intent, resultCode, Intent().setData(uri))
        // Runs the main looper so the broadcast reaches the view's receiver before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        return request.intent
    }

    private fun assertPathSent() {
        // single() fails unless exactly one message went to view 2.
        val (method, path) = host.sent(2).single()
        assertEquals("path", method)
        assertArrayEquals(bytes, File(path as String).readBytes())
    }

    @Test
    fun chosenVideoIsCopiedAndItsPathSentToDartButNotByADisposedView() {
        // This view is created and disposed first, so it must not pass on the later broadcast.
        host.create(3, mapOf("type" to 2, "url" to "")).dispose()
        val asked = run("chooseVideo", TCVideoPickerActivity::class.java, Activity.RESULT_OK)
        assertEquals(listOf(Intent.ACTION_GET_CONTENT, "video/*"), listOf(asked.action, asked.type))
        assertPathSent()
        assertEquals(emptyList<Any>(), host.sent(3))
    }

    @Test
    fun cancelledChoiceSendsNothing() {
        // On cancel the activity finishes without copying or broadcasting.
        run("chooseVideo", TCVideoPickerActivity::class.java, Activity.RESULT_CANCELED)
        assertEquals(emptyList<Any>(), host.sent(2))
    }

    @Test
    fun recordedVideoIsCopiedAndItsPathSentToDart() {
        val asked = run("shotVideo", TCVideoRecordActivity::class.java, Activity.RESULT_OK)
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, asked.action)
        assertPathSent()
    }
}
