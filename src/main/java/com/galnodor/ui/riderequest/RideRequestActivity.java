/*
 * Holds the state and map drawing shared by the ride request screens and relays the presenter's
 * view callbacks to them. The places arrive on the intent built by createIntent and are read by
 * handlePlacesIntent. onMapReady then adds the two route lines and the pins, and either draws a
 * route already in hand or asks the server for one through loadRoute. The open request lives in
 * activeRide and isSearchingState, which the searching dialog, cancellation and the accelerate
 * flow read, and which resetSearch clears along with the stored ride status. Subclasses supply
 * what happens on acceptance, cancellation, no drivers and rating, and the view callbacks delegate
 * to them.
 */
package com.galnodor.ui.riderequest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;
import com.galnodor.R;
import com.galnodor.core.RideReminderScheduler;
import com.galnodor.data.PassengerPreferences;
import com.galnodor.data.RideKt;
import com.galnodor.data.RideStatus;
import com.galnodor.data.db.AppRoomDatabase;
import com.galnodor.data.db.models.FavoriteAddress;
import com.galnodor.databinding.PriceSuggestionDialogBinding;
import com.galnodor.databinding.ServiceCardBinding;
import com.galnodor.models.Address2;
import com.galnodor.models.Ride;
import com.galnodor.ui.adapter.RadiusAdapter;
import com.galnodor.ui.base.BaseActivity;
import com.galnodor.ui.ridecancel.CancelRideActivity;
import com.galnodor.utils.AppUtils;
import com.galnodor.utils.CurrencyFormatter;
import com.galnodor.utils.TutorialSpotlight;
import com.galnodor.workers.ScheduleRideManager;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Base of the ride request screen: the map with the pins and the route, the request state shared
 * with ConfirmActivity, and the RideRequestView callbacks of RideRequestPresenter.
 */
public abstract class RideRequestActivity extends BaseActivity implements RideRequestView, OnMapReadyCallback
{
    /**
     * createIntent writes these keys and handlePlacesIntent reads them back, so both must use the
     * same names.
     */
    private static final String EXTRA_ORIGIN = "origin";
    private static final String EXTRA_DESTINATION = "destination";
    private static final String EXTRA_WAYPOINTS = "waypoints";

    /**
     * The ride being requested. It is null when no request is open, and then prepareAccelerate and
     * showCancel do nothing.
     */
    protected Ride activeRide;
    /**
     * The places start as empty objects so that the getLocation checks in the drawing code have
     * something to call before the intent is read.
     */
    protected Address2 originPin = new Address2();
    protected Address2 destinationPlace = new Address2();
    protected List<Address2> waypoints = new ArrayList<>();
    // A booking starts one hour ahead, the minimum the time picker accepts.
    protected Calendar scheduledTime = Calendar.getInstance();
    // Distance (m) and time (s) of the route; -1.0 until the estimate gives them.
    protected double savedLatitude = -1.0;
    protected double savedLongitude = -1.0;
    protected boolean hasDriverOrStatus = true;
    protected boolean isSearchingState;
    protected boolean hasToll;
    protected boolean routeReady;
    protected String expectedTime;
    protected String paymentCode;
    protected String rideMessage;
    /**
     * The last encoded route from the server. onMapReady draws from it when the route came in
     * before the map.
     */
    protected String pendingPolyline;
    /**
     * Decoded route points, kept so the route can be drawn again without decoding and included in
     * zoomToRide's bounds.
     */
    protected List<LatLng> routePoints;
    protected Polyline routePolyline;
    /**
     * Receives the same points as routePolyline in drawRoute.
     */
    protected Polyline previewPolyline;
    protected Polyline boardingPolyline;
    protected Marker originMarker;
    protected Marker suggestedMarker;
    protected Dialog searchingDialog;
    protected SupportMapFragment mapFragment;
    protected TutorialSpotlight tutorialOverlay;

    private GoogleMap map;
    /**
     * Markers of the stops and the destination. An empty list tells showRideMarkers it has yet to
     * add them.
     */
    private final List<Marker> stopMarkers = new ArrayList<>();
    private RideRequestPresenter presenter;
    /**
     * Set by prepareAccelerate and not cleared here. While it is non-null, later prepareAccelerate
     * calls are ignored and every showPrice runs it.
     */
    private Function0<Unit> onAccelerateReady;
    /**
     * The last price from showPrice and the base of the accelerate suggestions. It is 0.0 until a
     * price arrives.
     */
    private double currentPrice;

