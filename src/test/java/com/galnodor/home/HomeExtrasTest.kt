/*
 * Drives home features end to end for a dedicated passenger whose server record is reset on every
 * sign-in. Covered are the city promotion, the drawer's favourite and blocked drivers, the
 * referral share, the year-in-review page, the notification permission screen, picking a place on
 * the map and choosing a past or typed destination. HomePassenger.signIn must run before home is
 * launched in each test: it resets the server row, signs in and sets the location fix that the map
 * and search read. Lists are read after a forced measure and layout, so their rows exist.
 */
package com.galnodor.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.galnodor.AppDriver
import com.galnodor.BuildConfig
import com.galnodor.R
import com.galnodor.models.PromotionCache
import com.galnodor.data.RideStatus
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.ride.Rides
import com.galnodor.models.Address2
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.search.SearchActivity
import com.galnodor.ui.search.SearchOnMap
import com.galnodor.ui.permissions.PermissionActivity
import com.galnodor.ui.retrospective.RetrospectiveActivity
import com.galnodor.ui.share.ShareActivity
import androidx.recyclerview.widget.RecyclerView
import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * A passenger of these tests' own, so that what they change (favourite and blocked drivers, rides attached
 * by QR code) never reaches the shared cliTeste01. Made with the master key, like the seed's passenger.
 */
object HomePassenger {
    /**
     * Fixed objectId of the client row, so every run updates the same record.
     */
    const val ID = "cliHomeT01"
    /**
     * The login's username; signIn finds or creates the user by this value.
     */
    private const val PHONE = "11999990077"
    private const val PARSE = "http://127.0.0.1:1337/parse/"

    /**
     * Builds a Parse pointer object for a class and objectId.
     */
    private fun ptr(cls: String, id: String) = JSONObject().put("__type", "Pointer").put("className", cls).put("objectId", id)

    /** Resets the passenger (favourite and blocked drivers as given), signs it in and gives the device a fix at Praça da Sé. */
    fun signIn(favorites: List<String> = emptyList(), blocked: List<String> = emptyList()) {
        // A Parse where clause on username, URL-encoded to go in the query string.
        val where = java.net.URLEncoder.encode(JSONObject().put("username", PHONE).toString(), "UTF-8")
        val found = Rides.http("GET", PARSE + "classes/_User?where=$where", null, true).getJSONArray("results")
        // Reuses the existing user's objectId, or signs up a new user with the test password.
        val userId = if (found.length() > 0) found.getJSONObject(0).getString("objectId")
        else Rides.http("POST", PARSE + "users", JSONObject().put("username", PHONE).put("password", "galnodor123").toString()).getString("objectId")
        // Client row: approved, SMS-verified, tied to the user, the São Paulo city and a central,
        // with the given driver lists; its ACL grants read and write to this user alone.
        val client = JSONObject().put("nome", "Passageiro Home").put("telefone", PHONE).put("aprovado", true)
            .put("verificacao_sms", true).put("user", ptr("_User", userId)).put("cidade", ptr("Cidade", "SaoPaulo01"))
            .put("central", ptr("Central", "YxYfNco9MF")).put("favoriteDrivers", JSONArray(favorites)).put("blackList", JSONArray(blocked))
            .put("ACL", JSONObject().put(userId, JSONObject().put("read", true).put("write", true)))
        // PUT overwrites the fixed-id row; if it throws IllegalStateException, the row is taken as
        // missing and created with ID as its objectId.
        try {
            Rides.http("PUT", PARSE + "classes/Cliente/$ID", client.toString(), true)
        } catch (e: IllegalStateException) {
            Rides.http("POST", PARSE + "classes/Cliente", client.put("objectId", ID).toString(), true)
        }
        // Signing out first makes the login below replace any earlier session.
        ParseUser.logOut()
        ParseUser.logIn(PHONE, "galnodor123")
        HomeMapTest.fix(-23.5505, -46.6333, "Praça da Sé")
    }
}

/** Home extras: the city's promotion, favourite and blocked drivers, referral share, year in review, notification permission, a place picked on the map. */
@RunWith(RobolectricTestRunner::class)
class HomeExtrasTest {

