package com.example.flutterlive

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry
import org.robolectric.RuntimeEnvironment

/** Plays Flutter's part: attaches MyPlugin, creates views through its factory and talks to them as Dart does. */
class Host(val context: Context = RuntimeEnvironment.getApplication()) {
    val messenger = BinaryMessenger()
    val registry = PlatformViewRegistry()

    fun attach() = apply { MyPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, messenger, registry)) }

    fun create(viewId: Int, args: Map<String, Any>?) =
        registry.factories.getValue("plugins.flutter.io/custom_platform_view").create(context, viewId, args) as MyMapView

    /** Delivers a call to the view's channel; returns its answer, "success" or "notImplemented", or null when Dart would wait for ever. */
    fun call(viewId: Int, method: String, args: Map<String, Any?>? = null): String? {
        var answer: String? = null
        messenger.deliver(channel(viewId), MethodCall(method, args), object : MethodChannel.Result {
            override fun success(result: Any?) {
                answer = "success"
            }

            override fun notImplemented() {
                answer = "notImplemented"
            }
        })
        return answer
    }

    /** What native code sent to Dart on the view's channel, as method and arguments. */
    fun sent(viewId: Int) = messenger.sent.filter { it.first == channel(viewId) }.map { it.second.method to it.second.arguments }

    fun channel(viewId: Int) = "com.flutter.guide.MyFlutterView.$viewId"
}
