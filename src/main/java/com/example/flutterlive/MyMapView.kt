/*
 * Hosts one Flutter platform view whose creation arguments choose a mode: a camera preview that
 * pushes a live stream, a live or looping on-demand player, a receiver that forwards a broadcast
 * path, a map centred by location fixes, or location fixes alone. The init block reads the
 * arguments, starts that mode and sets type, which getView uses to pick the view. Dart then drives
 * the pusher, filters, activities, stored token and map markers through a per-view method channel.
 * Push events, fixes and broadcasts go back over the same channel until dispose detaches the
 * handler and stops everything.
 */
package com.example.flutterlive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.qcloud.ugckit.UGCKit
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * One instance is the receiver, view, channel handler, push listener, location listener and map
 * location source at once, so every SDK calls back into the same object and shares its fields.
 */
class MyMapView internal constructor(
    private val context: Context,
    messenger: BinaryMessenger,
    viewId: Int,
    args: Map<String, Any>?
) : BroadcastReceiver(), PlatformView, MethodChannel.MethodCallHandler, ITXLivePushListener,
    TencentLocationListener, LocationSource {
    /**
     * The channel name ends with viewId, so each platform view gets its own channel, and the Dart
     * side must build the same name with the same id to reach it.
     */
    private val methodChannel: MethodChannel = MethodChannel(messenger, "com.flutter.guide.MyFlutterView.${viewId}")
    /**
     * Filled from args "url" in init and read only by the live and VOD player branches.
     */
    var url = ""
    /**
     * The pusher, players, video views, map and their configs are all built for every instance
     * whatever the mode, and only the ones the chosen mode uses get configured.
     */
    var mLivePushConfig: TXLivePushConfig = TXLivePushConfig()
    var mLivePusher: TXLivePusher = TXLivePusher(context)
    var mView: TXCloudVideoView = TXCloudVideoView(context)
    var mVodView: TXCloudVideoView = TXCloudVideoView(context)
    var mPlayConfig: TXLivePlayConfig = TXLivePlayConfig()
    var mLivePlayer: TXLivePlayer = TXLivePlayer(context)
    var mVodPlayer: TXVodPlayer = TXVodPlayer(context)
    /**
     * Tracks whether the pusher is paused, so each "pauseLive" call does the opposite of the last
     * one; it starts false.
     */
    private var isPause = false
    /**
     * Starts false, is applied during pusher setup and is flipped by "ready" with index 1.
     */
    private var isMirror = false
    /**
     * Set only by the broadcast branch of init; dispose checks it because unregistering a receiver
     * that was never registered throws IllegalArgumentException.
     */
    private var receiverRegistered = false
    /**
     * Configured only by the two location branches of init, just before requestLocationUpdates.
     */
    private var request: TencentLocationRequest = TencentLocationRequest.create()
    /**
     * Stored by activate when the map accepts this as its location source; onLocationChanged
     * passes each fix to it so the map can draw the user's position.
     */
    private var listener: LocationSource.OnLocationChangedListener? = null
    /**
     * Nullable because deactivate sets it to null, after which every removeUpdates call through ?.
     * does nothing.
     */
    var mLocationManager: TencentLocationManager? = TencentLocationManager.getInstance(context)
    /**
     * Display mode read by getView, not the creation argument: argType 0, argType 2 and a started
     * stream keep 1 (mView), VOD sets 3, the map sets 4, and location-only sets 2.
     */
    private var type = 1
    /**
     * MyPlugin calls UGCKit.init before registering the view factory, so that call has already run
     * when this view is built.
     */
    private val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(UGCKit.getAppContext())
    var mapView: TextureMapView = TextureMapView(context)
    /**
     * Taken from mapView once; setLocation and onLocationChanged move this map in every mode, even
     * when getView does not return mapView.
     */
    var tencentMap: TencentMap = mapView.map
    /**
     * Flutter may call this more than once, so it must return the view the mode chose rather than
     * build it here.
     */
    override fun getView(): View {
        return when (type) {
            1 -> {
                mView
            }
            3 -> {
                mVodView
            }
            4 -> {
                mapView
            }
            else -> {
                // Reached for type 2, the location-only mode; each call returns a new empty View.
                View(context)
            }
        }
    }

    /**
     * The handler is cleared first so calls from Dart stop reaching this instance while its
     * pusher, camera, players, receiver, location updates and views are torn down.
     */
    override fun dispose() {
        methodChannel.setMethodCallHandler(null)
        mLivePusher.stopPusher()
        mLivePusher.stopCameraPreview(true)
        // The receiver exists only in the broadcast mode, so the flag keeps the other modes from
        // unregistering it.
        if (receiverRegistered) context.unregisterReceiver(this)
        // Updates can still be running here if no fix with a city has arrived yet.
        mLocationManager?.removeUpdates(this)
        mLivePlayer.stopPlay(true)
        mVodPlayer.stopPlay(true)
        mView.onDestroy()
        // mapView is built for every instance, so it is destroyed even when another view was
        // shown.
        mapView.onDestroy()
    }

    /**
     * Each known method performs its action and then falls through to success(null); unknown
     * methods answer notImplemented and return early so the result is not answered twice.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method=="ready" -> {
                // Index 0 switches between front and back camera, 1 flips the mirror; any other or
                // missing index does nothing but still reports success.
                when (call.argument<Int>("index")) {
                    0 -> {
                        mLivePusher.switchCamera()
                    }
                    1 -> {
                        isMirror = !isMirror
                        mLivePusher.setMirror(isMirror)
                    }
                    else -> {
                    }
                }
            }
            call.method=="live" -> {
                // The url is trimmed first; startPusher's return code is only printed, Dart gets
                // success either way, and connection progress arrives later through onPushEvent as
                // "pushStatus".
                println(mLivePusher.startPusher(call.argument<String>("url")?.trim()))
            }
            call.method=="beauty" -> {
                val level = call.argument<Int>("level")
                // One level sets all three strengths with style 0, so level 5 gives the same (0,
                // 5, 5, 5) as the initial pusher setup; a missing level skips the call.
                level?.let { mLivePusher.setBeautyFilter(0, it, it, it) }
            }
            call.method == "endLive" -> {
                mLivePusher.stopPusher()
                //务必要停止摄像头，否则摄像头一直占用
                mLivePusher.stopCameraPreview(true)
            }
            // The first call pauses and the next resumes, alternating from then on.
            call.method =="pauseLive" -> {
                if(isPause){
                    mLivePusher.resumePusher()
                }else{
                    mLivePusher.pausePusher()
                }
                isPause=!isPause
            }
            call.method =="filter"->{
                // Types 0 to 18 each pick their own filter bitmap; a missing type or any other
                // number falls to the else branch. Each call decodes its bitmap again.
                when(call.argument<Int>("type")){
                    0->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_biaozhun
                            )
                        )
                    }
                    1->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_ziran
                            )
                        )
                    }
                    2->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_bailan
                            )
                        )
                    }
                    3->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_baixi
                            )
                        )
                    }
                    4->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_chaotuo
                            )
                        )
                    }
                    5->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_chunzhen
                            )
                        )
                    }
                    6->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_fennen
                            )
                        )
                    }
                    7->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_huaijiu
                            )
                        )
                    }
                    8->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_landiao
                            )
                        )
                    }
                    9->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_langman
                            )
                        )
                    }
                    10->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_qingliang
                            )
                        )
                    }
                    11->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_qingxin
                            )
                        )
                    }
                    12->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_rixi
                            )
                        )
                    }
                    13->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_weimei
                            )
                        )
                    }
                    14->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_white
                            )
                        )
                    }
                    15->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_xiangfen
                            )
                        )
                    }
                    16->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_yinghong
                            )
                        )
                    }
                    17->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_yuanqi
                            )
                        )
                    }
                    18->{
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_yunshang
                            )
                        )
                    }
                    else->{
                        // The fallback uses the same bitmap as type 0 and the initial setup.
                        mLivePusher.setFilter(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.beauty_filter_biaozhun
                            )
                        )
                    }

                }
            }
            // FLAG_ACTIVITY_NEW_TASK is needed because the view's context may not be an Activity,
            // and Android refuses such a start without it.
            call.method =="chooseVideo"->{
                val intent = Intent()
                intent.setClass(context, TCVideoPickerActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(context, intent,null)
            }
            // Opens the recording screen the same way "chooseVideo" opens the picker.
            call.method =="shotVideo"->{
                val intent = Intent()
                intent.setClass(context, TCVideoRecordActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(context, intent,null)
            }
            // Written to the default shared preferences under "token"; apply saves asynchronously,
            // and a null token removes the key.
            call.method=="token"->{
                val token = call.argument<String>("token")
                val editor = mPrefs.edit()
                editor.putString("token", token)
                editor.apply()
            }
            call.method=="setLocation"->{
                val lat = call.argument<String>("lat")
                val lng = call.argument<String>("lng")
                val title = call.argument<String>("title")
                val content = call.argument<String>("content")
                val latLng = LatLng(lat!!.toDouble(), lng!!.toDouble())
                //自定义标注图标
                val bitmapDescriptor =
                    BitmapDescriptorFactory.fromResource(android.R.drawable.btn_star_big_on)
                // Each call adds another marker, and earlier markers stay on the map.
                val markerOptions: MarkerOptions = MarkerOptions(latLng).title(title).snippet(content).icon(bitmapDescriptor)
                tencentMap.addMarker(markerOptions)
                // Uses the same zoom, tilt and bearing values as onLocationChanged, so both camera
                // moves frame a point the same way.
                tencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16.0f, 45f, 45f)))
            }
            else -> {
                result.notImplemented()
                return
            }
        }
        result.success(null)
    }

    /**
     * Reports "1" when the camera opens, "2" on connection and "3" when pushing begins; all other
     * events are ignored.
     */
    override fun onPushEvent(event: Int, bundle: Bundle?) {
        when (event) {
            TXLiveConstants.PUSH_EVT_CONNECT_SUCC ->{
                methodChannel.invokeMethod("pushStatus","2")
            }
            TXLiveConstants.PUSH_EVT_PUSH_BEGIN ->{
                methodChannel.invokeMethod("pushStatus","3")
            }
            TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC ->{
                methodChannel.invokeMethod("pushStatus","1")
            }
        }
    }


    /**
     * Required by ITXLivePushListener; network statistics are not forwarded.
     */
    override fun onNetStatus(bundle: Bundle?) {

    }

    override fun onLocationChanged(
        tencentLocation: TencentLocation?,
        code: Int,
        reason: String?
    ) {
        // Dart hears "city" "2" on a failed fix and "city" "1" on a successful fix with no
        // location. A fix without a city sends nothing, and updates keep running until one has a
        // city or the view is disposed.
        if (code == TencentLocation.ERROR_OK) {
            if(tencentLocation!=null){
                if(tencentLocation.city!=null){
                    // The map's listener takes an android.location.Location, so latitude,
                    // longitude and bearing are copied into one.
                    val location = Location(tencentLocation.provider)
                    location.latitude = tencentLocation.latitude
                    location.longitude = tencentLocation.longitude
                    location.bearing = tencentLocation.bearing
                    val update = CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(location.latitude,location.longitude),16.0f,45f,45f))
                    tencentMap.moveCamera(update)
                    listener?.onLocationChanged(location)
                    // lat and lng go out as decimal strings, the same form setLocation parses, so
                    // Dart can send them back unchanged.
                    methodChannel.invokeMethod("location", mutableMapOf(
                        Pair("lat",tencentLocation.latitude.toString()),
                        Pair("lng",tencentLocation.longitude.toString()),
                        Pair("province",tencentLocation.province),
                        Pair("city",tencentLocation.city),
                        Pair("district",tencentLocation.district)))

                    // Stopping here makes location a one-shot lookup once a fix with a city
                    // arrives.
                    mLocationManager?.removeUpdates(this)
                }
            }else{
                methodChannel.invokeMethod("city", "1")
            }
        } else {
            methodChannel.invokeMethod("city", "2")
        }
    }

    /**
     * Required by TencentLocationListener; provider status changes are ignored.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

    }

    /**
     * Only registered in the broadcast mode; the path extra, which may be null, is forwarded to
     * Dart as "path".
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent!!.action == "NotifyBroadcast") {
            val path = intent.getStringExtra("path")
            Log.d("TX_VIDEO_TAG", "onReceive2   $path")
            methodChannel.invokeMethod("path", path)
        }
    }

    /**
     * Runs after every property above is initialised. With null args nothing is configured and
     * getView shows the empty mView. Otherwise "type" must be an Int and "url" a String in every
     * mode, or the casts throw.
     */
    init {
        methodChannel.setMethodCallHandler(this)
        if (args != null) {
            val argType = args["type"] as Int
            url = args["url"] as String
            when (argType) {
                0 -> {
                    // Pusher mode: the filter, pause image, beauty and quality are set before the
                    // preview starts, and pushing itself waits for a "live" call.
                    mLivePusher.setFilter(
                        BitmapFactory.decodeResource(
                            context.resources,
                            R.mipmap.beauty_filter_biaozhun
                        )
                    )
                    mLivePushConfig.setPauseImg(
                        BitmapFactory.decodeResource(
                            context.resources,
                            R.mipmap.pause
                        )
                    )
                    mLivePushConfig.setPauseImg(
                        300,
                        5
                    )
                    mLivePushConfig.setPauseFlag(3)
                    // The pause settings are changed on mLivePushConfig, so they take effect only
                    // once this call passes the config to the pusher.
                    mLivePusher.setConfig(mLivePushConfig)
                    mLivePusher.setBeautyFilter(
                        0,
                        5,
                        5,
                        5
                    )
                    mLivePusher.setVideoQuality(
                        2,
                        true,
                        false
                    )
                    mLivePusher.setMirror(isMirror)
                    // Set before startCameraPreview, so events raised from the preview onward
                    // reach onPushEvent.
                    mLivePusher.setPushListener(this)
                    // The preview renders into mView, which getView returns because type stays 1.
                    mLivePusher.startCameraPreview(mView)
                }
                1 -> {
                    // A "started" stream plays live into mView with the cache pinned at 5, since
                    // min and max are equal. Anything else plays the url as a looping VOD into
                    // mVodView and switches getView to it.
                    if (args["status"] as String == "started") {
                        mLivePlayer.setPlayerView(mView)
                        mPlayConfig.setAutoAdjustCacheTime(true)
                        mPlayConfig.setMinAutoAdjustCacheTime(5f)
                        mPlayConfig.setMaxAutoAdjustCacheTime(5f)
                        mLivePlayer.setConfig(mPlayConfig)
                        mLivePlayer.setRenderMode(0)
                        mLivePlayer.setRenderRotation(0)
                        mLivePlayer.startPlay(url, 0)
                    } else {
                        type = 3
                        mVodPlayer.setPlayerView(mVodView)
                        mVodPlayer.enableHardwareDecode(true)
                        mVodPlayer.setLoop(true)
                        mVodPlayer.setRenderMode(0)
                        mVodPlayer.setRenderRotation(0)
                        mVodPlayer.startPlay(url)
                    }

                }
                2 -> {
                    val filter = IntentFilter()
                    filter.addAction("NotifyBroadcast")
                    // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from inside
                    // the app; type stays 1, so getView returns mView.
                    ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
                    receiverRegistered = true
                }
                // Map mode: fixes move this map and reach Dart, and mapView becomes the shown
                // view.
                4 -> {
                    type = 4
                    request.setRequestLevel(3)
                    request.setIndoorLocationMode(true)
                    request.setAllowGPS(true)
                    // Non-null here because only deactivate clears it.
                    mLocationManager!!.requestLocationUpdates(request, this)
                    //指定地图的类型
                    tencentMap.setMapType(1000)
                    // Makes this the map's location source; the map then hands its listener to
                    // activate, and onLocationChanged feeds fixes to it.
                    tencentMap.setLocationSource(this)
                    tencentMap.setMyLocationEnabled(true)
                }
                else -> {
                    // Any argType not matched above gets location updates only, reported through
                    // the channel while getView returns an empty View.
                    type = 2
                    request.setRequestLevel(3)
                    request.setIndoorLocationMode(true)
                    request.setAllowGPS(true)
                    mLocationManager!!.requestLocationUpdates(request, this)
                }
            }
        }
    }

    /**
     * Nulling the manager also stops later removeUpdates calls, and nothing requests updates
     * again.
     */
    override fun deactivate() {
        mLocationManager?.removeUpdates(this)
        mLocationManager = null
    }
    /**
     * Only keeps the listener; updates were already requested in init.
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
        listener = onLocationChangedListener
    }

}