    @Test
    fun cityPromotionShowsOnHome() {
        // The promotion cache is static, so it is cleared to make home fetch the city's promotion
        // again.
        PromotionCache.cachedPromotions = null
        HomePassenger.signIn()
        val home = AppDriver.launch() as MainActivity
        val promo = home.getString(R.string.promo_success)
        fun shown() = ShadowAlertDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>().firstOrNull { shadowOf(it).title == promo }
        assertTrue(AppDriver.waitUntil { shown() != null })
        assertTrue(shadowOf(shown()!!).message.contains("10% de desconto"))
        // Showing the promotion also selects its coupon in the session.
        assertEquals("promoBemVi", (home.application as com.galnodor.MobAppsApplication).sessionManager.couponSelected)
    }

    @Test
    fun favouriteAndBlockedDriversListAndRemove() {
        // Two favourite drivers and one blocked driver, so both pages have rows.
        HomePassenger.signIn(favorites = listOf("drvCarro01", "drvCarro02"), blocked = listOf("drvMoto001"))
        val home = AppDriver.launch() as MainActivity
        val nav = menuOf(home)
        // Item 7 is the drivers entry; it becomes visible only after home has loaded.
        assertTrue(AppDriver.waitUntil { nav.menu.findItem(7).isVisible })
        nav.menu.performIdentifierAction(7, 0)
        // Lazy, because the pager exists only once the drivers screen is open.
        val pager = lazy { home.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)!! }
        fun shown(): List<String> {
            val exactly = android.view.View.MeasureSpec.EXACTLY
            // Measures and lays out the whole window at 1080 by 1920 before reading, so the
            // pager's pages and list rows exist to be read.
            home.window.decorView.apply { measure(1080 or exactly, 1920 or exactly); layout(0, 0, 1080, 1920) }
            return AppDriver.visibleTexts(pager.value)
        }
        assertTrue(AppDriver.waitUntil { shown().containsAll(listOf("Joao Silva", "Maria Souza")) })
        val list = pager.value.findViewById<RecyclerView>(R.id.driverList)!!
        // Deletes the first row, then confirms in the dialog that follows.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.deleteBtn)!!.performClick()
        // The confirmation is an AppCompat AlertDialog, so it is cast to that type to reach its
        // buttons.
        androidx.appcompat.app.AlertDialog::class.java.cast(ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppDriver.waitUntil { "Joao Silva" !in shown() })
        // The server's favourite list must now hold only the second driver.
        assertEquals(JSONArray(listOf("drvCarro02")).toString(), Rides.get("Cliente", HomePassenger.ID).getJSONArray("favoriteDrivers").toString())
        // Page 1 holds the blocked drivers.
        pager.value.currentItem = 1
        assertTrue(AppDriver.waitUntil { "Pedro Lima" in shown() })
    }

    @Test
    fun referralShareCarriesClientCode() {
        HomePassenger.signIn()
        val home = AppDriver.launch() as MainActivity
        val nav = menuOf(home)
        // Item 8 is the share entry.
        assertTrue(AppDriver.waitUntil { nav.menu.findItem(8).isVisible })
        nav.menu.performIdentifierAction(8, 0)
        val share = AppDriver.follow() as ShareActivity
        // The referral code shown is the client's objectId.
        assertEquals(HomePassenger.ID, share.findViewById<android.widget.TextView>(R.id.idClientText)!!.text.toString())
        share.findViewById<android.view.View>(R.id.shareButton)!!.performClick()
        val sent = shadowOf(share).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The shared text carries the code after "Code: ".
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Code: ${HomePassenger.ID}"))
    }

    @Test
    fun yearInReviewOpensWithSession() {
        HomePassenger.signIn()
        val home = AppDriver.launch() as MainActivity
        val page = AppDriver.start(Intent(home, RetrospectiveActivity::class.java))
        val web = page.findViewById<android.webkit.WebView>(R.id.web_view)!!
        assertTrue(AppDriver.waitUntil { shadowOf(web).lastLoadedUrl != null })
        val url = android.net.Uri.parse(shadowOf(web).lastLoadedUrl)
        // The page URL is the server URL with its trailing "parse/" removed and the page path
        // added; the query is cut off before comparing.
        assertEquals(BuildConfig.PARSE_SERVER_URL.removeSuffix("parse/") + "public/web/retrospective.html", url.toString().substringBefore("?"))
        // The session token and the client id travel as query parameters.
        assertEquals(ParseUser.getCurrentUser().sessionToken, url.getQueryParameter("sessionToken"))
        assertEquals(HomePassenger.ID, url.getQueryParameter("userId"))
    }

    @Test
    fun notificationPermissionAskedOverHome() {
        HomePassenger.signIn()
        val app = RuntimeEnvironment.getApplication()
        // With notifications denied, launching opens the permission screen instead of home.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val asking = AppDriver.launch() as PermissionActivity
        asking.findViewById<android.view.View>(R.id.btn_request_permission)!!.performClick()
        val request = shadowOf(asking).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // After the grant, the result is passed to onRequestPermissionsResult by hand, so the
        // screen sees the permission both in the callback and in any check it makes.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(asking.isFinishing)
        // A granted result makes the screen finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(asking).resultCode)
    }

    @Test
    fun placePickedOnMapReturnsItsAddress() {
        HomePassenger.signIn()
        val home = AppDriver.launch() as MainActivity
        home.findViewById<android.view.View>(R.id.card_search_destiny)!!.performClick()
        val search = AppDriver.follow() as SearchActivity
        val list = search.findViewById<RecyclerView>(R.id.listSearch)!!
        val onMap = search.getString(R.string.set_on_map)
        fun mapItem(): android.view.View? {
            // measure(0, 0) passes UNSPECIFIED specs, and the layout call then gives the list a
            // full screen so rows get view holders.
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            // Scans every adapter position for the row whose texts include the set-on-map label.
            return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { onMap in AppDriver.visibleTexts(it) }
        }
        assertTrue(AppDriver.waitUntil { mapItem() != null })
        mapItem()!!.performClick()
        val picker = AppDriver.follow() as SearchOnMap
        // The picker shows the address line that fix gave the geocoder.
        assertTrue(AppDriver.waitUntil { "Praça da Sé, São Paulo" in AppDriver.visibleTexts(picker.window.decorView) })
        picker.findViewById<android.view.View>(R.id.btnContinue)!!.performClick()
        // The result carries an Address2 under "destination" whose id is the street name.
        val picked = shadowOf(picker).resultIntent.getParcelableExtra<Address2>("destination")!!
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("Praça da Sé", picked.id)
        assertEquals(-23.5505, picked.location!!.latitude, 1e-6)
    }

    @Test
    fun pastDestinationIsOfferedAndTypedAddressOpensRideRequest() {
        HomePassenger.signIn()
        // A finished ride for this passenger gives the search a past destination to offer.
        Rides.create(RideStatus.FINISHED, client = HomePassenger.ID)
        val home = AppDriver.launch() as MainActivity
        // None kept on this device: the server's top destinations are asked for.
        AppRoomDatabase.getInstance(home).favoriteAddressDao.clear()
        home.findViewById<android.view.View>(R.id.card_search_destiny)!!.performClick()
        val search = AppDriver.follow() as SearchActivity
        val list = search.findViewById<RecyclerView>(R.id.listSearch)!!
        fun item(text: String): android.view.View? {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { text in AppDriver.visibleTexts(it) }
        }
        // The past ride's destination is offered; the suggestions come after, as a user types once it shows.
        assertTrue(AppDriver.waitUntil { item("Av. Paulista, 1000") != null })
        // The current adapter is kept so the wait below can tell when search results replace it.
        val favourites = list.adapter
        search.findViewById<android.widget.EditText>(R.id.txt_input_destination_address)!!.setText("MASP")
        search.findViewById<android.view.View>(R.id.searchButton)!!.performClick()
        // Identity comparison: the results count only once a new adapter is set and shows the
        // typed place.
        assertTrue(AppDriver.waitUntil { list.adapter !== favourites && item("MASP") != null })
        item("MASP")!!.performClick()
        // Choosing a result opens the ride request screen with origin and destination extras.
        val request = AppDriver.follow() as com.galnodor.ui.riderequest.ConfirmActivity
        assertEquals("Praça da Sé", request.intent.getParcelableExtra<Address2>("origin")!!.id)
        // The destination's latitude comes from the search result, not from the device fix.
        assertEquals(-23.561414, request.intent.getParcelableExtra<Address2>("destination")!!.location!!.latitude, 1e-6)
    }

    /** The home drawer's menu (its items: 7 drivers, 8 share). */
    private fun menuOf(home: MainActivity) = (home.findViewById<android.view.ViewGroup>(android.R.id.content)!!
        .getChildAt(0) as androidx.drawerlayout.widget.DrawerLayout).getChildAt(1) as com.google.android.material.navigation.NavigationView
}
