/*
 * Checks how MyPlugin is set up. Either attach path registers the factory under
 * "plugins.flutter.io/custom_platform_view" and hands the context to UGCKit, and each created view
 * becomes the handler of its own channel.
 */
package com.example.flutterlive

import android.preference.PreferenceManager
import com.tencent.qcloud.ugckit.UGCKit
import io.flutter.plugin.common.PluginRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PluginTest {
    @Test
    fun attachingRegistersFactoryWhoseViewsAnswerOnTheirOwnChannel() {
        val host = Host().attach()
        // Null creation args still give a view.
        val view = host.create(7, null)
        assertSame(host.context, UGCKit.getAppContext())
        assertSame(view, host.messenger.handlers[host.channel(7)])
        assertEquals("success", host.call(7, "ready"))
    }

    @Test
    fun registrarPathRegistersTheSame() {
        val host = Host()
        // The older Registrar path is expected to set up the same factory, context and handler.
        MyPlugin.registerWith(object : PluginRegistry.Registrar {
            override fun context() = host.context
            override fun messenger() = host.messenger
            override fun platformViewRegistry() = host.registry
        })
        val view = host.create(3, null)
        assertSame(host.context, UGCKit.getAppContext())
        assertSame(view, host.messenger.handlers[host.channel(3)])
    }

    @Test
    fun tokenIsKeptInUgcKitDefaultPreferences() {
        val host = Host().attach()
        host.create(1, null)
        host.call(1, "token", mapOf("token" to "abc"))
        // The token lands in the default shared preferences under key "token".
        assertEquals("abc", PreferenceManager.getDefaultSharedPreferences(host.context).getString("token", null))
    }

    @Test
    fun unknownMethodAnswersNotImplemented() {
        val host = Host().attach()
        host.create(1, null)
        // A method no view knows is answered notImplemented.
        assertEquals("notImplemented", host.call(1, "nope"))
    }
}
