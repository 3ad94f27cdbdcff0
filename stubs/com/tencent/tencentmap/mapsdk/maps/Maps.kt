// Stand-in for Tencent's map SDK (com.tencent.tencentmap.mapsdk.maps), served only as an AAR whose work is
// done by a native GL renderer and Tencent's servers. The map view is a plain View; its map keeps its
// markers, camera, type, location source and the last location that the source reported to it.
package com.tencent.tencentmap.mapsdk.maps

import android.content.Context
import android.location.Location
import android.view.View
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

class CameraUpdate(val position: CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate(position)
}

interface LocationSource {
    fun activate(onLocationChangedListener: OnLocationChangedListener?)

    fun deactivate()

    interface OnLocationChangedListener {
        fun onLocationChanged(location: Location)
    }
}

class TencentMap : LocationSource.OnLocationChangedListener {
    val markers = mutableListOf<MarkerOptions>()
    var cameraPosition: CameraPosition? = null
    var type = 0
    var source: LocationSource? = null
    var myLocationOn = false
    var myLocation: Location? = null

    fun addMarker(options: MarkerOptions) {
        markers.add(options)
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.position
    }

    fun setMapType(type: Int) {
        this.type = type
    }

    fun setLocationSource(source: LocationSource?) {
        this.source = source
    }

    fun setMyLocationEnabled(enabled: Boolean) {
        myLocationOn = enabled
        if (enabled) source?.activate(this)
    }

    override fun onLocationChanged(location: Location) {
        myLocation = location
    }
}

class TextureMapView(context: Context) : View(context) {
    val map = TencentMap()

    fun onDestroy() {
        if (map.myLocationOn) map.source?.deactivate()
    }
}
