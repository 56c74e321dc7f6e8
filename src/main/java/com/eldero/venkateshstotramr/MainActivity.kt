/*
 * Shows one long text, read from a raw resource, in a scrollable TextView. Floating buttons change
 * its text size, share a link to the app and open a store page. onCreate wires these buttons and
 * starts the AppRate prompt and Mobile Ads. It also adds a banner AdView and waits for the first
 * layout pass before loading it, so that getAdSize can read the container's measured width. The
 * options menu opens URLs taken from string resources and shows or hides the bottom button row,
 * while the lifecycle overrides pass pause, resume and destroy on to adView.
 */
package com.eldero.venkateshstotramr

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.ui.AppBarConfiguration
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.eldero.venkateshstotramr.databinding.ActivityMainBinding
import hotchemi.android.rate.AppRate
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException

class MainActivity : AppCompatActivity() {

    /**
     * Modulus for counter, so counter only takes the values 2, 3 and 4, which give text sizes of
     * 20, 30 and 40 sp.
     */
    var counterMaxLimit: Int = 5
    /**
     * Current text size step, in units of 10 sp; starting at 2 means the first tap goes to 3, or
     * 30 sp.
     */
    var counter = 2
    private var appBarConfiguration: AppBarConfiguration? = null

    private lateinit var binding: ActivityMainBinding


    private lateinit var adView: AdView

    /**
     * Set by the global layout listener so that the banner is loaded only once.
     */
    private var initialLayoutComplete: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // Install days of 0 and seven launch times make the rate dialog depend only on the launch
        // count; monitor() runs before the check so the check sees this launch.
        AppRate.with(this)
            .setInstallDays(0)
            .setLaunchTimes(7)
            .monitor()
        AppRate.showRateDialogIfMeetsConditions(this)
        MobileAds.initialize(this) {}

        val mainTextView = findViewById<TextView>(R.id.main_text)

        findViewById<FloatingActionButton>(R.id.fab_text_size).setOnClickListener {
            // Example: from 4, (4 + 1) % 5 gives 0, which resets to 2, so sizes cycle 30, 40, 20,
            // 30 sp.
            counter = (counter + 1) % counterMaxLimit
            if (counter == 0) {
                counter = 2
            }
            mainTextView.setTextSize((counter * 10).toFloat())
        }

        findViewById<FloatingActionButton>(R.id.fab_share).setOnClickListener {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"

            val appName = resources.getString(R.string.app_name)
            // The package name is appended with no separator, so any spacing or prefix before it
            // must come from share_text_btn.
            val shareBody =
                appName +
                        " " +
                        resources.getString(R.string.share_text_btn) +
                        applicationContext.packageName
            val shareTitle =
                appName +
                        " " +
                        resources.getString(R.string.share_title)

            sharingIntent.putExtra(
                Intent.EXTRA_SUBJECT, appName
            )

            sharingIntent.putExtra(
                Intent.EXTRA_TEXT, shareBody
            )

            startActivity(
                Intent.createChooser(
                    sharingIntent, shareTitle
                )
            )

        }

        findViewById<FloatingActionButton>(R.id.fab_placeholder_button).setOnClickListener {
            val urlIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.url_play_store))
            )
            startActivity(urlIntent)
        }

        adView = AdView(this)
        adView.adUnitId = getString(R.string.admob_ad_unit_id)
        adView = AdView(this)

        val adContainerView = findViewById<FrameLayout>(R.id.ad_view_container)

        // Add the AdView to the ad container.
        adContainerView.addView(adView)
        // Trigger adView size update when the adView's parent is resized.
        findViewById<FrameLayout>(R.id.ad_view_container).viewTreeObserver.addOnGlobalLayoutListener {
            // Global layout listeners fire on every layout pass and this one is never removed; the
            // flag limits the work to one loadBanner call, made once the container has been
            // measured.
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }

        // This can be null if the resource cannot be read, which leaves the TextView empty.
        mainTextView.text = getStringFromRawRes(R.raw.venkateshstotramr)
        // Lets the TextView scroll its own content instead of needing a ScrollView.
        mainTextView.movementMethod = ScrollingMovementMethod()
    }

    /**
     * Sets the unit id and then the adaptive size; both are set before loadAd sends the request.
     */
    private fun loadBanner() {
        adView.adUnitId =
            getString(R.string.admob_ad_unit_id)
        val adSize = getAdSize()
        adView.adSize = adSize
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }


    /**
     * Each link item opens its URL with ACTION_VIEW and returns true to consume the event; unknown
     * ids fall through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_apps -> {
                val urlIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.url_play_store))
                )
                startActivity(urlIntent)
                return true
            }
            R.id.item_website -> {
                val urlIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.url_website))
                )
                startActivity(urlIntent)
                return true
            }
            R.id.item_privacy_policy -> {
                val urlIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.url_privacy_policy))
                )
                startActivity(urlIntent)
                return true
            }
            R.id.item_upstox -> {
                val urlIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.url_upstox))
                )
                startActivity(urlIntent)
                return true
            }
            R.id.item_zerodha -> {
                val urlIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.url_zerodha))
                )
                startActivity(urlIntent)
                return true
            }
            R.id.item_recipe -> {
                val urlIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.url_shraddha))
                )
                startActivity(urlIntent)
                return true
            }
            // GONE, unlike INVISIBLE, frees the row's space in the layout.
            R.id.item_show_hide_button -> {
                val bottomLinearLayout = findViewById<LinearLayout>(R.id.button_layout)
                if (bottomLinearLayout.visibility == View.VISIBLE) {
                    bottomLinearLayout.visibility = View.GONE
                } else {
                    bottomLinearLayout.visibility = View.VISIBLE
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getAdSize(): AdSize {
        // Determine the width to use for the ad: the container width, or the screen width if not laid out yet.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels =
            findViewById<FrameLayout>(R.id.ad_view_container).width.toFloat()
        // The width is 0 before the container has been laid out, so the full screen width is used
        // instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // Converts pixels to dp, as the adaptive size expects: 1080 px at density 2.75 gives 392
        // dp, with toInt truncating the fraction.
        val adWidth = (adWidthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * Reads the whole resource into memory in 1024-byte chunks and decodes it as UTF-8. It returns
     * null if the resource is missing, a read fails or the encoding is unsupported, printing the
     * stack trace in each case.
     */
    private fun getStringFromRawRes(rawRes: Int): String? {
        val inputStream = try {
            resources.openRawResource(rawRes)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            return null
        }


        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len: Int
        try {
            // also stores the read count in len before the comparison; -1 marks the end of the
            // stream.
            while (inputStream.read(buffer).also {
                    len = it
                } != -1) {
                byteArrayOutputStream.write(buffer, 0, len)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            // Runs even when the catch returns null. Closing a ByteArrayOutputStream has no
            // effect, so its bytes can still be decoded below.
            try {
                inputStream.close()
                byteArrayOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        try {
            return byteArrayOutputStream.toString("UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return null
    }

    /** Called when leaving the activity  */
    override fun onPause() {
        // The ad is paused before the activity pauses and resumed only after super.onResume.
        adView.pause()
        super.onPause()
    }

    /** Called when returning to the activity  */
    override fun onResume() {
        super.onResume()
        adView.resume()
    }

    /** Called before the activity is destroyed  */
    override fun onDestroy() {
        // Releases the ad's resources before the activity is torn down.
        adView.destroy()
        super.onDestroy()
    }

}