    {
        // Instance initializers run in textual order after the field initializers above, so
        // scheduledTime already holds the current time when the hour is added.
        scheduledTime.add(Calendar.HOUR_OF_DAY, 1);
    }

    /**
     * Always targets ConfirmActivity and needs a non-null source. All of the source's extras are
     * copied first, so the places put afterwards replace any extras with the same names. Waypoints
     * are copied into a new ArrayList. A null list leaves the extra out, which handlePlacesIntent
     * reads as no stops.
     */
    public static Intent createIntent(Context context, Address2 origin, Address2 destination, List<Address2> waypoints, Intent source)
    {
        Intent intent = new Intent(context, ConfirmActivity.class);
        if (source.getExtras() != null)
        {
            intent.putExtras(source.getExtras());
        }
        intent.putExtra(EXTRA_ORIGIN, origin);
        intent.putExtra(EXTRA_DESTINATION, destination);
        if (waypoints != null)
        {
            intent.putParcelableArrayListExtra(EXTRA_WAYPOINTS, new ArrayList<>(waypoints));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // handlePlacesIntent and most helpers below go through the presenter, so they may only run
        // after this onCreate.
        this.presenter = new RideRequestPresenter(this, this.getSessionManager());
        this.presenter.startRealtimeService();
    }

    private PassengerPreferences getSessionManager()
    {
        return this.getApp().getSessionManager();
    }

    // Overridden by ConfirmActivity.
    public abstract void startRatingActivity();

    public abstract void stopSearching();

    public abstract void onRequestCanceled();

    public abstract void onRideAccepted();

    public abstract void stopRaceTasks();

    protected void setupToolbar()
    {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /** Reads the places SearchActivity put on the intent (see createIntent). */
    protected void handlePlacesIntent(Intent intent)
    {
        // A missing origin keeps the current originPin. A missing destination or stop list is
        // replaced by an empty value, so the drawing and routing code never meets null.
        Address2 origin = intent.getParcelableExtra(EXTRA_ORIGIN);
        if (origin != null)
        {
            this.originPin = origin;
        }
        Address2 destination = intent.getParcelableExtra(EXTRA_DESTINATION);
        this.destinationPlace = destination != null ? destination : new Address2();
        ArrayList<Address2> stops = intent.getParcelableArrayListExtra(EXTRA_WAYPOINTS);
        this.waypoints = stops != null ? stops : new ArrayList<>();
        LatLng location = this.originPin.getLocation();
        // An origin known only by its coordinates gets its address from the reverse geocoder.
        if (this.originPin.getName() == null && location != null)
        {
            this.presenter.requestAddressByLocation(location.latitude, location.longitude, this.getSessionManager().getLocalConfig().getPlacesApiKey());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.map = googleMap;
        this.map.getUiSettings().setMapToolbarEnabled(false);
        // Both lines are created empty here, and drawRoute later gives them the same points.
        this.previewPolyline = this.map.addPolyline(new PolylineOptions().color(Color.GRAY).width(14f));
        this.routePolyline = this.map.addPolyline(new PolylineOptions().color(Color.BLACK).width(8f));
        this.routeReady = true;
        this.showRideMarkers();
        // A route that arrived before the map, as decoded points or as the server's encoded line,
        // is drawn now. Otherwise the route is requested. When routePoints is set but
        // pendingPolyline is null, drawRoute(null) reuses the points.
        if (this.routePoints != null || this.pendingPolyline != null)
        {
            this.drawRoute(this.pendingPolyline);
        }
        else
        {
            this.loadRoute();
        }
    }

    /**
     * Drops the map and the references into it so the next onMapReady builds lines and markers
     * again. Clearing originMarker and stopMarkers matters because showRideMarkers adds pins only
     * while these are empty.
     */
    protected void releaseMap()
    {
        if (this.map != null)
        {
            this.map.clear();
            this.map = null;
        }
        this.routeReady = false;
        this.routePolyline = null;
        this.originMarker = null;
        this.stopMarkers.clear();
    }

    /**
     * Turns every map gesture on or off. It does nothing before onMapReady or after releaseMap.
     */
    protected void setMapInteractive(Boolean enabled)
    {
        if (this.map != null)
        {
            this.map.getUiSettings().setAllGesturesEnabled(enabled);
        }
    }

    /** The pins of origin, stops and destination; each is added once. */
    protected void showRideMarkers()
    {
        // Before the map exists there is nothing to add to. onMapReady calls this again once the
        // map is ready.
        if (this.map == null)
        {
            return;
        }
        if (this.originMarker == null && this.originPin.getLocation() != null)
        {
            this.originMarker = this.map.addMarker(new MarkerOptions().position(this.originPin.getLocation()).title(this.originPin.getId()));
        }
        // Stops and the destination are added together, so a non-empty list skips both. If none of
        // them has a location, the list stays empty and they are tried again on the next call.
        if (this.stopMarkers.isEmpty())
        {
            for (Address2 stop : this.waypoints)
            {
                if (stop.getLocation() != null)
                {
                    this.stopMarkers.add(this.map.addMarker(new MarkerOptions().position(stop.getLocation()).title(this.getString(R.string.title_waypoint_marker))));
                }
            }
            if (this.destinationPlace.getLocation() != null)
            {
                this.stopMarkers.add(this.map.addMarker(new MarkerOptions().position(this.destinationPlace.getLocation()).title(this.destinationPlace.getId())));
            }
        }
    }

    protected void zoomToRide()
    {
        if (this.map == null)
        {
            return;
        }
        // Gathers the route points and every pin, skipping null locations.
        // LatLngBounds.Builder.build throws when nothing was included, which is why the any flag
        // guards the camera move.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        List<LatLng> points = new ArrayList<>();
        if (this.routePoints != null)
        {
            points.addAll(this.routePoints);
        }
        points.add(this.originPin.getLocation());
        points.add(this.destinationPlace.getLocation());
        for (Address2 stop : this.waypoints)
        {
            points.add(stop.getLocation());
        }
        boolean any = false;
        for (LatLng point : points)
        {
            if (point != null)
            {
                bounds.include(point);
                any = true;
            }
        }
        if (any)
        {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            // The bounds are fitted into a box as wide as the screen and half its height, padded
            // by one eighth of the width. On a 1080 by 2400 screen that is 1080 by 1200 with 135
            // px of padding.
            this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), metrics.widthPixels, metrics.heightPixels / 2, metrics.widthPixels / 8));
        }
    }

