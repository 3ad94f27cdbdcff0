package com.example.flutterlive

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: plays Flutter's part and prints every call that native code sends to Dart. Surefire's default
 * includes skip it; run it with `mvn -B -ntp -q test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val host = Host().attach()
        host.create(0, mapOf("type" to 0, "url" to "rtmp://live.example.com/app/stream"))
        host.call(0, "live", mapOf("url" to "rtmp://live.example.com/app/stream"))
        host.call(0, "beauty", mapOf("level" to 7))
        host.call(0, "filter", mapOf("type" to 3))
        host.create(1, mapOf("type" to 3, "url" to ""))
        TencentLocationManager.getInstance(host.context)
            .feed(TencentLocation(39.9, 116.4, 0f, "gps", "Beijing", "Beijing", "Dongcheng"), TencentLocation.ERROR_OK, "")
        host.messenger.sent.forEach { (channel, call) -> println("to Dart on $channel: ${call.method} ${call.arguments}") }
    }
}
