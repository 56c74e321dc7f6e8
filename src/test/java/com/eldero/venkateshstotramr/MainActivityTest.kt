/*
 * Checks MainActivity under Robolectric by building it through a controller, reading its views,
 * and asserting on started intents, text size, visibility, ad state and the rate dialog. The
 * activity is created lazily, so the first helper call in each test runs setup. The @Before step
 * clears android-rate's static singleton so that launch counting starts fresh in every test.
 * Helpers convert the text size back to sp, click views by id, and send menu selections through a
 * RoboMenu that the activity's own onCreateOptionsMenu fills.
 */
package com.eldero.venkateshstotramr

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import hotchemi.android.rate.AppRate
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit 4 makes a new instance of the class for each test method, so each test builds its own
     * activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * setup() runs create, start, postCreate, resume and visible; the banner test later reuses
     * controller to pause and destroy this same activity.
     */
    private val activity by lazy { controller.setup().get() }

    @Before
    fun resetRatePromptSingleton() {
        // android-rate keeps its AppRate in a static field that would outlive this test's application.
        AppRate::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    private fun text() = activity.findViewById<TextView>(R.id.main_text)

    /**
     * Turns pixels into sp, for example 40 px at scaledDensity 2 gives 20 sp.
     */
    private fun textSp() = text().textSize / activity.resources.displayMetrics.scaledDensity

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    private fun chooseMenuItem(id: Int): Boolean {
        val menu = RoboMenu(activity)
        // Filling the menu from the activity first lets findItem return the items that the
        // activity defines.
        activity.onCreateOptionsMenu(menu)
        // The returned Boolean is the activity's own answer, where true means it handled the item.
        return activity.onOptionsItemSelected(menu.findItem(id))
    }

    private fun assertOpened(url: Int) {
        // nextStartedActivity takes intents off the shadow's queue in order, so each call checks
        // the next launch.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(activity.getString(url)), intent.data)
    }

    @Test
    fun showsTheRawTextDecodedAsUtf8ScrollableAt20sp() {
        val raw = activity.resources.openRawResource(R.raw.venkateshstotramr).use { it.readBytes() }
        assertEquals(String(raw, Charsets.UTF_8), text().text.toString())
        assertTrue(text().movementMethod is ScrollingMovementMethod)
        assertEquals(20f, textSp(), 0.01f)
    }

    @Test
    fun textSizeButtonStepsThrough30And40BackTo20() {
        // Each size is read right after its click, so from the starting 20 sp the list shows 30,
        // 40, a wrap back to 20, then 30 again.
        val sizes = (1..4).map { click(R.id.fab_text_size); textSp() }
        assertEquals(listOf(30f, 40f, 20f, 30f), sizes)
    }

    @Test
    fun shareButtonOpensAChooserAroundThePlainTextMessage() {
        click(R.id.fab_share)
        val appName = activity.getString(R.string.app_name)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("$appName " + activity.getString(R.string.share_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", appName), listOf(send.action, send.type, send.getStringExtra(Intent.EXTRA_SUBJECT)))
        // The package name follows share_text_btn directly, with no space between them.
        val body = "$appName " + activity.getString(R.string.share_text_btn) + "com.eldero.venkateshstotramr"
        assertEquals(body, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun moreAppsButtonOpensTheStorePage() {
        click(R.id.fab_placeholder_button)
        assertOpened(R.string.url_play_store)
    }

    @Test
    fun eachMenuLinkOpensItsUrl() {
        // Each entry must both report the item as handled and start a view intent for its own URL,
        // checked one launch at a time.
        mapOf(
            R.id.item_apps to R.string.url_play_store,
            R.id.item_website to R.string.url_website,
            R.id.item_privacy_policy to R.string.url_privacy_policy,
            R.id.item_upstox to R.string.url_upstox,
            R.id.item_zerodha to R.string.url_zerodha,
            R.id.item_recipe to R.string.url_shraddha,
        ).forEach { (item, url) ->
            assertTrue(chooseMenuItem(item))
            assertOpened(url)
        }
    }

    @Test
    fun showHideItemTogglesTheButtonBarAndMakesAnyOtherStateVisible() {
        val buttons = activity.findViewById<View>(R.id.button_layout)
        // A bar that starts VISIBLE becomes GONE, and one that starts INVISIBLE becomes VISIBLE,
        // so any state other than VISIBLE counts as hidden.
        val seen = listOf(View.VISIBLE, View.INVISIBLE).map {
            buttons.visibility = it
            chooseMenuItem(R.id.item_show_hide_button)
            buttons.visibility
        }
        assertEquals(listOf(View.GONE, View.VISIBLE), seen)
    }

    @Test
    fun bannerLoadsOnceAfterFirstLayoutAndFollowsTheActivity() {
        val container = activity.findViewById<FrameLayout>(R.id.ad_view_container)
        val adView = container.getChildAt(0) as AdView
        // A width above zero shows that layout has already run by the time setup returns.
        assertTrue(container.width > 0)
        assertEquals(activity.getString(R.string.admob_ad_unit_id), adView.adUnitId)
        // The expected ad width is the container width in dp, for example 1080 px at density 2.625
        // truncates to 411.
        assertEquals((container.width / activity.resources.displayMetrics.density).toInt(), adView.adSize!!.width)

        // A second layout pass, with the main looper drained, must not load another ad.
        container.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, adView.loadedRequests.size)

        // The lifecycle is driven through the controller, so only the activity's callbacks can
        // change the stub's flags.
        controller.pause()
        assertTrue(adView.isPaused)
        controller.resume()
        assertFalse(adView.isPaused)
        controller.pause().stop().destroy()
        assertTrue(adView.isDestroyed)
    }

    @Test
    fun ratePromptShowsFromTheSeventhLaunchOn() {
        // All launches in this test share one application's preferences, so the count builds up
        // and the first six must show no dialog.
        repeat(6) {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
        }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
