// Stand-in for Google Maps' UiSettings (play-services-maps does not run on this device): the map's control switches.
package com.google.android.gms.maps

class UiSettings {
    var isZoomControlsEnabled = false
    var isMyLocationButtonEnabled = true
    var isCompassEnabled = true
    var isIndoorLevelPickerEnabled = true
    var isMapToolbarEnabled = true
    /**
     * Only stored here; the library's setAllGesturesEnabled switches every gesture setting.
     */
    var allGesturesEnabled = true
}
