/*
 * Keeps lists of driver ids on the current user's profile, each under a key the caller passes, and
 * reports results to the view on the main thread. loadDriverList fetches Driver objects for the
 * stored ids and caches them in drivers. removeDriver edits both the stored id list and that
 * cache, so the view gets a non-null list only if loadDriverList has filled the cache first. Both
 * run in coroutines started with launch, while showDriverConfig reads local settings at once.
 */
package com.galnodor.ui.drivers

import base.BasePresenter
import android.util.Log
import com.galnodor.R
import com.galnodor.core.ParseClient
import com.galnodor.data.PassengerPreferences
import com.galnodor.models.Driver
import com.galnodor.utils.runOnMain
import kotlinx.coroutines.launch

/**
 * Presenter for driver lists picked by a profile key; the view is cast to DriverListView or
 * DriverSelectionView per call, so T must implement whichever interface the called method needs or the
 * cast throws.
 */
class DriverPresenter<T>

constructor(private val view: T, private val session: PassengerPreferences) : BasePresenter() {

    /**
     * Null until a load succeeds; removeDriver filters this cache instead of fetching the drivers
     * again.
     */
    private var drivers: List<Driver>? = null

    fun loadDriverList(type: String) {
        Log.d(TAG, "initList type:$type")

        launch {
            try {
                val currentUser = ParseClient.initialize().profile
                if (currentUser != null) {
                    // A null list leads to showEmpty, while an empty list that is present still
                    // goes through fetchDrivers and showDrivers.
                    val driverIds = currentUser.getList<String>(type)

                    if (driverIds != null) {
                        // The fetch runs before the switch to main, so if it fails the catch below
                        // handles it.
                        drivers = Driver.fetchDrivers(driverIds)
                        runOnMain {
                            (view as DriverListView).showDrivers(drivers)
                        }
                    } else {
                        runOnMain {
                            (view as DriverListView).showEmpty()
                        }

                    }
                } else {
                    Log.d(TAG, "initList: Fail user invalid!")
                    runOnMain {
                        (view as DriverListView).showCount(R.string.dialog_fail_selecting_user_doest_exist_desc)
                    }
                }
            } catch (e: Exception) {
                // Every exception shows the same missing-user message as the null-profile branch.
                Log.d(TAG, "initList: Fail!")
                e.printStackTrace()
                runOnMain {
                    (view as DriverListView).showCount(R.string.dialog_fail_selecting_user_doest_exist_desc)
                }
            }

        }
    }

    fun removeDriver(item: Driver, type: String) {
        Log.d(TAG, "removeDriver: driver:$item  type:$type")

        launch {
            try {
                    val currentUser = ParseClient.initialize().profile
                    if (currentUser != null) {
                        val driverIds = currentUser.getList<String>(type)
                        // Removal goes by the driver's object id, the form the profile stores.
                        driverIds?.remove(item.objectId)
                        // If the cache was never filled it stays null, and showDrivers then
                        // receives null.
                        drivers = drivers?.filter { it.objectId != item.objectId }

                        // With no stored list the key is removed from the profile; otherwise the
                        // shortened list is written back, so ["a","b"] minus "a" saves ["b"].
                        if (driverIds == null) {
                            currentUser.remove(type)
                        } else {
                            currentUser.put(type, driverIds)
                        }
                        // The save happens before any view update, so a failed save goes to the
                        // catch and the view keeps its old list.
                        currentUser.save()

                        runOnMain {
                            // This tests whether the key existed, not whether the list is now
                            // empty, so removing the last id calls showDrivers with an empty list
                            // rather than showEmpty.
                            if (driverIds != null) {//Update the adapter
                                (view as DriverListView).showDrivers(drivers);
                            } else {//Show the empty state
                                (view as DriverListView).showEmpty();
                            }
                        }

                        Log.d(TAG, "removeDriver: Success!")
                    } else {
                        Log.d(TAG, "removeDriver: Fail user invalid!")
                        runOnMain {
                            (view as DriverListView).showCount(R.string.dialog_fail_selecting_user_doest_exist_desc)
                        }
                    }
            } catch (e: Exception) {
                Log.d(TAG, "removeDriver: Fail!")
                e.printStackTrace()
                runOnMain {
                    (view as DriverListView).showCount(R.string.dialog_fail_removing_user_desc)
                }
            }

        }
    }

    /**
     * Runs on the calling thread, with no coroutine, and takes both flags from
     * session.localConfig.
     */
    fun showDriverConfig() {
        (view as DriverSelectionView).selectDriver(
            DriverConfig(
                isFavoriteListEnabled = session.localConfig.isFavoriteListEnabled,
                isBlackListEnabled = session.localConfig.isBlackListEnabled
            )
        )

    }

    /**
     * Both flags default to false and are mutable.
     */
    data class DriverConfig(var isBlackListEnabled: Boolean = false, var isFavoriteListEnabled: Boolean = false)

    companion object {
        private const val TAG = "DriverPresenter"
    }

}
