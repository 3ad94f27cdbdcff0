// Stand-in for the live-streaming SDK's video view (com.tencent.rtmp.ui), served only as an AAR whose
// renderer is native: a plain View that notes when it is destroyed.
package com.tencent.rtmp.ui

import android.content.Context
import android.view.View

class TXCloudVideoView(context: Context) : View(context) {
    var destroyed = false

    fun onDestroy() {
        destroyed = true
    }
}
