/*
 * Checks the location side of MyMapView by feeding fixes through the shared
 * TencentLocationManager, then reading what reached the view's TencentMap and what went to Dart on
 * the view's channel. Type 4 views carry a map, while type 3 views only report location.
 */
package com.example.flutterlive

import android.view.View
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapTest {
    private val host = Host().attach()
    /**
     * getInstance keeps one manager per application and builds a new one when the application
     * differs, so listeners left from another application get none of these fixes.
     */
    private val gps = TencentLocationManager.getInstance(host.context)
    private val fix = TencentLocation(31.5, 121.25, 90f, "gps", "Shanghai", "Shanghai", "Huangpu")
    /**
     * Coordinates go to Dart as strings, so 31.5 becomes "31.5", and the bearing is not sent.
     */
    private val reported = "location" to mapOf("lat" to "31.5", "lng" to "121.25", "province" to "Shanghai", "city" to "Shanghai", "district" to "Huangpu")

    private fun mapView() = host.create(4, mapOf("type" to 4, "url" to ""))

    @Test
    fun mapViewRequestsUpdatesAndIsItsMapsLocationSource() {
        val view = mapView()
        assertSame(view.mapView, view.getView())
        // getValue throws when the view never registered itself as a listener, which fails the
        // test here.
        val request = gps.listeners.getValue(view)
        assertEquals(listOf(3, true, true), listOf(request.level, request.indoor, request.gps))
        val map = view.tencentMap
        assertEquals(1000, map.type)
        // TencentMap sets myLocation only in its onLocationChanged, so a fix reaches it through
        // the listener handed to this source's activate.
        assertSame(view, map.source)
        assertTrue(map.myLocationOn)
    }

    @Test
    fun fixWithCityMovesCameraReachesMapAndIsReportedOnce() {
        val map = mapView().tencentMap
        gps.feed(fix, TencentLocation.ERROR_OK, "")
        gps.feed(fix, TencentLocation.ERROR_OK, "")
        assertEquals(CameraPosition(LatLng(31.5, 121.25), 16f, 45f, 45f), map.cameraPosition)
        assertEquals(listOf(31.5, 121.25, 90.0), map.myLocation!!.let { listOf(it.latitude, it.longitude, it.bearing.toDouble()) })
        // The same fix fed twice yields one "location" message.
        assertEquals(listOf(reported), host.sent(4))
    }

    @Test
    fun failedFixOrNoLocationSendsCityAndFixWithoutCitySendsNothing() {
        mapView()
        // Trace: this fix has no city and sends nothing, the null location sends ("city", "1") and
        // error 404 sends ("city", "2"), which gives the two entries below.
        gps.feed(TencentLocation(1.0, 2.0, 0f, "gps", null, null, null), TencentLocation.ERROR_OK, "")
        gps.feed(null, TencentLocation.ERROR_OK, "")
        gps.feed(fix, 404, "no network")
        assertEquals(listOf("city" to "1", "city" to "2"), host.sent(4))
    }

    @Test
    fun otherTypeIsABlankViewReportingLocation() {
        val view = host.create(5, mapOf("type" to 3, "url" to ""))
        assertEquals(View::class.java, view.getView().javaClass)
        gps.feed(fix, TencentLocation.ERROR_OK, "")
        assertEquals(listOf(reported), host.sent(5))
    }

    @Test
    fun setLocationAddsAStarMarkerEachCallAndMovesTheCamera() {
        val map = mapView().tencentMap
        host.call(4, "setLocation", mapOf("lat" to "30", "lng" to "120", "title" to "A", "content" to "a"))
        host.call(4, "setLocation", mapOf("lat" to "31", "lng" to "121", "title" to "B", "content" to "b"))
        // Each call adds a marker rather than replacing the last one, with title and content as
        // its title and snippet.
        assertEquals(listOf("A" to "a", "B" to "b"), map.markers.map { it.title to it.snippet })
        assertEquals(android.R.drawable.btn_star_big_on, map.markers[1].icon!!.resourceId)
        // The camera ends on the last point, with "31" parsed to 31.0, at the same zoom and tilts
        // as for a fix.
        assertEquals(CameraPosition(LatLng(31.0, 121.0), 16f, 45f, 45f), map.cameraPosition)
    }

    @Test
    fun disposeDeactivatesTheSourceAndEndsLocationOnlyUpdates() {
        val view = mapView()
        val locationOnly = host.create(5, mapOf("type" to 3, "url" to ""))
        view.dispose()
        locationOnly.dispose()
        assertFalse(view in gps.listeners)
        assertFalse(locationOnly in gps.listeners)
        // With the handler removed at dispose, the messenger answers notImplemented even for a
        // method the view knows.
        assertEquals("notImplemented", host.call(4, "setLocation"))
    }
}
