// Stand-in for Tencent's map SDK (com.tencent.tencentmap.mapsdk.maps.model), served only as an AAR: the
// values that the map keeps.
package com.tencent.tencentmap.mapsdk.maps.model

data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float, val bearing: Float)

class BitmapDescriptor(val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

class MarkerOptions(val position: LatLng) {
    var title: String? = null
    var snippet: String? = null
    var icon: BitmapDescriptor? = null

    fun title(title: String?) = apply { this.title = title }

    fun snippet(snippet: String?) = apply { this.snippet = snippet }

    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
}
