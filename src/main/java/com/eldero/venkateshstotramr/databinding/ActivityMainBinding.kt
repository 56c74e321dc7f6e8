/*
 * Holds the root view inflated from the activity_main layout. Because inflate passes a null parent
 * and false, the root is never attached to a parent.
 */
package com.eldero.venkateshstotramr.databinding

import android.view.LayoutInflater
import android.view.View
import com.eldero.venkateshstotramr.R

/** View binding of res/layout/activity_main.xml. */
class ActivityMainBinding private constructor(val root: View) {

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}
