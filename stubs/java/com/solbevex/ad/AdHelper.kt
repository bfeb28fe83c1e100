// Stand-in for the ad SDK; the SDK is not to be had here. It shows nothing: each ad reports that it
// loaded, was watched to the end (rewarded) unless watchedToEnd is false, and closed.
package com.solbevex.ad

import android.app.Activity
import com.solbevex.ad.data.AdType

object AdHelper {

    /** The configured ad network. */
    var adType = AdType.GDT

    /** Whether the viewer watches a reward ad to the end before closing it. */
    var watchedToEnd = true

    fun isAd(type: AdType): Boolean = type == adType

    fun showReward(activity: Activity, key: String, listener: Listener) {
        listener.onLoaded()
        if (watchedToEnd) listener.onRewardVerify(true)
        listener.onClosed()
    }

    fun showInter(activity: Activity, key: String, listener: Listener) {
        listener.onLoaded()
        listener.onClosed()
    }

    fun showFullVideo(activity: Activity, key: String, listener: Listener) = showInter(activity, key, listener)
}
