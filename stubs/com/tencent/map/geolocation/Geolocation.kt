// Stand-in for Tencent's location SDK (com.tencent.map.geolocation), served only as an AAR whose work is
// done by native code on GPS and Tencent's servers. The manager, one per application, keeps the listeners
// that requested updates and hands each fix that the host feeds it (the GPS's part) to them.
package com.tencent.map.geolocation

import android.content.Context

class TencentLocation(
    val latitude: Double,
    val longitude: Double,
    val bearing: Float,
    val provider: String?,
    val province: String?,
    val city: String?,
    val district: String?
) {
    companion object {
        const val ERROR_OK = 0
    }
}

interface TencentLocationListener {
    fun onLocationChanged(tencentLocation: TencentLocation?, code: Int, reason: String?)

    fun onStatusUpdate(name: String?, status: Int, desc: String?)
}

class TencentLocationRequest private constructor() {
    var level = 0
    var indoor = false
    var gps = false

    fun setRequestLevel(level: Int): TencentLocationRequest = apply { this.level = level }

    fun setIndoorLocationMode(indoor: Boolean): TencentLocationRequest = apply { this.indoor = indoor }

    fun setAllowGPS(allow: Boolean): TencentLocationRequest = apply { gps = allow }

    companion object {
        @JvmStatic
        fun create() = TencentLocationRequest()
    }
}

class TencentLocationManager private constructor(private val application: Context) {
    val listeners = linkedMapOf<TencentLocationListener, TencentLocationRequest>()

    fun requestLocationUpdates(request: TencentLocationRequest, listener: TencentLocationListener): Int {
        listeners[listener] = request
        return 0
    }

    fun removeUpdates(listener: TencentLocationListener?) {
        listeners.remove(listener)
    }

    /** Hands a fix to each listener still registered, as GPS would. */
    fun feed(location: TencentLocation?, error: Int, reason: String?) {
        listeners.keys.toList().forEach { if (it in listeners) it.onLocationChanged(location, error, reason) }
    }

    companion object {
        private var instance: TencentLocationManager? = null

        @JvmStatic
        fun getInstance(context: Context): TencentLocationManager {
            val application = context.applicationContext
            return instance?.takeIf { it.application === application }
                ?: TencentLocationManager(application).also { instance = it }
        }
    }
}
