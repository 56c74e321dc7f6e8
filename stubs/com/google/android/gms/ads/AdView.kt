// Stand-in for the ad SDK's AdView: a plain, empty View that keeps what it is given; it loads no ad.
package com.google.android.gms.ads

import android.content.Context
import android.view.View

class AdView(context: Context) : View(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
        set(value) {
            field = value
            requestLayout()
        }
    val loadedRequests = mutableListOf<AdRequest>()
    var isPaused = false
        private set
    var isDestroyed = false
        private set

    /**
     * Measures height from adSize, turned from dp to px, for example 50 dp at density 2 gives 100;
     * with no size the height is 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (adSize?.height ?: 0) * resources.displayMetrics.density
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height.toInt())
    }

    /**
     * Only records the request for tests to count; the SDK's loadAd fetches and shows an ad.
     */
    fun loadAd(request: AdRequest) {
        loadedRequests.add(request)
    }

    /**
     * pause, resume and destroy only flip flags here, while the SDK's versions also stop or
     * release the ad's work.
     */
    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    fun destroy() {
        isDestroyed = true
    }
}
