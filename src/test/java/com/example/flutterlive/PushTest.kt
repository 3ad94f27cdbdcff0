/*
 * Checks the streaming side of MyMapView. Type 0 views drive a TXLivePusher from Dart's calls, and
 * type 1 views play a url with TXLivePlayer or TXVodPlayer. Push events come back to Dart as
 * "pushStatus" messages on the view's channel.
 */
package com.example.flutterlive

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * JUnit builds a new PushTest for each test, so each test gets its own host, messenger and
     * registry.
     */
    private val host = Host().attach()
    private val url = "rtmp://live.example.com/app/stream"

    private fun pushView() = host.create(0, mapOf("type" to 0, "url" to url))

    /**
     * Compares the pixels of the decoded mipmap with the image, and a null image fails.
     */
    private fun assertImage(mipmap: Int, image: Bitmap?) =
        assertTrue(BitmapFactory.decodeResource(host.context.resources, mipmap).sameAs(image))

    @Test
    fun pushViewPreviewsTheCameraWithTheStandardSettings() {
        val view = pushView()
        val pusher = view.mLivePusher
        assertSame(view.mView, view.getView())
        assertSame(view.mView, pusher.previewView)
        assertImage(R.mipmap.beauty_filter_biaozhun, pusher.filterImage)
        assertEquals(listOf(0, 5, 5, 5), pusher.beautyLevels)
        assertEquals(listOf(2, true, false), pusher.quality)
        assertFalse(pusher.mirrored)
        val config = pusher.pushConfig!!
        assertImage(R.mipmap.pause, config.pauseImage)
        assertEquals(listOf(300, 5, 3), listOf(config.pauseTime, config.pauseFps, config.pauseMode))
        // Opening the preview fires event 1003, which reaches Dart as the only message, "1".
        assertEquals(listOf("pushStatus" to "1"), host.sent(0))
    }

    @Test
    fun liveTrimsTheUrlAndPushesAndAWrongUrlPushesNothing() {
        val pusher = pushView().mLivePusher
        host.call(0, "live")
        // Without a url nothing is pushed, so pushUrl stays null.
        assertNull(pusher.pushUrl)
        host.call(0, "live", mapOf("url" to "  $url "))
        // startPusher refuses a url that holds whitespace, so a pushUrl equal to the bare url
        // shows it was trimmed first.
        assertEquals(url, pusher.pushUrl)
        // Trace: "1" comes from the preview at creation and nothing from the empty live, then "2"
        // and "3" come from the 1001 and 1002 that the trimmed push fires.
        assertEquals(listOf("1", "2", "3"), host.sent(0).map { it.second })
    }

    @Test
    fun pauseLiveTogglesAndEndLiveStopsPushAndCamera() {
        val pusher = pushView().mLivePusher
        host.call(0, "live", mapOf("url" to url))
        host.call(0, "pauseLive")
        // Each pauseLive flips between paused and resumed.
        assertTrue(pusher.paused)
        host.call(0, "pauseLive")
        assertFalse(pusher.paused)
        host.call(0, "endLive")
        assertNull(pusher.pushUrl)
        // endLive stops the camera preview as well as the push.
        assertNull(pusher.previewView)
    }

    @Test
    fun readySwitchesCameraOrTogglesMirror() {
        val pusher = pushView().mLivePusher
        host.call(0, "ready", mapOf("index" to 0))
        assertFalse(pusher.frontCamera)
        host.call(0, "ready", mapOf("index" to 1))
        assertTrue(pusher.mirrored)
        host.call(0, "ready", mapOf("index" to 1))
        host.call(0, "ready", mapOf("index" to 2))
        // Trace: index 0 switched to the back camera, the second index 1 turns the mirror back
        // off, and index 2 changes neither.
        assertEquals(listOf(false, false), listOf(pusher.frontCamera, pusher.mirrored))
    }

    @Test
    fun beautySetsAllLevelsAndFilterPicksItsImage() {
        val view = pushView()
        host.call(0, "beauty", mapOf("level" to 7))
        host.call(0, "beauty")
        // A beauty call without level leaves the levels at 7, and the first slot stays 0.
        assertEquals(listOf(0, 7, 7, 7), view.mLivePusher.beautyLevels)
        host.call(0, "filter", mapOf("type" to 18))
        assertImage(R.mipmap.beauty_filter_yunshang, view.mLivePusher.filterImage)
        host.call(0, "filter", mapOf("type" to 19))
        // Type 18 picks its own image, while 19 gives back the default image seen at creation.
        assertImage(R.mipmap.beauty_filter_biaozhun, view.mLivePusher.filterImage)
    }

    @Test
    fun startedStreamPlaysLiveIntoTheFirstView() {
        val view = host.create(1, mapOf("type" to 1, "url" to url, "status" to "started"))
        val player = view.mLivePlayer
        assertSame(view.mView, view.getView())
        assertSame(view.mView, player.view)
        // Status "started" plays live, with type 0, into mView.
        assertEquals(listOf(url, 0), listOf(player.playingUrl, player.playType))
        val config = player.playConfig!!
        assertEquals(listOf(true, 5f, 5f), listOf(config.autoAdjust, config.minCacheTime, config.maxCacheTime))
    }

    @Test
    fun otherStatusPlaysVodLoopingIntoTheSecondView() {
        val view = host.create(1, mapOf("type" to 1, "url" to url, "status" to "ended"))
        val player = view.mVodPlayer
        assertSame(view.mVodView, view.getView())
        assertSame(view.mVodView, player.view)
        // Any other status plays the url as VOD, looping, into mVodView.
        assertEquals(listOf(url, true), listOf(player.playingUrl, player.looping))
    }

    @Test
    fun disposeStopsPusherCameraAndPlayersAndCallsNoLongerReachTheView() {
        val push = pushView()
        host.call(0, "live", mapOf("url" to url))
        val view = host.create(1, mapOf("type" to 1, "url" to url, "status" to "ended"))
        push.dispose()
        view.dispose()
        assertEquals(listOf(null, null), listOf(push.mLivePusher.pushUrl, push.mLivePusher.previewView))
        assertNull(view.mVodPlayer.playingUrl)
        // Dispose calls onDestroy on the player view's video view.
        assertTrue(view.mView.destroyed)
        // The channel handler is gone, so even "ready" answers notImplemented.
        assertEquals("notImplemented", host.call(1, "ready"))
    }
}
