// Stand-in for the ad SDK's listener; the SDK is not to be had here.
package com.solbevex.ad

interface Listener {
    fun onLoaded() {}
    fun onClicked() {}
    fun onExposed() {}
    fun onRewardVerify(verify: Boolean) {}
    fun onClosed() {}
    fun onError(code: Int, msg: String)
}
