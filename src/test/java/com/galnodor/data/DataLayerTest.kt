/*
 * Runs Robolectric checks on the storage and helper code under the screens: favourites kept in
 * Room through FavoriteRepository, PassengerPreferences flags, the RideStatus in-progress rule and
 * CurrencyFormatter output. Each test takes the application context from Robolectric. The
 * favourites test empties the shared Room table first, so its row counts do not depend on other
 * tests.
 */
package com.galnodor.data

import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.utils.CurrencyFormatter
import com.galnodor.utils.FavoriteRepository
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rules of the layer below the screens: favourites in Room, preference flags, ride statuses, prices. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * A getter, not a stored value, so each access reads the application Robolectric has set up at
     * the time of the call.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun repeatedRouteRaisesRecurrenceAndIsFoundNearby() = runBlocking {
        val db = AppRoomDatabase.getInstance(context)
        // Emptying the table first keeps the single-row check below free of rows left by other
        // tests that use the same database.
        db.favoriteAddressDao.clear()
        // A local function, so each call builds a separate object; the two adds below pass
        // distinct instances with equal coordinates, and the repository has to merge them by
        // route.
        fun route() = FavoriteAddress().apply {
            originAddress = "Praça da Sé"; originLat = -23.5505; originLng = -46.6333
            destinationAddress = "MASP"; destinationLat = -23.5614; destinationLng = -46.6559
        }
        FavoriteRepository.addFavorite(db, route())
        FavoriteRepository.addFavorite(db, route())
        val stored = db.favoriteAddressDao.getAll()
        assertEquals(1, stored.size)
        // Compared with a new FavoriteAddress's default recurrence, so the check holds whatever
        // that default is.
        assertTrue(stored[0].recurrence > FavoriteAddress().recurrence)
        // A point about 100 m from the stored origin is expected to match the route.
        assertEquals(1, FavoriteRepository.getNearbyFavorites(db, LatLng(-23.551, -46.634)).size)
        // A point several hundred kilometres away must match nothing.
        assertTrue(FavoriteRepository.getNearbyFavorites(db, LatLng(-22.9, -43.2)).isEmpty())
    }

    @Test
    fun rideFlagsOutliveThePreferencesObject() {
        // Flags are set on one instance and read back through new ones, so they must be stored
        // outside the object.
        PassengerPreferences(context).apply { setStoredFlag(true); setSettingFlag(true) }
        val again = PassengerPreferences(context)
        assertTrue(again.consumeStoredFlag())
        assertTrue(again.isSettingFlag)
        again.setSettingFlag(false)
        // Turning the flag off must also reach a third, new instance.
        assertFalse(PassengerPreferences(context).isSettingFlag)
    }

    @Test
    fun onlyAcceptedOnSiteAndStartedAreInProgress() {
        assertTrue(RideStatus.isInProgress(RideStatus.ACCEPTED))
        assertTrue(RideStatus.isInProgress(RideStatus.DRIVER_ON_SITE))
        assertTrue(RideStatus.isInProgress(RideStatus.STARTED))
        assertFalse(RideStatus.isInProgress(RideStatus.WAITING_DRIVER))
        assertFalse(RideStatus.isInProgress(RideStatus.FINISHED))
        assertFalse(RideStatus.isInProgress(RideStatus.CANCELED))
    }

    @Test
    fun pricesShowTheSymbolAndTwoDecimals() {
        // Expected outputs keep the symbol, a space, comma grouping and two decimals: 12.5 becomes
        // "12.50" and 1234.0 becomes "1,234.00".
        assertEquals("R$ 12.50", CurrencyFormatter.formatCurrency(12.5, "R$", context))
        assertEquals("R$ 1,234.00", CurrencyFormatter.formatCurrency(1234.0, "R$", context))
    }
}
