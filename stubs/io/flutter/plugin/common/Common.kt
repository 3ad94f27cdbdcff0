// Stand-in for Flutter's embedding (io.flutter.plugin.common), which is not on Maven Central: the engine's
// side of the method channels. The messenger keeps each channel's handler, so the host can deliver a call
// as Dart does, and keeps each call that native code sends to Dart.
package io.flutter.plugin.common

import android.content.Context
import io.flutter.plugin.platform.PlatformViewRegistry

class BinaryMessenger {
    val handlers = mutableMapOf<String, MethodChannel.MethodCallHandler>()

    /** Each call that native code sent to Dart, with its channel's name. */
    val sent = mutableListOf<Pair<String, MethodCall>>()

    /** Delivers a call as Dart does; with no handler on the channel, Dart hears notImplemented. */
    fun deliver(channel: String, call: MethodCall, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
    }
}

class MethodCall(val method: String, val arguments: Any?) {
    /** The argument under key, or null when there are no arguments or no such key. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?) {
        messenger.sent.add(name to MethodCall(method, arguments))
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun notImplemented()
    }
}

interface MessageCodec<T>

/** Flutter decodes creation args with it; here the host hands them over already decoded. */
class StandardMessageCodec private constructor() : MessageCodec<Any?> {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}

interface PluginRegistry {
    interface Registrar {
        fun context(): Context

        fun messenger(): BinaryMessenger

        fun platformViewRegistry(): PlatformViewRegistry
    }
}