    /** Draws the encoded route, or the last known points when encoded is null. */
    protected void drawRoute(String encoded)
    {
        // A null argument keeps the previous routePoints, so the same route can be drawn again
        // after the map comes back.
        if (encoded != null)
        {
            this.routePoints = PolyUtil.decode(encoded);
        }
        // Before onMapReady the polyline is null, so the points are only kept, and onMapReady
        // draws them later.
        if (this.routePoints == null || this.routePolyline == null)
        {
            return;
        }
        this.routePolyline.setPoints(this.routePoints);
        if (this.previewPolyline != null)
        {
            this.previewPolyline.setPoints(this.routePoints);
        }
        this.zoomToRide();
    }

    /** Asks the server (cloud getPolyline) for the route through the stops and draws it. */
    protected void loadRoute()
    {
        LatLng origin = this.originPin.getLocation();
        LatLng destination = this.destinationPlace.getLocation();
        // Without both ends there is no route to ask for, and nothing is drawn.
        if (origin == null || destination == null)
        {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("lat1", origin.latitude);
        params.put("lng1", origin.longitude);
        params.put("lat2", destination.latitude);
        params.put("lng2", destination.longitude);
        if (!this.waypoints.isEmpty())
        {
            // Stops are sent as a JSON string of latitude and longitude maps. Stops without a
            // location are dropped on the way.
            params.put("waypoints", new Gson().toJson(this.toWaypointList(this.waypoints)));
        }
        ParseCloud.callFunctionInBackground("getPolyline", params, (HashMap<String, Object> result, ParseException e) ->
        {
            // An error, or an answer without overviewPolyline, leaves the map unchanged and shows
            // no message.
            if (e != null || result == null || result.get("overviewPolyline") == null)
            {
                return;
            }
            // Stored before drawing, so that onMapReady can still draw the route if the map is not
            // ready yet.
            this.pendingPolyline = result.get("overviewPolyline").toString();
            this.drawRoute(this.pendingPolyline);
        });
    }

    /** The stops as {latitude, longitude} maps, the form the server and Ride.getWaypoints read. */
    protected ArrayList<HashMap<String, Object>> toWaypointList(List<Address2> places)
    {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (Address2 place : places)
        {
            // The input order is kept, and places with no location are skipped. Three stops with
            // one unlocated give a list of two.
            if (place.getLocation() != null)
            {
                HashMap<String, Object> point = new HashMap<>();
                point.put("latitude", place.getLocation().latitude);
                point.put("longitude", place.getLocation().longitude);
                list.add(point);
            }
        }
        return list;
    }

    protected void expandSearchPanel()
    {
        // Opens the panel and asks at once about cancelling. Confirming cancels through
        // cancelRide, and declining collapses the panel again.
        SlidingUpPanelLayout panel = this.findViewById(R.id.container);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(R.string.cancel_request)
                .setMessage(R.string.ride_searching_driver_details)
                .setPositiveButton(R.string.cancel_request, (dialog, which) -> this.cancelRide())
                .setNegativeButton(R.string.back_to_page, (dialog, which) -> panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED))
                .show();
    }

