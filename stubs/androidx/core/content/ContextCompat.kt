// Stand-in for androidx.core's ContextCompat (androidx.core is not on Maven Central): hands the calls on
// to Android's own.
package androidx.core.content

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

object ContextCompat {
    const val RECEIVER_NOT_EXPORTED = Context.RECEIVER_NOT_EXPORTED

    @JvmStatic
    fun startActivity(context: Context, intent: Intent, options: Bundle?) {
        context.startActivity(intent, options)
    }

    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver?, filter: IntentFilter, flags: Int): Intent? =
        context.registerReceiver(receiver, filter, flags)
}
