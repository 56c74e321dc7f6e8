// Stand-in for the ad SDK's AdSize: a width and a height in dp.
package com.google.android.gms.ads

import android.content.Context

class AdSize(val width: Int, val height: Int) {
    companion object {
        private const val BANNER_HEIGHT = 50

        /**
         * Ignores context and fixes the height at 50 dp; the SDK computes an adaptive height for
         * the current orientation.
         */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, BANNER_HEIGHT)
    }
}
