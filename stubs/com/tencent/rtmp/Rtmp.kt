// Stand-in for Tencent's live-streaming SDK (com.tencent.rtmp), served only as an AAR whose work is done by
// native code on a camera, a video renderer and a streaming server. Each class keeps what its calls set;
// the pusher tells its listener what a device would: 1003 when the camera preview opens, 1001 then 1002
// when a push to a usable rtmp:// url begins.
package com.tencent.rtmp

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import com.tencent.rtmp.ui.TXCloudVideoView

interface ITXLivePushListener {
    fun onPushEvent(event: Int, bundle: Bundle?)

    fun onNetStatus(bundle: Bundle?)
}

class TXLivePushConfig {
    var pauseImage: Bitmap? = null
    var pauseTime = 0
    var pauseFps = 0
    var pauseMode = 0

    fun setPauseImg(bitmap: Bitmap?) {
        pauseImage = bitmap
    }

    fun setPauseImg(time: Int, fps: Int) {
        pauseTime = time
        pauseFps = fps
    }

    fun setPauseFlag(flag: Int) {
        pauseMode = flag
    }
}

class TXLivePusher(context: Context) {
    var pushConfig: TXLivePushConfig? = null
    var filterImage: Bitmap? = null
    var beautyLevels = listOf(0, 0, 0, 0)
    var quality = listOf<Any>()
    var mirrored = false
    var frontCamera = true
    var listener: ITXLivePushListener? = null
    var previewView: TXCloudVideoView? = null
    var pushUrl: String? = null
    var paused = false

    fun setConfig(config: TXLivePushConfig) {
        pushConfig = config
    }

    fun setFilter(bitmap: Bitmap?) {
        filterImage = bitmap
    }

    fun setBeautyFilter(style: Int, beauty: Int, whitening: Int, ruddy: Int): Boolean {
        beautyLevels = listOf(style, beauty, whitening, ruddy)
        return true
    }

    fun setVideoQuality(quality: Int, adjustBitrate: Boolean, adjustResolution: Boolean) {
        this.quality = listOf(quality, adjustBitrate, adjustResolution)
    }

    fun setMirror(enable: Boolean) {
        mirrored = enable
    }

    fun switchCamera() {
        frontCamera = !frontCamera
    }

    fun setPushListener(listener: ITXLivePushListener?) {
        this.listener = listener
    }

    fun startCameraPreview(view: TXCloudVideoView) {
        previewView = view
        listener?.onPushEvent(TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC, Bundle())
    }

    fun stopCameraPreview(isNeedClearLastImg: Boolean) {
        previewView = null
    }

    /** Returns 0 and reports the connection and the push beginning, or -1 when url is not a usable rtmp:// url. */
    fun startPusher(url: String?): Int {
        if (url == null || !url.startsWith("rtmp://") || url.length == "rtmp://".length || url.any { it.isWhitespace() }) return -1
        pushUrl = url
        paused = false
        listener?.onPushEvent(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, Bundle())
        listener?.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, Bundle())
        return 0
    }

    fun pausePusher() {
        paused = true
    }

    fun resumePusher() {
        paused = false
    }

    fun stopPusher() {
        pushUrl = null
        paused = false
    }
}

object TXLiveConstants {
    const val PUSH_EVT_CONNECT_SUCC = 1001
    const val PUSH_EVT_PUSH_BEGIN = 1002
    const val PUSH_EVT_OPEN_CAMERA_SUCC = 1003
}

class TXLivePlayConfig {
    var autoAdjust = false
    var minCacheTime = 0f
    var maxCacheTime = 0f

    fun setAutoAdjustCacheTime(enable: Boolean) {
        autoAdjust = enable
    }

    fun setMinAutoAdjustCacheTime(time: Float) {
        minCacheTime = time
    }

    fun setMaxAutoAdjustCacheTime(time: Float) {
        maxCacheTime = time
    }
}

/** What the live and VOD players share: the view they render into, the render settings and the url playing. */
abstract class TXPlayer {
    var view: TXCloudVideoView? = null
    var mode = 0
    var rotation = 0
    var playingUrl: String? = null

    fun setPlayerView(view: TXCloudVideoView) {
        this.view = view
    }

    fun setRenderMode(mode: Int) {
        this.mode = mode
    }

    fun setRenderRotation(rotation: Int) {
        this.rotation = rotation
    }

    fun stopPlay(isNeedClearLastImg: Boolean): Int {
        playingUrl = null
        return 0
    }
}

class TXLivePlayer(context: Context) : TXPlayer() {
    var playConfig: TXLivePlayConfig? = null
    var playType = -1

    fun setConfig(config: TXLivePlayConfig) {
        playConfig = config
    }

    fun startPlay(url: String, type: Int): Int {
        playingUrl = url
        playType = type
        return 0
    }
}

class TXVodPlayer(context: Context) : TXPlayer() {
    var hardwareDecode = false
    var looping = false

    fun enableHardwareDecode(enable: Boolean): Boolean {
        hardwareDecode = enable
        return true
    }

    fun setLoop(loop: Boolean) {
        looping = loop
    }

    fun startPlay(url: String): Int {
        playingUrl = url
        return 0
    }
}