    protected void cancelRide()
    {
        // onRequestCanceled runs only when the presenter calls back. Returning Unit.INSTANCE is
        // what a Kotlin function type needs from Java.
        this.presenter.cancelRequest(this.activeRide, false, () ->
        {
            this.onRequestCanceled();
            return Unit.INSTANCE;
        });
    }

    protected void resetSearch()
    {
        // Clears the open request both in memory and in the stored preferences, setting the stored
        // ride status to NONE.
        this.activeRide = null;
        this.isSearchingState = false;
        this.getSessionManager().setSettingFlag(false);
        this.getSessionManager().storeRideValue(RideStatus.NONE);
    }

    /** Called off the main thread by the request task; the presenter reports on the main thread. */
    protected void fetchPendingStatus()
    {
        // checkActiveRequest is posted to the UI thread, so it runs later, not before this method
        // returns.
        this.runOnUiThread(this.presenter::checkActiveRequest);
    }

    protected void loadPaymentMethod(String paymentMethodId, Function1<String, Unit> callback)
    {
        // A null name is dropped, so the callback runs only when a name was found, and it may
        // never run.
        this.presenter.fetchMethodName(paymentMethodId, name ->
        {
            if (name != null)
            {
                callback.invoke(name);
            }
            return Unit.INSTANCE;
        });
    }

    protected void saveFavoriteAddress(FavoriteAddress address)
    {
        // The database instance is taken with this activity as its context, and the saving itself
        // is left to the presenter.
        this.presenter.saveFavoriteAddress(AppRoomDatabase.Companion.getInstance(this), address);
    }

    /** After the price is refreshed (showPrice) the accelerate option is offered. */
    protected void prepareAccelerate(Function0<Unit> onReady)
    {
        // Without a ride, or once a callback is set, the call does nothing. Otherwise the click on
        // the accelerate area is wired and the ride is refreshed. Its price comes back through
        // showPrice, which then runs onReady.
        if (this.activeRide == null || this.onAccelerateReady != null)
        {
            return;
        }
        this.onAccelerateReady = onReady;
        this.findViewById(R.id.accelerateLayout).setOnClickListener(view -> this.showAccelerateDialog());
        this.presenter.refreshRide(this.activeRide);
    }

