// Stand-in for the ad SDK's MobileAds: no ad service is reached; initialization completes at once.
package com.google.android.gms.ads

import android.content.Context

class InitializationStatus

object MobileAds {
    /**
     * Calls the listener at once, before returning; the SDK reports completion later, after
     * reaching its service.
     */
    fun initialize(context: Context, listener: (InitializationStatus) -> Unit) = listener(InitializationStatus())
}
