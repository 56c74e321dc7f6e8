// Stand-in for the ad SDK's AdRequest: an empty request.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        /**
         * Always gives an empty request; the SDK's builder can add keywords first.
         */
        fun build() = AdRequest()
    }
}
