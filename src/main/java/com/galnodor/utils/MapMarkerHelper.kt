/*
 * Stateless helpers for a GoogleMap: moving markers smoothly, turning drawables and driver data
 * into marker icons, measuring and searching point lists, estimating a flat bearing, and drawing
 * an arc outline between two points. animateMarkerTo moves a marker through the nested linear
 * interpolator. createDriverMarkerOptions uses getCarResourceByColor for its fallback icon. Path
 * length and nearest-point search measure in kilometres through ParseGeoPoint, while the route arc
 * works in metres through SphericalUtil.
 */
package com.galnodor.utils

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.util.Property
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.SphericalUtil
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.ui.main.MainPresenter
import com.parse.ParseGeoPoint
import java.util.Random
import kotlin.math.atan
import kotlin.math.sign

object MapMarkerHelper {
    interface LatLngInterpolator {
        fun interpolate(fraction: Float, a: LatLng?, b: LatLng?): LatLng
        /**
         * Applies the same fraction to latitude and longitude in plain degrees, so the path is
         * straight on the map rather than a great circle; a null end point yields (0, 0).
         */
        class Linear : LatLngInterpolator {
            override fun interpolate(fraction: Float, a: LatLng?, b: LatLng?): LatLng {
                if (a == null || b == null) return LatLng(0.0, 0.0)
                val lat: Double =
                    (b.latitude - a.latitude) * fraction + a.latitude
                var lngDelta = b.longitude - a.longitude
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    // Example: from longitude 170 to -170 the raw delta is -340; subtracting -360
                    // gives 20, so at fraction 0.5 the longitude is 180 rather than 0.
                    lngDelta -= sign(lngDelta) * 360
                }
                // This sum can leave the -180 to 180 range; the LatLng constructor wraps longitude
                // back into range.
                val lng = lngDelta * fraction + a.longitude
                return LatLng(lat, lng)
            }
        }
    }

    private fun interpolateLatLng(
        latLngInterpolator: LatLngInterpolator.Linear,
        fraction: Float,
        start: LatLng?,
        end: LatLng?
    ): LatLng {
        return latLngInterpolator.interpolate(fraction, start, end)
    }

    fun animateMarkerTo(marker: Marker, finalPosition: LatLng, duration: Long = 3000) {
        val latLngInterpolator = LatLngInterpolator.Linear()
        // Each frame, the animator passes the marker's position read at start and finalPosition,
        // along with the elapsed fraction.
        val typeEvaluator: TypeEvaluator<LatLng?> = TypeEvaluator<LatLng?> { fraction, startValue, endValue ->
            interpolateLatLng(latLngInterpolator, fraction, startValue, endValue)
        }

        // Property.of finds getPosition and setPosition on Marker by reflection, so every frame
        // ends in a marker.setPosition call.
        val property: Property<Marker, LatLng?> =
            Property.of(Marker::class.java, LatLng::class.java, "position")
        val animator: ObjectAnimator = ObjectAnimator.ofObject(
            marker,
            property,
            typeEvaluator,
            finalPosition
        )
        // Only the duration is set, so the animator's default interpolator eases the motion in and
        // out instead of keeping a constant speed.
        animator.setDuration(duration)
        animator.start()
    }

    /**
     * Rasterises any drawable resource at its intrinsic size into an ARGB_8888 bitmap for use as a
     * marker icon; returns null when the resource cannot be loaded.
     */
    fun drawableToBitmapDescriptor(context: Context, resId: Int): BitmapDescriptor? {
        val drawable = ContextCompat.getDrawable(context, resId)
        return if (drawable != null) {
            // A drawable's bounds start empty, so without this call draw would paint nothing and
            // the bitmap would stay transparent.
            drawable.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            val bitmap: Bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas: Canvas = Canvas(bitmap)
            drawable.draw(canvas)
            BitmapDescriptorFactory.fromBitmap(bitmap)
        } else null
    }

    /**
     * Adds up the kilometre distances between consecutive points; an empty or one-point list gives
     * 0.0, and three points give two segments.
     */
    fun computePathDistance(polyLine: ArrayList<LatLng>): Double {
        var result = 0.0
        polyLine.forEachIndexed { index: Int, latLng: LatLng ->
            run {
                // Holds for every index except the last, which has no following point.
                if (index + 1 <= polyLine.size - 1) {
                    val latLng2: LatLng = polyLine[index + 1]
                    val pointO = ParseGeoPoint(latLng.latitude, latLng.longitude)
                    val pointD = ParseGeoPoint(latLng2.latitude, latLng2.longitude)
                    val distance =
                        pointO.distanceInKilometersTo(pointD)
                    result += distance
                }
            }
        }
        return result
    }

    /**
     * Icon order: the driver's own bitmap, then its type's icon, then the default car icon
     * (CarColor.Cinza, the grey marker); any exception while decoding falls back to that default.
     */
    fun createDriverMarkerOptions(driver: MainPresenter.DriverMarker, application: MobAppsApplication): MarkerOptions {
        // Used only for rotation below; nextFloat lies in [0, 1), so each marker turns by less
        // than one degree.
        val r = Random()
        val defaultCar = getCarResourceByColor(application, CarColor.Cinza.name, true)
        // Both icon branches sit inside the try, so a failing decodeIcon or an unusable iconResId
        // falls through to the catch.
        val markerOptions: BitmapDescriptor? = try {
            driver.mapIcon?.let {
                BitmapDescriptorFactory.fromBitmap(AppUtils.decodeIcon(it))
            } ?:
            driver.vehicleType?.let {
                BitmapDescriptorFactory.fromResource(it.iconResId)
            } ?: BitmapDescriptorFactory.fromResource(defaultCar)
        } catch (ex: Exception) {
            ex.printStackTrace()
            BitmapDescriptorFactory.fromResource(defaultCar)
        }

        return MarkerOptions()
            .icon(markerOptions!!)
            .draggable(false)
            .rotation(r.nextFloat())
            .position(driver.location)
            .title(application.getString(R.string.driver_map_label_marker))
    }

    fun drawRoutePolygon(context: Context, googleMap: GoogleMap, sourceLatLng: LatLng, destinationLatLng: LatLng): Polygon {
        var distance: Double = SphericalUtil.computeHeading(sourceLatLng, destinationLatLng)
        var bottomDistance: Double
        var centerLatLng: LatLng

        // computeHeading returns degrees in [-180, 180); for a negative heading the code measures
        // from the destination instead, whose heading then falls in [0, 180), so the perpendicular
        // offset at heading + 90 always lies between 90 and 270.
        if (distance < 0) {
            val degrees = SphericalUtil.computeDistanceBetween(destinationLatLng, sourceLatLng)
            distance = SphericalUtil.computeHeading(destinationLatLng, sourceLatLng)
            centerLatLng = SphericalUtil.computeOffset(destinationLatLng, degrees * 0.5, distance)
            bottomDistance = degrees
        } else {
            val degrees = SphericalUtil.computeDistanceBetween(sourceLatLng, destinationLatLng)
            centerLatLng = SphericalUtil.computeOffset(sourceLatLng, degrees * 0.5, distance)
            bottomDistance = degrees
        }

        val middleDistance = distance
        val maxHeightHalf: Double = bottomDistance * 0.5

        // Arc radius is 1.25 times half the segment. For a 1000 m segment, half is 500 m, the arc
        // centre sits 0.75 × 500 = 375 m off the midpoint, and the radius is 625 m; since 375² +
        // 500² = 625², the circle passes through both endpoints.
        val centerInertHeader = (1 + 0.25) * maxHeightHalf / (2 * 0.5)

        // The arc centre lies at a right angle to the segment, at the heading plus 90 degrees from
        // the midpoint.
        val centerInertCenterPartial: LatLng = SphericalUtil.computeOffset(centerLatLng, (1 - 0.25) * maxHeightHalf / (2 * 0.5), middleDistance + 90.0)
        val centerInertCenterBefore: LatLng = centerInertCenterPartial
        val leftDistance = SphericalUtil.computeHeading(centerInertCenterBefore, sourceLatLng)
        val rightDistance = SphericalUtil.computeHeading(centerInertCenterBefore, destinationLatLng)
        val maxDots = 1_200
        // The headings from the arc centre to each endpoint bound the sweep, which is split into
        // 1200 equal angular steps.
        val incrementDistance: Double = (rightDistance - leftDistance) / maxDots

        val polygonOptions: PolygonOptions = PolygonOptions()
        val arrayList = ArrayList<LatLng>()
        // i stops at 1199, so the last point lies one step short of the destination heading.
        for (i in 0 until maxDots) {
            val nextIncrement: Double = i.times(incrementDistance) + leftDistance
            val latLng3: LatLng = SphericalUtil.computeOffset(centerInertCenterBefore, centerInertHeader, nextIncrement)
            polygonOptions.add(latLng3)
            arrayList.add(latLng3)
        }
        // Walk back along the same arc to close the outline.
        for (i in arrayList.size - 1 downTo 1) {
            polygonOptions.add(arrayList[i])
        }
        polygonOptions.strokeColor(ContextCompat.getColor(context, R.color.polygon_color))
        polygonOptions.strokeWidth(8F)
        val addPolygon: Polygon = googleMap.addPolygon(polygonOptions)
        arrayList.clear()
        return addPolygon
    }

    /**
     * Estimates a bearing in degrees clockwise from north by treating the latitude and longitude
     * differences as flat y and x, with a formula chosen by the quadrant of endPoint. With equal
     * differences it gives 45 to the north-east, 135 to the south-east, 225 to the south-west and
     * 315 to the north-west. Equal latitudes take the south branches, and equal longitudes take
     * the west ones.
     */
    fun computeBearing(startPoint: LatLng, endPoint: LatLng): Float {
        val latDiff: Double = Math.abs(startPoint.latitude - endPoint.latitude)
        val lngDiff: Double = Math.abs(startPoint.longitude - endPoint.longitude)

        return if (startPoint.latitude < endPoint.latitude && startPoint.longitude < endPoint.longitude) {
            Math.toDegrees(atan(lngDiff / latDiff)).toFloat()
        } else if (startPoint.latitude >= endPoint.latitude && startPoint.longitude < endPoint.longitude) {
            (90 - Math.toDegrees(atan(lngDiff / latDiff)) + 90).toFloat()
        } else if (startPoint.latitude >= endPoint.latitude && startPoint.longitude >= endPoint.longitude) {
            (Math.toDegrees(atan(lngDiff / latDiff)) + 180).toFloat()
        } else if (startPoint.latitude < endPoint.latitude && startPoint.longitude >= endPoint.longitude) {
            (90 - Math.toDegrees(atan(lngDiff / latDiff)) + 270).toFloat()
        } else -1f
    }

    /**
     * Returns the index of the point nearest targetLatLng by ParseGeoPoint distance; a null or
     * empty list returns 0.
     */
    fun findNearestIndex(
        list: ArrayList<LatLng>?,
        targetLatLng: LatLng
    ): Int {
        // res is seeded with the first element, so its distance is the first best.
        var res: LatLng? = null
        if (list != null) {
            for (elem in list) {
                res = elem
                break
            }
            if (res != null) {
                val closestGeoPoint = ParseGeoPoint(res.latitude, res.longitude)
                var closestDistance: Double = closestGeoPoint.distanceInKilometersTo(ParseGeoPoint(targetLatLng.latitude, targetLatLng.longitude))
                for (point in list) {
                    val geopoint = ParseGeoPoint(point.latitude, point.longitude)
                    val geopointDistance: Double = geopoint.distanceInKilometersTo(ParseGeoPoint(targetLatLng.latitude, targetLatLng.longitude))
                    // The strict comparison keeps the earliest point when two distances tie.
                    if (closestDistance.compareTo(geopointDistance) > 0) {
                        res = point
                        closestDistance = geopointDistance
                    }
                }
            }
        }
        // indexOf returns the first element equal to res, so among duplicate coordinates the first
        // copy's index wins.
        return if (list != null && res != null) list.indexOf(res) else 0
    }

    /**
     * Looks up a drawable named ic_map_car_ or ic_map_motorcycle_ followed by the lower-cased
     * colour; "Cinza" with isCar true looks for ic_map_car_cinza. A null or false isCar picks the
     * motorcycle name.
     */
    fun getCarResourceByColor(context: Context, color: String, isCar: Boolean? = false): Int {
        Log.d("RideInProgressActivity", "getResourceCarByColor: color:" + color)
        var id = context.resources.getIdentifier("ic_map_" + (if (isCar == true) "car_" else "motorcycle_") + color.lowercase(), "drawable", context.packageName)
        // getIdentifier returns 0 when no resource matches, so an unknown colour falls back to the
        // grey icon of the same kind.
        if (id == 0) {
            id = if (isCar == true) {
                R.drawable.ic_map_car_grey
            } else {
                R.drawable.ic_map_motorcycle_grey
            }
        }
        return id
    }

    /**
     * Builds, without starting, an animator that counts from 0 to 100 at constant speed over 4
     * seconds; the caller attaches listeners and calls start.
     */
    fun createProgressAnimator(): ValueAnimator {
        val progressAnimato = ValueAnimator.ofInt(0, 100)
        progressAnimato.interpolator = LinearInterpolator();
        progressAnimato.duration = 4_000
        return progressAnimato
    }
}