    private void showAccelerateDialog()
    {
        PriceSuggestionDialogBinding binding = PriceSuggestionDialogBinding.inflate(this.getLayoutInflater());
        AlertDialog dialog = new AlertDialog.Builder(this).setView(binding.getRoot()).create();
        // Three suggestions at 10, 20 and 30 percent above the last price. From 20.0 they are
        // about 22.0, 24.0 and 26.0, carrying floating-point noise such as 22.000000000000004.
        ArrayList<Double> prices = new ArrayList<>(Arrays.asList(this.currentPrice * 1.1, this.currentPrice * 1.2, this.currentPrice * 1.3));
        // A one-item array lets the adapter's lambda change the choice. It starts at the first
        // suggestion, so confirming without picking sends the 10 percent price.
        double[] chosen = {prices.get(0)};
        binding.priceSuggestionRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.priceSuggestionRecyclerView.setAdapter(new RadiusAdapter(prices, this.getSessionManager().getCountryConfig().getCurrency(), price -> chosen[0] = price));
        binding.btnNegative.setOnClickListener(view -> dialog.dismiss());
        binding.btnPositive.setOnClickListener(view ->
        {
            dialog.dismiss();
            // Rounds to two decimals: 22.000000000000004 times 100 rounds to 2200, which is sent
            // as 22.0.
            this.presenter.updateAccelerateSearch(this.activeRide, Math.round(chosen[0] * 100) / 100.0);
        });
        dialog.show();
    }

    protected void showTutorial(String page)
    {
        // Each call builds a new overlay and replaces the one kept in tutorialOverlay.
        this.tutorialOverlay = new TutorialSpotlight(this, this, this.getSessionManager());
        this.tutorialOverlay.showPageSpotlight(page, this.getLayoutInflater(), 300L);
    }

    protected void showMessageRes(int messageRes)
    {
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show();
    }

    protected void showInfoBanner(int titleRes, int messageRes)
    {
        AppUtils.showAlert(this, this.getString(titleRes), this.getString(messageRes));
    }

    protected void showTollNotice()
    {
        AppUtils.showAlert(this, this.getString(R.string.warning_label), this.getString(R.string.ride_toll_notice));
    }

    protected void showPendingAmount(String amount)
    {
        // The amount follows the country's currency and a space, and the result is placed into the
        // pendency message.
        String text = this.getSessionManager().getCountryConfig().getCurrency() + " " + amount;
        AppUtils.showAlert(this, this.getString(R.string.pending_payment_title), this.getString(R.string.pendency_format, text));
    }

    protected void showPastDateError()
    {
        AppUtils.showAlert(this, this.getString(R.string.error_attention), this.getString(R.string.scheduled_time_not_allowed));
    }

    protected void showMinimumTimeError()
    {
        AppUtils.showAlert(this, this.getString(R.string.error_attention), this.getString(R.string.scheduled_time_not_allowed));
    }

    /** A refusal from the search: tells why and gives the map back. */
    protected void showDialogAndRevealPanels(int messageRes, String detail)
    {
        // detail is passed as the format argument of messageRes. The searching dialog is closed
        // only if it is showing, and gestures are turned back on after showSearching turned them
        // off.
        AppUtils.showAlert(this, this.getString(R.string.error_attention), this.getString(messageRes, detail));
        if (this.searchingDialog != null && this.searchingDialog.isShowing())
        {
            this.searchingDialog.dismiss();
        }
        this.setMapInteractive(true);
    }

    protected void showRideInfoDialog(String name, String description, Double finalPrice, boolean isManual, String iconUrl)
    {
        ServiceCardBinding binding = ServiceCardBinding.inflate(this.getLayoutInflater());
        AlertDialog dialog = new AlertDialog.Builder(this).setView(binding.getRoot()).create();
        binding.name.setText(name);
        binding.description.setText(description);
        binding.instructions.setVisibility(View.GONE);
        // finalPrice is not read when isManual is true. Otherwise it is formatted in the country's
        // currency.
        binding.price.setText(isManual ? this.getString(R.string.price_to_be_determined)
                : CurrencyFormatter.formatCurrency(finalPrice, this.getSessionManager().getCountryConfig().getCurrency(), this));
        if (iconUrl != null)
        {
            Glide.with(this).load(iconUrl).into(binding.icon);
        }
        binding.positiveButton.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /** The booked race returned by the cloud function bookRace, as a scheduled ride. */
    protected com.galnodor.data.Ride parseBookedRace(ParseObject race)
    {
        // The race's milliseconds field becomes the ride's Date, and its origin text, destination
        // text and estimated price fill the rest.
        return new com.galnodor.data.Ride(race.getObjectId(), new Date(race.getNumber("whenToCallRaceMs").longValue()),
                race.getString("originText"), race.getString("destinyText"), race.getNumber("estimatedPrice").doubleValue());
    }

    /** Stores a booked ride, sets its reminders and start work, then tells the user. */
    protected void showBookingConfirmation(com.galnodor.data.Ride ride, Double price, Function0<Unit> onClose)
    {
        // Saving, the reminders and the start work all happen before the dialog shows, so they are
        // done even if the user never presses OK.
        AppRoomDatabase.Companion.getInstance(this).getScheduledRideDao().insert(RideKt.toEntity(ride));
        new RideReminderScheduler(this).scheduleReminders(ride.getDateText(), ride.getTimeText(), ride.getReminders());
        ScheduleRideManager.INSTANCE.scheduleRideWork(this, ride);
        String priceText = CurrencyFormatter.formatCurrency(price, this.getSessionManager().getCountryConfig().getCurrency(), this);
        // The dialog cannot be closed by back or by an outside touch, so onClose runs only through
        // OK.
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(R.string.confirmation)
                .setMessage(this.getString(R.string.ride_schedule_notification, ride.getTimeText(), ride.getDateText()) + "\n" + priceText)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> onClose.invoke())
                .show();
    }

