// Stand-in for the ad SDK's ad networks; the SDK is not to be had here.
package com.solbevex.ad.data

enum class AdType { CSJ, GDT }
