/*
 * Initialises UGCKit with the application context, then registers the factory that builds the
 * platform views under "plugins.flutter.io/custom_platform_view", passing it the engine's
 * messenger for each view's channel.
 */
package com.example.flutterlive

import com.tencent.qcloud.ugckit.UGCKit
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.PluginRegistry

class MyPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        UGCKit.init(binding.applicationContext)
        val messenger = binding.binaryMessenger
        binding.platformViewRegistry.registerViewFactory("plugins.flutter.io/custom_platform_view", MyFlutterViewFactory(messenger))
    }

    /**
     * Nothing is released on detach; each view stops its own work in dispose.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    companion object {
        // Registration through the old Registrar API; mirrors onAttachedToEngine.
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            UGCKit.init(registrar.context())
            val messenger = registrar.messenger()
            registrar.platformViewRegistry().registerViewFactory("plugins.flutter.io/custom_platform_view", MyFlutterViewFactory(messenger))
        }
    }
}