    // ===== RideRequestView =====

    @Override
    public void showQuote(Address2 quote)
    {
        // A null result changes nothing.
        if (quote == null)
        {
            return;
        }
        // Only the address fields are copied. originPin keeps its location and its marker.
        this.originPin.setId(quote.getId());
        this.originPin.setName(quote.getName());
        this.originPin.setStreet(quote.getStreet());
        this.originPin.setNeighborhood(quote.getNeighborhood());
        this.originPin.setCity(quote.getCity());
        this.originPin.setReference(quote.getReference());
    }

    @Override
    public void showNoDrivers()
    {
        this.stopRaceTasks();
    }

    @Override
    public void showRetry()
    {
        // A retry shows the searching dialog again, reusing the one already built.
        this.showSearching();
    }

    /** The cancellation reason is asked on the cancel page, as after a ride in progress. */
    @Override
    public void showCancel()
    {
        // With no open request there is nothing to cancel, and no page opens.
        if (this.activeRide == null)
        {
            return;
        }
        Intent intent = new Intent(this, CancelRideActivity.class);
        intent.putExtra("rideId", this.activeRide.getObjectId());
        this.startActivity(intent);
    }

    @Override
    public void showClosed()
    {
        // Unlike resetSearch, activeRide and the stored ride status are kept. Only the searching
        // state and the flag are cleared.
        this.isSearchingState = false;
        this.getSessionManager().setSettingFlag(false);
    }

    @Override
    public void showSearching()
    {
        // Built once and reused. Its only button cancels the request and back cannot close it, so
        // it goes away through cancelRide's flow or showDialogAndRevealPanels.
        if (this.searchingDialog == null)
        {
            this.searchingDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setTitle(R.string.ride_searching_driver)
                    .setMessage(R.string.ride_searching_driver_details)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel_request, (dialog, which) -> this.cancelRide())
                    .create();
        }
        // Skipped while the activity finishes or the dialog already shows, so repeated retries
        // show it only once. Gestures are turned off only when it actually shows.
        if (!this.isFinishing() && !this.searchingDialog.isShowing())
        {
            this.setMapInteractive(false);
            this.searchingDialog.show();
        }
    }

    @Override
    public void showConfirmed()
    {
        this.onRideAccepted();
    }

    @Override
    public void setSubmitEnabled(boolean isEnabled)
    {
        // true hides the accelerate area and shows the success toast. false keeps the area visible
        // and shows the update error.
        this.findViewById(R.id.accelerateLayout).setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        if (isEnabled)
        {
            this.showMessageRes(R.string.success_label);
        }
        else
        {
            this.showMessageRes(R.string.error_request_ride_update);
        }
    }

    @Override
    public void showPrice(double price)
    {
        // Every price update runs onAccelerateReady once it is set, not only the first update
        // after prepareAccelerate.
        this.currentPrice = price;
        if (this.onAccelerateReady != null)
        {
            this.onAccelerateReady.invoke();
        }
    }

    @Override
    public void showBadge(int messageRes)
    {
        this.showMessageRes(messageRes);
    }
}
