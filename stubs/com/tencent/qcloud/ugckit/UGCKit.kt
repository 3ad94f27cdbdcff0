// Stand-in for Tencent's UGCKit, which no registry serves: it keeps the application context given to init.
package com.tencent.qcloud.ugckit

import android.content.Context

object UGCKit {
    private lateinit var appContext: Context

    @JvmStatic
    fun init(context: Context) {
        appContext = context
    }

    @JvmStatic
    fun getAppContext(): Context = appContext
}
