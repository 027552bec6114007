/*
 * Runs the passenger's screen for a ride in progress. It loads the ride and the driver's profile,
 * keeps the driver card and map up to date, and reacts to local broadcasts about status changes by
 * moving to rating, Pix payment, the main screen or an in-ride layout. onCreate picks how the ride
 * is obtained: a query by the id in the intent, or a restore from the local datastore plus the
 * session's stored status. Each callback then sets the inherited ride field, resolves the service
 * through loadRideCompany, fills the card through loadRideView, and applies the status through
 * verifyRaceStatus. The session manager and the static isRaceScreenOpen and instance fields carry
 * state shared with other screens and the presenter.
 */
package com.galnodor.ui.ride.rideinprogress;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkManager;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.chip.Chip;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.galnodor.R;
import com.galnodor.core.ChatManager;
import com.galnodor.core.LogManager;
import com.galnodor.data.PassengerPreferences;
import com.galnodor.data.RideStatus;
import com.galnodor.data.SettingEntry;
import com.galnodor.data.SnappyDataStore;
import com.galnodor.data.db.AppRoomDatabase;
import com.galnodor.models.Driver;
import com.galnodor.models.Installation;
import com.galnodor.models.PaymentMethods;
import com.galnodor.models.Ride;
import com.galnodor.services.ForegroundService;
import com.galnodor.ui.chat.ChatActivity;
import com.galnodor.ui.driverdetails.DriverDetailsActivity;
import com.galnodor.ui.main.MainActivity;
import com.galnodor.ui.pix.PixActivity;
import com.galnodor.ui.ride.rating.RatingActivity;
import com.galnodor.utils.AppUtils;
import com.galnodor.utils.CarColor;
import com.galnodor.utils.ParseKeys;
import com.galnodor.workers.SyncRideManager;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public class TrafficCorrida extends RideInProgressActivity {
    private final String LOG_TAG = "TrafficRace";

    /**
     * Status object id that onDriverFetched and onDriverStatusChecked treat as "driver is still on
     * an active ride". Any other non-empty id reported by getDriverStatus stops the status
     * polling.
     */
    private final String DRIVER_ACTIVE_STATUS_ID = "GhrjUdf9M8";
    /**
     * Request code passed to AppUtils.callPhone. onRequestPermissionsResult matches it to retry
     * callDriver once the permission is granted.
     */
    private final int LOCATION_PERMISSION_REQUEST = 20;

    /**
     * Field of the getDriver result that holds the driver's installation object, read in
     * onDriverFetched to build installationInfo for the chat.
     */
    public static final String INSTALLATION_KEY = "installation";

    /**
     * Both keys must be present on the installation object. Otherwise the Installation is built
     * with null device type and version.
     */
    private final String DEVICE_TYPE_KEY = "deviceType";
    private final String APP_VERSION_KEY = "appVersion";

    /**
     * Set true in onCreate and onResume and false in onDestroy. Being public and static, it can be
     * read from outside to tell whether this screen is open.
     */
    public static boolean isRaceScreenOpen = false;

    /**
     * Non-null only while the first cancel confirmation exists. showCancellationDialog and
     * showNoDriverDialog refuse to open while it is set, and both button handlers reset it to
     * null.
     */
    private AlertDialog confirmCancelDialog = null;
    private AlertDialog secondCancelDialog;
    private AlertDialog noDriverDialog = null;

    /**
     * animationIndex, lastCarAnimationIndex, nextAnimationIndex and needRequestDirections are only
     * copied into and out of the saved instance state in this class.
     */
    private int animationIndex;
    private int lastCarAnimationIndex;

    private int nextAnimationIndex;
    private boolean needRequestDirections;

    /**
     * Set when the passenger acknowledges the ride-cancelled dialog, just before the screen moves
     * to MainActivity.
     */
    private boolean rideCanceledByDriver = false;

    private NotificationManager notificationManager;
    private AlertDialog waitingDialog;
    /**
     * Points at the latest created screen, assigned in onCreate.
     */
    public static TrafficCorrida instance;

    private final int RESERVED_REQUEST_CODE = 21;

    /**
     * Becomes true in onPassengerBoarded and false when verifyRaceStatus handles a pre-boarding
     * status. bindDriverInfo reads it to skip the driver info dialog once the passenger is on
     * board.
     */
    public boolean passengerBoarded = false;
    private boolean isRouteRequested = false;

    private TextView driverNameText;
    private TextView plateModelText;
    private TextView plateText;
    private ImageView driverPhotoView;
    private TextView ratingText;
    private TextView paymentMethodText;
    private ImageView vehicleImageView;

    /**
     * Driver data cached from the last getDriver result. loadRideView reuses it to rebind the card
     * without another network call, and several of these fields survive recreation through the
     * saved state.
     */
    private String driverFirstName;
    private String vehicleModelPlate;
    private String driverPhotoUrl;
    private String paymentMethod;
    private String averageRating;
    private List<HashMap<String, String>> driverDocuments;
    /**
     * finishedRidesCount comes from avaliacao.finished. driverTenureMonths is the number of
     * calendar months since the driver record was created, computed by monthsSinceCreated.
     */
    private int finishedRidesCount;
    private int driverTenureMonths;
    private String driverPhone;
    private String vehiclePlate;

    private CardView chatCard;
    private CardView secondaryActionCard;
    private ConstraintLayout driverCardLayout;
    private CardView callCard;

    /**
     * Static, so the value is shared by every instance. It is only read from and written back to
     * the saved instance state.
     */
    private static String encodedPolyline;
    private String driverId;
    private Installation installationInfo;

    private LinearLayout rideStatusLayout;
    private TextView statusText;
    private TextView etaText;

    private PassengerPreferences sessionPreferences;
    private Handler handler;
    /**
     * Created together with handler in registerNetworkCallback. Both are nulled once the driver
     * leaves the active status, which stops networkCallback from scheduling further checks.
     */
    private Runnable driverStatusPoller;

    private Animator carAnimator;
    private int animationDuration;

    private SnappyDataStore localDataStore;
    private HashMap<String, String> driverRequestParams;
    private ProgressDialog loadingDialog;
    private boolean isChatOpening;
    /**
     * Limits onDriverFetched to a single fallback reload after a failed getDriver call, so a
     * failing call cannot retry forever.
     */
    private boolean driverFetchRetried = false;

    /**
     * Used only when a ride reaches the accepted status, to enqueue the background ride sync.
     */
    private final WorkManager workManager = WorkManager.getInstance(this);
    private SlidingUpPanelLayout slidingPanel;

    /**
     * Dispatches each local broadcast registered in onCreate by its action string. Each branch
     * returns, so only the first matching action runs.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored rather than compared.
            if (action == null) {
                return;
            }

            if (action.equals("ACTION_NEW_MESSAGE_CHAT")) {
                Log.d(LOG_TAG, "broadcastReceiver ACTION_NEW_MESSAGE_CHAT");
                // A new chat message opens the contact dialog (useDialog true) instead of going
                // straight to ChatActivity.
                openChat(true);
                return;
            }

            if (action.equals(ParseKeys.BROADCAST_STATUS_CANCELADA)) {
                showRideCancelledDialog();
                return;
            }

            if (action.equals(ParseKeys.BROADCAST_STATUS_EMCORRIDA)) {
                // Switches the screen into in-ride mode, then clears the inherited
                // polylineIsUpdating flag.
                onPassengerBoarded();
                polylineIsUpdating = false;
                return;
            }

            if (action.equals(ParseKeys.BROADCAST_STATUS_FINALIZADA)) {
                Log.d(LOG_TAG, "broadcastReceiver BROADCAST_STATUS_FINALIZADA");
                openRatingScreen();
                return;
            }

            if (action.equals(ParseKeys.BROADCAST_PIX_PAYMENT)) {
                Log.d(LOG_TAG, "broadcastReceiver BROADCAST_PIX_PAYMENT");

                // If the extra is missing, the total defaults to -1. That value is passed
                // unchanged to PixActivity as ridePrice.
                double value = intent.getDoubleExtra("total", -1);
                String rideId = intent.getStringExtra("rideId");
                openPixPayment(rideId, value);
                return;
            }

            if (action.equals(ParseKeys.BROADCAST_STATUS_EMBARCANDO)) {
                // The boarding status is stored before the dialog is shown. bindDriverInfo and
                // onCreate read it later to decide whether to show the driver dialog or the
                // waiting dialog.
                getApp().getSessionManager().storeRideValue(RideStatus.STATUS_BOARDING);
                showWaitingForDriverDialog();

                // The boarding fee check runs only while no boarding timer exists, so repeated
                // boarding broadcasts do not start another check.
                if (boardingTimer == null) {
                    presenter.checkBoardingFeeIsActive();
                }
                return;
            }

            if (action.equals("DRIVER_LOCATION_UPDATE")) {
                showCompleted();
                // Missing coordinates or rotation fall back to 0.
                showPosition(
                        intent.getDoubleExtra("lat", 0),
                        intent.getDoubleExtra("lng", 0),
                        intent.getDoubleExtra("rotation", 0));
                return;
            }

            if (action.equals("CONNECTION_CHANGED")) {
                // A connected state calls showCompleted and a disconnected one calls showArrived;
                // without the extra, false is assumed.
                if (intent.getBooleanExtra("isConnected", false)) {
                    showCompleted();
                } else {
                    showArrived();
                }
            }
        }
    };

    /**
     * On success it replaces ride with the fresh copy, stores its status id in the session and
     * applies that status. On error it only prints the trace and leaves the current ride as it
     * was.
     */
    private void onRaceRefreshed(ParseObject raceObj, ParseException e) {
        if (e == null) {
            ride = (Ride) raceObj;
            getApp().getSessionManager().storeRideValue(ride.getParseObject(ParseKeys.KEY_STATUS).getObjectId());
            verifyRaceStatus(ride.getParseObject(ParseKeys.KEY_STATUS).getObjectId());
            return;
        }
        e.printStackTrace();
    }

    /**
     * Same as onRaceRefreshed, but for a ride looked up by the stored id. It also resolves the
     * service and fills the driver card before the status is applied. Errors are ignored.
     */
    private void onRideLoadedById(ParseObject raceObj, ParseException e) {
        if (e == null) {
            ride = (Ride) raceObj;
            loadRideCompany();
            getApp().getSessionManager().storeRideValue(ride.getParseObject(ParseKeys.KEY_STATUS).getObjectId());
            loadRideView(false);
            verifyRaceStatus(ride.getParseObject(ParseKeys.KEY_STATUS).getObjectId());
        }
    }

    /**
     * Reads the getDriverStatus response shaped as {"status": {"id": ...}}. An id equal to
     * DRIVER_ACTIVE_STATUS_ID, or an empty one, changes nothing. Any other id clears the inherited
     * destination and drops the poller and handler, so networkCallback no longer reschedules.
     */
    private void onDriverStatusChecked(HashMap map, ParseException e) {
        if (e == null) {
            if (map.containsKey("status")) {
                Log.d(LOG_TAG, "verifyDriverStatus: " + String.valueOf(map));
                HashMap status = (HashMap) map.get("status");

                if (status.containsKey("id")) {
                    String str = String.valueOf(status.get("id"));
                    // Driver is no longer on an active ride: stop polling its status
                    if (!str.isEmpty() && !str.equals(DRIVER_ACTIVE_STATUS_ID)) {
                        super.clearDestination();

                        driverStatusPoller = null;
                        handler = null;
                    }
                }
            }
        }
    }

    /**
     * Needs a stored chat id, which is set from the ride's chat pointer. The flag is set and
     * cleared within the same call. With useDialog true the inherited contact dialog opens; with
     * false, ChatActivity starts directly.
     */
    private void openChat(boolean useDialog) {
        Log.d(LOG_TAG, "openChat: ");
        boolean hasStoredId = getApp().getSessionManager().getStoredId() != null;
        if (hasStoredId && !isChatOpening) {
            isChatOpening = true;
            Driver driver = new Driver();
            driver.setPhoneNumber(driverPhone);
            driver.setName(driverFirstName);
            driver.setPhotoUrl(driverPhotoUrl);
            driver.setInstallation(installationInfo);

            if (useDialog) {
                super.showContactDriverDialog(driver);
            } else {
                startActivity(ChatActivity.Companion.newIntent(this, driver));
            }
            isChatOpening = false;
        }
    }

    /**
     * Builds a Driver from the cached fields for DriverDetailsActivity. The rating is parsed from
     * the cached string only when one exists, and driverTenureMonths is passed through
     * setRatingCount.
     */
    private void openDriverDetails() {
        Log.d(LOG_TAG, "openDriverDetails: ");
        Driver driver = new Driver();
        driver.setPhoneNumber(driverPhone);
        driver.setName(driverFirstName);
        driver.setPhotoUrl(driverPhotoUrl);

        if (averageRating != null) {
            driver.setRating(Double.valueOf(averageRating));
        }

        driver.setRideCount(finishedRidesCount);
        driver.setRatingCount(driverTenureMonths);

        // Keeps only the driver's license, criminal record and vehicle document entries, each
        // keyed by its type with its situation as value. For example, [{type: driversLicense,
        // situation: s1}, {type: other, situation: s2}] becomes {driversLicense: s1}.
        HashMap driverExtras = new HashMap();
        if (driverDocuments != null) {
            for (HashMap<String, String> hashMap : driverDocuments) {
                try {
                    String docType = hashMap.get("type");
                    // An entry missing either field throws here. The catch below prints it and
                    // moves on to the next document.
                    Objects.requireNonNull(docType);
                    String situation = hashMap.get("situation");
                    Objects.requireNonNull(situation);
                    byte docKind = -1;
                    // The switch matches on the string hash and then confirms with equals. docKind
                    // therefore stays -1 for any type other than the three names checked.
                    switch (docType.hashCode()) {
                        case -1190775690:
                            if (docType.equals("driversLicense")) {
                                docKind = 0;
                                break;
                            }
                            break;
                        case -295774105:
                            if (docType.equals("vehicleDocument")) {
                                docKind = 2;
                                break;
                            }
                            break;
                        case 1124089492:
                            if (docType.equals("criminalRecord")) {
                                docKind = 1;
                                break;
                            }
                            break;
                    }
                    if (docKind == 0 || docKind == 1 || docKind == 2) {
                        driverExtras.put(docType, situation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        driver.setExtras(driverExtras);

        startActivity(DriverDetailsActivity.Companion.createIntent(this, driver));
    }

    /**
     * Ends the ride flow. It hides the second-ride button, drops the waiting dialog, stops the
     * foreground service and replaces this screen with RatingActivity.
     */
    private void openRatingScreen() {

        super.hideSecondRaceButton();

        Log.d(LOG_TAG, "startRatingActivity");

        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }

        LogManager.INSTANCE.logEvent("race_ended", new HashMap<>());

        ForegroundService.Companion.stop(this);
        Intent intent = new Intent(this, RatingActivity.class);

        String lastRideId = getApp().getSessionManager().getLastRideId();
        // Prefers the loaded ride's id and falls back to the last ride id stored in the session
        // when no ride is loaded.
        intent.putExtra("idCorrida", ride != null ? ride.getObjectId() : lastRideId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
        finish();
    }

    private void showSecondCancellationDialog() {
        Log.d(LOG_TAG, "secondCancellationDialog: ");

        // Building a dialog on a finishing or destroyed activity would fail, so the call does
        // nothing in that state.
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultDialogTheme);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.text_taxa_cancelamento_corrida_titulo));

            // The message is set only when a cancellation fee is configured; otherwise the dialog
            // shows the title and buttons alone.
            if (getApp().getSessionManager().getLocalConfig().hasCancellationFee()) {
                Object[] args = {getApp().getSessionManager().getLocalConfig().getCancellationFee()};
                // For example, a currency of "R$" and a fee of 5.5 give "R$ 5.50". String.format
                // uses the default locale, so the decimal separator can be a comma.
                String cancellationPrice = sessionPreferences.getCountryConfig().getCurrency() + " " + String.format("%.2f", args);
                // A discount of exactly 0.0 selects the plain fee message. Any other value is
                // inserted into the discount message as its string form.
                if (getApp().getSessionManager().getLocalConfig().getCancellationDiscount() == 0.0d) {
                    builder.setMessage(getString(R.string.text_taxa_cancelamento_corrida_ok, cancellationPrice));
                } else {
                    builder.setMessage(getString(R.string.text_taxa_cancelamento_corrida_com_desconto, cancellationPrice, String.valueOf(getApp().getSessionManager().getLocalConfig().getCancellationDiscount())));
                }
            }

            builder.setPositiveButton(getString(R.string.btn_confirmar_uppercase), (dialog, id) -> onCancelRideConfirmed(dialog, id));

            builder.setNegativeButton(getString(R.string.btn_nao), (dialog, id) -> onSecondCancelDismissed(dialog, id));

            secondCancelDialog = builder.create();
            secondCancelDialog.show();
        }
    }


    /**
     * Held as fields so that each bindDriverInfo call sets the same listener instance again.
     */
    private View.OnClickListener driverCardClickListener = view -> onDriverCardClicked(view);
    private View.OnClickListener statusPanelClickListener = view -> onStatusPanelClicked(view);
    private View.OnClickListener callClickListener = view -> onCallClicked(view);
    private View.OnClickListener secondaryClickListener = view -> onSecondaryClicked(view);
    private View.OnClickListener chatClickListener = view -> onChatClicked(view);

    /**
     * Fills the driver card and shares the driver with ChatManager. Unless the passenger has
     * boarded or the stored status is boarding, it also opens the driver info dialog.
     */
    private void bindDriverInfo(String driverName,
                                String vehicleModel,
                                String driverImageUrl,
                                String rating,
                                String plateNumber) {

        if (driverName != null) {
            // Only the first word is shown, for example "First Last" becomes "First". A null name
            // is passed to setText unchanged.
            String[] nameParts = driverName.split(" ");
            if (nameParts.length > 0) {
                driverName = nameParts[0];
            }
        }

        driverNameText.setText(driverName);
        driverCardLayout.setOnClickListener(driverCardClickListener);

        plateModelText.setText(vehicleModel);

        // The plate view is only made visible here and is never hidden again by this method.
        if (plateNumber != null) {
            plateText.setText(plateNumber);
            plateText.setVisibility(View.VISIBLE);
        }

        final Driver tempDriver = new Driver();
        tempDriver.setPhotoUrl(driverImageUrl);
        tempDriver.setName(driverName);
        tempDriver.setPhoneNumber(driverPhone);
        ChatManager.INSTANCE.setSession(tempDriver);

        // A rating longer than one character is parsed and shown with two decimals, for example
        // "4.8667" becomes "4.87". A one-character value such as "5" is shown as it is. A string
        // that does not parse as a number throws.
        if (rating != null) {
            if (rating.length() > 1) {
                ratingText.setText(String.format("%.2f", Double.parseDouble(rating)));
            } else {
                ratingText.setText(rating);
            }
        }

        // The marker icon can only change once a color, a driver marker and the map all exist. The
        // car picture additionally needs the service resource provider.
        if (markerIconUrl != null && driverMarker != null && map != null) {
            BitmapDescriptor icon = resolveMarkerIcon();
            if (icon != null) {
                driverMarker.setIcon(icon);
            }
            if (resourceProvider != null) {
                Drawable carIcon = super.getCategoryDrawable(markerIconUrl, resourceProvider);
                if (carIcon != null) {
                    vehicleImageView.setImageDrawable(carIcon);
                }
            }
        }

        // Glide.with rejects a destroyed activity, so no image is loaded once the screen is going
        // away. Without a photo URL, a default rider drawable is shown.
        if (!isFinishing() && !isDestroyed()) {
            if (driverImageUrl != null) {
                super.loadProfileImage(driverImageUrl);
            } else {
                com.bumptech.glide.Glide.with(this).load(R.drawable.ic_motorcycle_rider).circleCrop().into(driverPhotoView);
            }
        }

        // The stored ride value must be non-null here, since equals is called on it.
        String lastStatus = getApp().getSessionManager().getStoredRideValue();
        if (passengerBoarded || lastStatus.equals(RideStatus.STATUS_BOARDING)) {
            return;
        }
        showDriverInfoDialog(driverFirstName, driverPhotoUrl, vehicleModelPlate, vehiclePlate);
    }

    /**
     * Creates the waiting dialog once and reuses it. The route is refreshed only when the dialog
     * is actually shown, while the route view is reset on every call.
     */
    private void showWaitingForDriverDialog() {

        super.hideSecondRaceButton();

        if (waitingDialog == null) {
            waitingDialog = new AlertDialog.Builder(this).create();
            waitingDialog.setCancelable(false);
            waitingDialog.setTitle(getResources().getString(R.string.taxista_uppercase));

            String statusMessage;
            if (resourceProvider != null) {
                statusMessage = resourceProvider.textFor(R.array.waiting_for_driver_messages);
            } else {
                // Without a resource provider, the fifth entry of the array is used, so the array
                // must hold at least five entries.
                statusMessage = getResources().getStringArray(R.array.waiting_for_driver_messages)[4];
            }

            waitingDialog.setMessage(statusMessage);
            waitingDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                    getString(R.string.btn_entendi_uppercase),
                    (dialog, which) -> onWaitingDismissed(dialog, which));
        }

        if (!isFinishing() && !isDestroyed() && !waitingDialog.isShowing()) {
            waitingDialog.show();
            super.refreshRoute();
        }

        resetRouteView();
    }

    /**
     * Looks for the ride id in the intent extra, then the loaded ride, then the session's last
     * ride id. An id found in the intent or the ride is saved as the new last ride id. It then
     * starts the foreground service and asks the presenter to load that ride.
     */
    private void resolveRideId() {
        String rideId = getIntent().getStringExtra("idCorrida");
        if (rideId == null && ride != null) {
            rideId = ride.getObjectId();
        }
        if (rideId == null) {
            rideId = getApp().getSessionManager().getLastRideId();
        } else {
            getApp().getSessionManager().setLastRideId(rideId);
        }

        super.startRideForegroundService();
        presenter.loadRide(rideId);
    }

    /**
     * Same shutdown steps as openRatingScreen, but it opens PixActivity with the ride id and
     * price.
     */
    private void openPixPayment(String rideId, Double total) {
        Log.d(LOG_TAG, "startPixActivity");

        LogManager.INSTANCE.logEvent("race_ended", new HashMap<>());

        ForegroundService.Companion.stop(this);
        Intent intent = new Intent(this, PixActivity.class);

        // A missing id is replaced by the loaded ride's id when there is one, otherwise by the
        // session's last ride id.
        if (rideId == null) {
            rideId = getApp().getSessionManager().getLastRideId();
            if (ride != null) {
                rideId = ride.getObjectId();
            }
        }

        intent.putExtra("rideId", rideId);
        intent.putExtra("ridePrice", total);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the "heading to you" text and removes both route polylines. It then parks the driver
     * marker and refits the map. When there is no driver marker, it returns before the bounds
     * update.
     */
    private void resetRouteView() {
        String statusMessage;
        if (resourceProvider != null) {
            statusMessage = resourceProvider.textFor(R.array.heading_to_you_messages);
        } else {
            statusMessage = getResources().getStringArray(R.array.heading_to_you_messages)[4];
        }

        statusText.setText(statusMessage);
        if (!getApp().getSessionManager().getLocalConfig().isEtaEnabled()) {
            etaText.setVisibility(View.GONE);
        }

        if (grayPolyline != null) grayPolyline.remove();
        if (routePolyline != null) routePolyline.remove();
        if (driverMarker == null) return;

        // With no route points, the marker is placed 50 meters from the user marker at heading 0
        // (north). Otherwise it sits on the last route point.
        if (routePoints == null || routePoints.size() <= 0) {
            if (userMarker != null) {
                LatLng point = userMarker.getPosition();
                driverMarker.setPosition(SphericalUtil.computeOffset(point, 50, 0));
            }

        } else {
            LatLng point = routePoints.get(routePoints.size() - 1);
            driverMarker.setPosition(point);
        }

        updateMapBounds();
    }


    private void showDefaultStatus() {
        String statusMessage;
        if (resourceProvider != null) {
            statusMessage = resourceProvider.textFor(R.array.arrived_default_messages);
        } else {
            statusMessage = getResources().getStringArray(R.array.arrived_default_messages)[4];
        }
        statusText.setText(statusMessage);
    }

    /**
     * Refreshes the status from the server. A loaded ride is fetched again; otherwise the ride is
     * queried by the stored last ride id. Both paths end in verifyRaceStatus.
     */
    private void verifyRaceOnCloud() {
        Log.d(LOG_TAG, "verifyCloudRaceStatus ride:" + (ride != null));

        if (ride != null) {
            ride.fetchInBackground((object, e) -> onRaceRefreshed(object, e));
        } else {

            String lastRideId = getApp().getSessionManager().getLastRideId();
            ParseQuery<ParseObject> query = ParseQuery.getQuery(ParseKeys.CLASS_RIDE);

            // The service is included only when the vehicle is still unknown, so loadRideCompany
            // can build it from the same response.
            if (vehicle == null) {
                query.include(ParseKeys.KEY_SERVICE);
            }
            query.getInBackground(lastRideId, (obj, e) -> onRideLoadedById(obj, e));
        }
    }

    /**
     * Calls the getDriverStatus cloud function for the current driverId. A synchronous exception
     * from the call is printed and no check is scheduled.
     */
    private void checkDriverStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("driverId", driverId);
        try {
            ParseCloud.callFunctionInBackground("getDriverStatus", params,
                    (HashMap r, ParseException e) -> onDriverStatusChecked(r, e));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a status id to the screen. It returns at once when no ride is loaded, which is the
     * case when onCreate calls it before any restore completes.
     */
    private void verifyRaceStatus(String localRaceStatus) {
        Log.d(LOG_TAG, "verifyRaceStatus: status:" + localRaceStatus);
        if (ride == null) {
            return;
        }

        // The second-ride alert needs all three: the accepted status, the segunda_corrida key and
        // that key set to true. Every other case hides the button.
        if ((localRaceStatus.equalsIgnoreCase(RideStatus.STATUS_ACCEPTED)) && (ride.containsKey("segunda_corrida")) && (ride.getBoolean("segunda_corrida"))) {
            super.showSecondRaceAlert();
        } else {
            super.hideSecondRaceButton();
        }

        // Any status other than finished or cancelled reloads the ride through resolveRideId,
        // which also keeps the foreground service running.
        if (!localRaceStatus.equalsIgnoreCase(RideStatus.STATUS_FINISHED) && !localRaceStatus.equalsIgnoreCase(RideStatus.STATUS_CANCELLED)) {
            resolveRideId();
        }

        if (localRaceStatus.equalsIgnoreCase(RideStatus.STATUS_FINISHED)) {
            Log.d(LOG_TAG, "verifyRaceStatus startRatingActivity:");
            openRatingScreen();

        } else if (localRaceStatus.equalsIgnoreCase(RideStatus.STATUS_IN_RIDE)) {
            onPassengerBoarded();

            // The driver dialog reappears during the ride only when confirmation codes are in use
            // and a code is stored.
            if (getApp().getSessionManager().getUseOfConfirmationCode() && !getApp().getSessionManager().getRideConfirmationCode().equals("")) {
                showDriverInfoDialog(driverFirstName, driverPhotoUrl, vehicleModelPlate, vehiclePlate);
            }
        } else if (localRaceStatus.equalsIgnoreCase(RideStatus.STATUS_CANCELLED)) {

            ForegroundService.Companion.stop(this);
            showRideCancelledDialog();

        } else {
            // Every remaining status (accepted, boarding and others) falls here. The chat listener
            // is started and the passenger is marked as not yet boarded.
            if (localRaceStatus.equalsIgnoreCase(RideStatus.STATUS_ACCEPTED)) {
                SyncRideManager.INSTANCE.enqueueSyncRide(workManager);
            }

            if (localRaceStatus.equalsIgnoreCase(RideStatus.STATUS_BOARDING)) {
                showWaitingForDriverDialog();
            }

            ChatManager.INSTANCE.initListener(
                    getApp().getSessionManager(),
                    getApp().getSessionManager().getLocalConfig().isEtaEnabled());

            passengerBoarded = false;
        }
    }

    /**
     * Builds the main-looper handler and the poll runnable, then requests any network with
     * internet access over Wi-Fi or cellular. networkCallback's onAvailable schedules the actual
     * status check.
     */
    private void registerNetworkCallback() {
        handler = new Handler(Looper.getMainLooper());
        driverStatusPoller = () -> checkDriverStatus();

        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        ConnectivityManager manager = getSystemService(ConnectivityManager.class);
        manager.requestNetwork(request, networkCallback);
    }

    private void callDriver() {
        // formatPhoneNumber returning null means there is no usable number, so the passenger gets
        // the "no number found" dialog instead of a call.
        String formatted = formatPhoneNumber(driverPhone);
        if (formatted == null) {
            showNoDriverDialog();
            return;
        }
        AppUtils.callPhone(this, formatted, LOCATION_PERMISSION_REQUEST);
    }

    private void onSecondCancelDismissed(DialogInterface dialog, int which) {
        secondCancelDialog.dismiss();
    }

    private void showCancellationDialog() {
        Log.d(LOG_TAG, "confirmCancellationDialog: ");

        // The confirmCancelDialog check keeps the dialog from opening twice while one is already
        // up. "Yes" leads to the second, fee-aware confirmation.
        if (!isFinishing() && !isDestroyed() && confirmCancelDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultDialogTheme);
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.cancelamento_title));

            String messageText;
            if (resourceProvider != null) {
                messageText = resourceProvider.textFor(R.array.cancellation_info_messages);
            } else {
                messageText = getResources().getStringArray(R.array.cancellation_info_messages)[4];
            }

            builder.setMessage(messageText);

            builder.setPositiveButton(getString(R.string.btn_sim_uppercase),
                    (dialog, which) -> onCancelConfirmed(dialog, which));

            builder.setNegativeButton(getString(R.string.btn_nao_uppercase),
                    (dialog, which) -> onCancelDismissed(dialog, which));

            confirmCancelDialog = builder.create();
            confirmCancelDialog.show();
        }
    }

    /**
     * Switches the screen to in-ride mode. It turns on tracking, clears notifications, hides the
     * cancel/status layout and the user marker, removes the pickup route, and cancels any boarding
     * timer.
     */
    private void onPassengerBoarded() {
        super.hideSecondRaceButton();
        presenter.enableRideTracking();

        LogManager.INSTANCE.logEvent("passanger_boarded", new HashMap<>());

        notificationManager.cancelAll();

        passengerBoarded = true;
        rideStatusLayout.setVisibility(View.GONE);

        if (userMarker != null) {
            userMarker.remove();
        }

        if (!getApp().getSessionManager().getLocalConfig().isEtaEnabled()) {
            if (etaText != null) {
                etaText.setVisibility(View.GONE);
            }
        }

        if (statusText != null) {
            String statusMessage;
            if (resourceProvider != null) {
                statusMessage = resourceProvider.textFor(R.array.riding_messages);
            } else {
                statusMessage = getResources().getStringArray(R.array.riding_messages)[4];
            }

            statusText.setText(statusMessage);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(statusText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        // Delivery rides keep the chat card and restart the chat listener. Other rides hide the
        // chat card once the passenger is on board.
        boolean isDelivery = vehicle != null && vehicle.isDelivery();

        if (chatCard != null && !isDelivery) {
            chatCard.setVisibility(View.GONE);
        }

        if (isDelivery) {
            ChatManager.INSTANCE.initListener(
                    getApp().getSessionManager(),
                    getApp().getSessionManager().getLocalConfig().isEtaEnabled());
        }

        if (grayPolyline != null) {
            grayPolyline.remove();
        }

        if (routePolyline != null) {
            routePolyline.remove();
        }

        // The driver marker's info window is closed so it does not stay open during the ride.
        if (driverMarker != null && driverMarker.isInfoWindowShown()) {
            driverMarker.hideInfoWindow();
        }

        LinearLayout cutterBar = (LinearLayout) findViewById(R.id.cutterBar);
        if (cutterBar != null) {
            cutterBar.setVisibility(View.GONE);
        }

        if (this.boardingTimer != null) {
            boardingTimer.cancel();
        }
    }

    private void showNoDriverDialog() {
        // Suppressed while the first cancel confirmation is open, because it checks
        // confirmCancelDialog. The "Ok" button only clears noDriverDialog.
        if (!isFinishing() && !isDestroyed() && confirmCancelDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultDialogTheme);
            builder.setCancelable(false);
            builder.setTitle(R.string.txt_atencao);
            builder.setMessage(R.string.nenhum_numero_encontrado);

            builder.setPositiveButton("Ok", (dialog, which) -> onNoDriverDismissed(dialog, which));

            noDriverDialog = builder.create();
            noDriverDialog.show();
        }
    }

    /**
     * Looks up the card, status and map panel views. onCreate calls it before any code that sets
     * visibility or listeners on these fields.
     */
    private void bindViews2() {
        driverNameText = findViewById(R.id.nomeTaxistaT);
        driverCardLayout = findViewById(R.id.cardView);
        callCard = findViewById(R.id.callCard2);
        plateModelText = findViewById(R.id.modeloTaxista);
        plateText = findViewById(R.id.placaTaxista);
        driverPhotoView = findViewById(R.id.taxistaImagem);
        ratingText = findViewById(R.id.ratingText);
        paymentMethodText = findViewById(R.id.paymentText);
        vehicleImageView = findViewById(R.id.carCar);
        slidingPanel = findViewById(R.id.sliding_layout);
        statusText = findViewById(R.id.txtStatus);
        rideStatusLayout = findViewById(R.id.statusLayout);
        etaText = findViewById(R.id.etaValue);
        secondaryActionCard = findViewById(R.id.extraCard);

        CardView cutter2 = findViewById(R.id.cutter2);
        cutter2.setOnClickListener((v) -> onTopCardClicked(v));

        chatCard = findViewById(R.id.chatCard2);
        chatCard.setOnClickListener(chatClickListener);
    }

    private void onTopCardClicked(View view) {
        super.showSecurityResources();
    }

    /**
     * Starts the getDriver cloud call with the driver's id. The result is handled by
     * onDriverFetched.
     */
    private void fetchDriverProfile() {
        Log.d(LOG_TAG, "getDriver:");

        driverRequestParams = new HashMap<>();
        driverRequestParams.put("driverID", driverId);
        ParseCloud.callFunctionInBackground("getDriver", driverRequestParams,
                (ParseObject r, ParseException e) -> onDriverFetched(r, e));
    }

    /**
     * The restore extra sends onCreate into its restore branch. NEW_TASK lets a non-activity
     * context start the screen, and SINGLE_TOP reuses an instance already on top.
     */
    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, TrafficCorrida.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(ParseKeys.EXTRA_RESTORE_RIDE, true);
        return intent;
    }

    /**
     * Counts whole calendar months and ignores days. A record created on the last day of one month
     * is one month old on the first day of the next.
     */
    private int monthsSinceCreated(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar nowCal = Calendar.getInstance();
        return (nowCal.get(Calendar.YEAR) * 12 + nowCal.get(Calendar.MONTH))
                - (calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH));
    }

    private String translateCarColor(String colorValue) {
        // A missing color maps to the generic add_car text.
        if (colorValue == null || colorValue.isEmpty()) {
            return getString(R.string.add_car);
        }

        String[] localizedColors = getResources().getStringArray(R.array.cores_carros_arrays);
        // valueOf throws IllegalArgumentException for a name that is not a CarColor constant. The
        // localized array must list colors in the same order as the enum, since its ordinal is
        // used as the index.
        CarColor color = CarColor.valueOf(colorValue);
        switch (color) {
            case Dourado:
                return localizedColors[CarColor.Dourado.ordinal()];
            case Azul:
                return localizedColors[CarColor.Azul.ordinal()];
            case Preto:
                return localizedColors[CarColor.Preto.ordinal()];
            case Verde:
                return localizedColors[CarColor.Verde.ordinal()];
            case Rosa:
                return localizedColors[CarColor.Rosa.ordinal()];
            case Prata:
                return localizedColors[CarColor.Prata.ordinal()];
            case Cinza:
                return localizedColors[CarColor.Cinza.ordinal()];
            case Branco:
                return localizedColors[CarColor.Branco.ordinal()];
            case Vermelho:
                return localizedColors[CarColor.Vermelho.ordinal()];
            case Amarelo:
                return localizedColors[CarColor.Amarelo.ordinal()];
            case Laranja:
                return localizedColors[CarColor.Laranja.ordinal()];
            case Bege:
                return localizedColors[CarColor.Bege.ordinal()];
            case Marrom:
                return localizedColors[CarColor.Marrom.ordinal()];
            case Roxo:
                return localizedColors[CarColor.Roxo.ordinal()];
            default:
                return getString(R.string.add_car);
        }
    }

    /**
     * Runs only while the service is unknown and the ride carries one. It then stores the service
     * in the session, builds the text provider and shows the default status. ride must be
     * non-null.
     */
    private void loadRideCompany() {
        if (vehicle == null && ride.has(ParseKeys.KEY_SERVICE)) {
            vehicle = AppUtils.parseService(ride.getParseObject(ParseKeys.KEY_SERVICE));
            getApp().getSessionManager().setCurrentRideService(vehicle);
            resourceProvider = AppUtils.createStrategy(getBaseContext(), vehicle);
            showDefaultStatus();
        }
    }

    /**
     * The first dialog is dismissed and cleared before the second opens, so the guard in
     * showCancellationDialog works again later.
     */
    private void onCancelConfirmed(DialogInterface dialog, int which) {
        if (confirmCancelDialog != null) {
            confirmCancelDialog.dismiss();
            confirmCancelDialog = null;
        }
        showSecondCancellationDialog();
    }

    private void onCancelDismissed(DialogInterface dialog, int which) {
        if (confirmCancelDialog != null) {
            confirmCancelDialog.dismiss();
            confirmCancelDialog = null;
        }
    }

    private void onNoDriverDismissed(DialogInterface dialog, int which) {
        noDriverDialog = null;
    }

    /**
     * Handles the getDriver cloud result. On the first error it falls back to loadRideView once,
     * which fetches again; later errors are dropped, so a failing fetch does not loop. On success it
     * fills the driver fields and binds them to the card.
     */
    private void onDriverFetched(ParseObject result, ParseException e) {
        // On the first error, loadRideView is called once more; it fetches again when no driver is
        // cached. Later errors return without doing anything.
        if (e != null) {
            if (!driverFetchRetried) {
                driverFetchRetried = true;
                loadRideView(false);
            }
            return;
        }

        Log.d(LOG_TAG, "callFunctionInBackground(getDriver) : Success!");
        if (result == null) {
            return;
        }

        // getCreatedAt must be non-null for the Calendar in monthsSinceCreated.
        driverTenureMonths = monthsSinceCreated(result.getCreatedAt());

        ParseObject driverStatus = result.getParseObject("status_condutor");
        // Only an active driver has a current destination. Its first two array values are read as
        // latitude and longitude, and then the network callback is registered, which starts the
        // status polling.
        if (driverStatus != null && driverStatus.getObjectId().equals(DRIVER_ACTIVE_STATUS_ID)) {

            JSONArray destinationCoords = result.getJSONArray("destino_corrida_atual");
            if (destinationCoords != null && destinationCoords.length() > 1) {
                try {
                    destination = new LatLng(destinationCoords.getDouble(0), destinationCoords.getDouble(1));
                    registerNetworkCallback();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }

        // Saves the driver under the current ride's id, so ride must already be loaded when this
        // result arrives.
        getApp().getSessionManager().saveDriver(result, ride.getObjectId());

        ParseGeoPoint location = result.getParseGeoPoint("localizacao");
        if (location != null) {
            setupMapIcons(location);
        }

        ParseFile photoFile = result.getParseFile("foto");
        String fullName = result.getString("nome");

        if (fullName != null) {
            String[] parts = fullName.split(" ");
            if (parts.length > 0) {
                driverFirstName = parts[0];
            } else {
                driverFirstName = fullName;
            }
        }

        driverPhone = result.getString("celular");

        // The avaliacao map must contain both averageDriver and finished. A missing value or a
        // non-integer finished count throws.
        if (result.containsKey("avaliacao")) {
            averageRating = result.getMap("avaliacao").get("averageDriver").toString();
            finishedRidesCount = Integer.parseInt((result.getMap("avaliacao").get("finished")).toString());
        }

        if (result.containsKey("docs")) {
            driverDocuments = result.getList("docs");
        }

        if (!getApp().getSessionManager().getLocalConfig().isCallHidden() && driverPhone != null) {
            callCard.setVisibility(View.VISIBLE);
        }

        // Brazilian Portuguese uses the stored color name directly. Other locales translate it
        // through translateCarColor, giving "model - localized color".
        if (sessionPreferences.getCountryConfig().getLocale().equals("pt-BR")) {
            vehicleModelPlate = result.getString("modeloMoto") + " - " + result.getString("cor_carro");
        } else {
            String carColor = result.getString("cor_carro");
            vehicleModelPlate = result.getString("modeloMoto") + " - " + translateCarColor(carColor);
        }

        vehiclePlate = result.containsKey("placa") ? result.getString("placa") : null;
        driverPhotoUrl = photoFile != null ? photoFile.getUrl() : null;

        // The stored color also selects the driver marker icon in bindDriverInfo.
        if (result.containsKey("cor_carro")) {
            markerIconUrl = result.getString("cor_carro");
        }

        if (result.containsKey(INSTALLATION_KEY)) {
            String deviceType = null;
            String appVersion = null;

            ParseObject installationObj = result.getParseObject(INSTALLATION_KEY);
            if (installationObj != null
                    && installationObj.has(DEVICE_TYPE_KEY)
                    && installationObj.has(APP_VERSION_KEY)) {
                deviceType = installationObj.getString(DEVICE_TYPE_KEY);
                appVersion = installationObj.getString(APP_VERSION_KEY);
            }

            // An Installation is created whenever the key exists, even with null fields when the
            // installation object lacks a device type or app version.
            installationInfo = new Installation(deviceType, appVersion);
        }

        // The loading dialog from onCreate is dismissed only after the card is bound, unless
        // onPause has already dropped it.
        bindDriverInfo(driverFirstName, vehicleModelPlate, driverPhotoUrl, averageRating, vehiclePlate);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Handles a fresh copy of a ride that lacked a driver pointer. When the copy has one, ride is
     * replaced and the driver profile is fetched. loadRideView runs in every case.
     */
    private void onRideFetchedForDriver(ParseObject queryResult, ParseException e) {
        if (e == null && queryResult != null && queryResult.getParseObject(ParseKeys.KEY_DRIVER) != null) {
            ride = (Ride) queryResult;
            loadRideCompany();
            driverId = ride.getParseObject(ParseKeys.KEY_DRIVER).getObjectId();
            fetchDriverProfile();
        }

        loadRideView(false);
    }

    /**
     * Re-fetches the ride before offering cancellation, so a ride cancelled in the meantime shows
     * the cancelled dialog instead.
     */
    private void onStatusPanelClicked(View view) {
        if (ride != null) {
            ride.fetchInBackground((object, e) -> onCancelStatusChecked(object, e));
        }
    }

    private void onCallClicked(View view) {
        callDriver();
    }

    private void onSecondaryClicked(View view) {
    }

    private void onChatClicked(View view) {
        openChat(false);
    }

    private void onDriverCardClicked(View view) {
        openDriverDetails();
    }

    /**
     * A ride already cancelled on the server stops the foreground service and shows the cancelled
     * dialog. Any other status opens the cancel confirmation. Fetch errors are only printed.
     */
    private void onCancelStatusChecked(ParseObject raceObj, ParseException e) {
        if (e == null) {
            if (raceObj.getParseObject("status").getObjectId().equalsIgnoreCase(RideStatus.STATUS_CANCELLED)) {

                ForegroundService.Companion.stop(this);
                showRideCancelledDialog();

            } else {
                showCancellationDialog();
            }

        } else {
            e.printStackTrace();
        }
    }

    /**
     * Handles the ride loaded by the intent's id. A failure only shows a short toast and leaves
     * the loading dialog open.
     */
    private void onRideFirstFetched(ParseObject query, ParseException e) {
        if (e != null) {
            Log.d(LOG_TAG, "Ride getFirstInBackground: fail!");
            Toast.makeText(getBaseContext(), getString(R.string.error_find_ride), 1).show();
            return;
        }

        Log.d(LOG_TAG, "Ride getFirstInBackground: success!");

        ride = (Ride) query;
        // Pix mode is stored as true only when the payment method pointer has this exact object
        // id; every other case stores false.
        boolean isPixPayment = ride.getPaymentMethod() != null && ride.getPaymentMethod().getObjectId().equals("f42a780b3c");

        if (isPixPayment) {
            getApp().getSessionManager().setUsePixInRide(true);
        } else {
            getApp().getSessionManager().setUsePixInRide(false);
        }

        loadRideCompany();

        // The chat pointer's id becomes the stored id that openChat requires.
        if (ride.getParseObject(ParseKeys.KEY_CHAT) != null) {
            getApp().getSessionManager().setStoredId(ride.getParseObject(ParseKeys.KEY_CHAT).getObjectId());
        }

        loadRideView(false);
        verifyRaceStatus(ride.getParseObject("status").getObjectId());
    }

    /**
     * Handles the locally pinned copy of the ride. If that copy exists, it fills the screen from
     * it, stores and applies its status, and syncs the stored chat id when it is missing or
     * different.
     */
    private void onRideRestored(ParseObject obj, ParseException e) {
        boolean hasStoredId;

        if (e == null && obj != null) {
            ride = (Ride) obj;
            loadRideCompany();
            loadRideView(false);

            getApp().getSessionManager().storeRideValue(ride.getStatus().getObjectId());
            verifyRaceStatus(getApp().getSessionManager().getStoredRideValue());
            if (ride.getParseObject(ParseKeys.KEY_CHAT) != null) {
                hasStoredId =
                        getApp().getSessionManager().getStoredId() == null;
                if (hasStoredId || !getApp().getSessionManager().getStoredId().equals(ride.getParseObject(ParseKeys.KEY_CHAT).getObjectId())) {
                    getApp().getSessionManager().setStoredId(ride.getParseObject(ParseKeys.KEY_CHAT).getObjectId());
                }
            }
        }

        // Runs whether or not the local lookup succeeded, so the server's status always follows
        // the local one.
        verifyRaceOnCloud();
    }

    /**
     * Clears the Pix flag and cancels through the presenter. Without a loaded ride, it builds a
     * pointer from the last ride id so the cancellation can still be sent.
     */
    private void onCancelRideConfirmed(DialogInterface dialog, int id) {
        getApp().getSessionManager().setUsePixInRide(false);

        if (ride == null) {
            ride = (Ride) ParseObject.createWithoutData(ParseKeys.CLASS_RIDE, getApp().getSessionManager().getLastRideId());
        }

        if (ride != null) {
            super.showCancelLoading();
            presenter.cancelRide(ride);
        }
    }

    /**
     * Handles the acknowledgement of the cancelled dialog. Clearing the stored flag keeps a later
     * onCreate from restoring this ride, and the saved ride setting is removed from the local
     * store before returning to MainActivity.
     */
    private void onRaceCanceledByDriver(DialogInterface dialog, int id) {
        dialog.dismiss();
        rideCanceledByDriver = true;
        super.showCompleted();
        getApp().getSessionManager().setStoredFlag(false);

        SettingEntry setting = localDataStore.getById(SettingEntry.class, ParseKeys.KEY_RIDE_SETTING);
        if (setting != null) {
            localDataStore.deleteModel(setting);
        }

        LogManager.INSTANCE.logEvent("race_canceled_driver", new HashMap<>());

        ForegroundService.Companion.stop(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }

    private void onWaitingDismissed(DialogInterface dialog, int which) {
        if (!isFinishing() && dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Fills the card from cached driver data when there is any. Otherwise it starts loading the
     * driver. The payment label and call button are refreshed on every path.
     */
    public void loadRideView(boolean isFromNoNetwork) {
        Log.d(LOG_TAG, "loadDataSetView:");

        if (driverFirstName != null && vehicleModelPlate != null) {
            bindDriverInfo(driverFirstName, vehicleModelPlate, driverPhotoUrl, averageRating, vehiclePlate);

            if (!getApp().getSessionManager().getLocalConfig().isCallHidden() && driverPhone != null) {
                callCard.setVisibility(View.VISIBLE);
            }
        } else if (!AppUtils.isNetworkAvailable(this) && !isFromNoNetwork) {
            AppUtils.showSnackbar(this, getString(R.string.need_been_connected_to_internet_msg),
                    getResources().getColor(R.color.colorGray),
                    getResources().getColor(R.color.white));
            loadRideView(true);
        } else {
            if (ride != null) {
                // A ride without a driver pointer is re-queried by the last ride id. The method
                // returns early, so the payment label waits for that result.
                if (!ride.has(ParseKeys.KEY_DRIVER)) {

                    ParseQuery<ParseObject> payload = ParseQuery.getQuery(ParseKeys.CLASS_RIDE);
                    if (vehicle == null) {
                        payload.include(ParseKeys.KEY_SERVICE);
                    }

                    payload.getInBackground(getApp().getSessionManager().getLastRideId(),
                            (pq, e) -> onRideFetchedForDriver(pq, e));
                    return;
                }

                driverId = ride.getParseObject(ParseKeys.KEY_DRIVER).getObjectId();
                fetchDriverProfile();

                // The payment label is built from the payment method's object id through
                // PaymentMethods.
                if (ride.getParseObject(ParseKeys.KEY_PAYMENT_METHOD) != null) {
                    String paymentValue = ride.getParseObject(ParseKeys.KEY_PAYMENT_METHOD).getObjectId();
                    paymentMethod = getString(R.string.payment_method,
                            getString(PaymentMethods.Companion.getPaymentNameResId(paymentValue)));
                }
            }
        }

        if (paymentMethod != null && !paymentMethod.isEmpty()) {
            paymentMethodText.setText(paymentMethod);
            paymentMethodText.setVisibility(View.VISIBLE);
        }

        if (!getApp().getSessionManager().getLocalConfig().isCallHidden() && driverPhone != null) {
            callCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the ride from the local datastore, where onDestroy and onSaveInstanceState pin it.
     */
    public void restoreRace(String rideID) {
        Log.d(LOG_TAG, "restoreRace rideI:" + rideID);

        ParseQuery<ParseObject> query = ParseQuery.getQuery(ParseKeys.CLASS_RIDE);
        query.fromLocalDatastore();
        if (vehicle == null) {
            query.include(ParseKeys.KEY_SERVICE);
        }

        query.getInBackground(rideID,
                (rideObject, e) -> onRideRestored(rideObject, e));
    }

    public void showRideCancelledDialog() {
        super.hideSecondRaceButton();
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getResources().getString(R.string.corrida_cancelada_title));

        String cancelledMessage;
        if (resourceProvider != null) {
            cancelledMessage = resourceProvider.textFor(R.array.cancelled_messages);
        } else {
            // Without a resource provider, the fourth entry of the cancelled messages array is
            // used.
            cancelledMessage = getResources().getStringArray(R.array.cancelled_messages)[3];
        }

        alertDialog.setMessage(cancelledMessage);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                getString(R.string.btn_entendi_uppercase),
                (dialog, which) -> onRaceCanceledByDriver(dialog, which));
        // The dialog is built in any case but shown only while the activity is not finishing.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate:");

        super.onCreate(savedInstanceState);

        // Sets the stored flag that the restore branch below consumes, and clears the setting
        // flag.
        getApp().getSessionManager().setSettingFlag(false);
        getApp().getSessionManager().setStoredFlag(true);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        isRaceScreenOpen = true;
        instance = this;

        setContentView(R.layout.activity_taxi_route_v3);

        IntentFilter filter = new IntentFilter();

        filter.addAction(ParseKeys.BROADCAST_STATUS_CANCELADA);
        filter.addAction(ParseKeys.BROADCAST_STATUS_EMCORRIDA);
        filter.addAction(ParseKeys.BROADCAST_STATUS_FINALIZADA);
        filter.addAction(ParseKeys.BROADCAST_PIX_PAYMENT);
        filter.addAction(ParseKeys.BROADCAST_STATUS_EMBARCANDO);

        filter.addAction("DRIVER_LOCATION_UPDATE");
        filter.addAction("CONNECTION_CHANGED");
        filter.addAction("ACTION_NEW_MESSAGE_CHAT");
        filter.addAction("STATUS_CANCELLED");

        // Registers the receiver with LocalBroadcastManager, so only broadcasts sent through it
        // inside this app reach it. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, filter);

        bindViews2();
        sessionPreferences = getApp().getSessionManager();
        // The presenter needs the session and the Room database. It must exist before
        // verifyRaceStatus or resolveRideId call into it.
        presenter = new RideInProgressPresenter(this, sessionPreferences, AppRoomDatabase.Companion.getInstance((Context) this));

        super.bindViews();

        localDataStore = SnappyDataStore.getInstance(getBaseContext());

        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // A service saved in the session by an earlier screen lets texts and the status message be
        // chosen before the ride loads.
        vehicle = getApp().getSessionManager().getCurrentRideService();
        if (vehicle != null) {
            resourceProvider = AppUtils.createStrategy(getBaseContext(), vehicle);
            showDefaultStatus();
        }

        // The status layout also handles the cancel tap, so hiding it removes the cancel entry
        // point.
        if (!getApp().getSessionManager().getLocalConfig().isCancelButtonEnabled()) {
            rideStatusLayout.setVisibility(View.GONE);
        } else {
            rideStatusLayout.setVisibility(View.VISIBLE);
        }

        if (!getApp().getSessionManager().getLocalConfig().isEtaEnabled()) {
            etaText.setVisibility(View.GONE);
        }

        if (getApp().getSessionManager().getLocalConfig().isCallHidden()) {
            callCard.setVisibility(View.GONE);
        }

        // The ride confirmation code chip appears only when codes are in use and a non-empty code
        // is stored.
        if (getApp().getSessionManager().getUseOfConfirmationCode() && !getApp().getSessionManager().getRideConfirmationCode().equals("")) {
            Chip rideCode = findViewById(R.id.rideCode);
            rideCode.setVisibility(View.VISIBLE);
            rideCode.setText(getApp().getSessionManager().getRideConfirmationCode());
        }

        callCard.setOnClickListener(callClickListener);
        secondaryActionCard.setOnClickListener(secondaryClickListener);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        MapsInitializer.initialize(getApplicationContext());

        Log.d(LOG_TAG, "onCreate has RideId :" + getIntent().hasExtra("idCorrida"));

        // Initial loading happens only on a fresh start. After recreation, onRestoreInstanceState
        // restores the ride instead.
        if (savedInstanceState == null) {

            String dialogTitle = getResources().getString(R.string.loading_values);

            String loadingMessage;
            if (resourceProvider != null) {
                loadingMessage = resourceProvider.textFor(R.array.loading_messages_map);
            } else {
                loadingMessage = getResources().getStringArray(R.array.loading_messages_map)[4];
            }

            loadingDialog = ProgressDialog.show(this, dialogTitle, loadingMessage, true);

            String action = getIntent().getAction();
            // A Pix payment intent goes straight to PixActivity and returns without loading the
            // ride. Pix ends with finish, and onPause then dismisses the loading dialog shown just
            // above.
            if (action != null && action.equals(ParseKeys.BROADCAST_PIX_PAYMENT)) {
                Log.d(LOG_TAG, "ACTION BROADCAST_PIX_PAYMENT");

                double value = getIntent().getDoubleExtra("total", -1);
                String rideId = getIntent().getStringExtra("rideId");
                openPixPayment(rideId, value);
                return;
            }

            if (getIntent().hasExtra("idCorrida")) {
                String rideID = getIntent().getStringExtra("idCorrida");
                Log.d(LOG_TAG, "onCreate RideId :" + rideID);

                // The ride is looked up by objectId in the Corrida class, with the service
                // included when it is still unknown.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Corrida");
                query.whereEqualTo("objectId", rideID);
                if (vehicle == null) {
                    query.include(ParseKeys.KEY_SERVICE);
                }

                query.getFirstInBackground((qr, e) -> onRideFirstFetched(qr, e));

            } else if (getIntent().hasExtra(ParseKeys.EXTRA_RESTORE_RIDE)
                    || getApp().getSessionManager().consumeStoredFlag()) {
                verifyRaceStatus(getApp().getSessionManager().getStoredRideValue());

                restoreRace(getApp().getSessionManager().getLastRideId());

                // A cancelled extra shows the cancelled dialog. Otherwise a true finishRace extra
                // goes straight to rating.
                if (getIntent().hasExtra(ParseKeys.EXTRA_RIDE_CANCELLED)) {
                    showRideCancelledDialog();
                } else if (getIntent().hasExtra("finishRace") && getIntent().getBooleanExtra("finishRace", false)) {
                    Log.d(LOG_TAG, "onCreate value:" + getIntent().getBooleanExtra("finishRace", false));
                    openRatingScreen();
                }
            }

            // A stored boarding status reopens the waiting dialog on a fresh start.
            if (getApp().getSessionManager().getStoredRideValue().equalsIgnoreCase(RideStatus.STATUS_BOARDING)) {
                showWaitingForDriverDialog();
            }
        }

        // Outside the saved-state check, so a recreated screen in the boarding status also checks
        // the boarding fee when no timer exists.
        if (getApp().getSessionManager().getStoredRideValue().equalsIgnoreCase(RideStatus.STATUS_BOARDING) && boardingTimer == null) {
            presenter.checkBoardingFeeIsActive();
        }

        rideStatusLayout.setOnClickListener(statusPanelClickListener);
    }

    @Override
    protected void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");

        // Pins the ride locally so restoreRace can read it on the next start.
        if (ride != null) {
            ride.pinInBackground();
        }

        isRaceScreenOpen = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        // The cancel confirmation is dismissed so it is not left attached to a destroyed window.
        if (confirmCancelDialog != null) {
            confirmCancelDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading dialog is dropped on every pause. A later getDriver success then finds it
        // null and skips the dismissal.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Retries the call only for this request code with a first result of granted. The base
        // class still receives every result.
        if (requestCode == LOCATION_PERMISSION_REQUEST &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callDriver();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Restores the cached driver fields before restoreRace, so loadRideView can rebind the card
     * without a network call. averageRating and vehiclePlate are not in the bundle, so they stay
     * null until the next getDriver result.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        Log.d(LOG_TAG, "onRestoreInstanceState");

        super.onRestoreInstanceState(savedState);

        // The ride id was saved only when a ride was loaded. Without one it is null, and
        // restoreRace queries with that.
        String rideId = savedState.getString(ParseKeys.KEY_RIDE_ID);
        Log.d(LOG_TAG, "onRestoreInstanceState rideId:" + rideId);

        driverFirstName = savedState.getString("nomeTaxistaS");
        driverPhone = savedState.getString("telTaxista");
        vehicleModelPlate = savedState.getString("placaModeloTaxista");
        markerIconUrl = savedState.getString("vehicleColor", null);
        driverPhotoUrl = savedState.getString("urlPhotoTaxista");
        paymentMethod = savedState.getString("methodPayment");

        timeText = savedState.getString("timeCar");
        distanceText = savedState.getString("distanceCarText");
        animationIndex = savedState.getInt("indexAnimation", 0);
        animationIndex = savedState.getInt("indexAnimation", 0);
        lastCarAnimationIndex = savedState.getInt("lastIndexAnimationCar", 0);

        nextAnimationIndex = savedState.getInt("nextAnimation", 0);
        needRequestDirections = savedState.getBoolean("isNeedRequestDirections", false);

        encodedPolyline = savedState.getString("polyline");

        restoreRace(rideId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRaceScreenOpen = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        Log.i(LOG_TAG, "OnSaveInstance");

        // The keys written here must match those read in onRestoreInstanceState. The ride id and
        // the local pin are written only when a ride is loaded.
        if (ride != null) {
            savedState.putString(ParseKeys.KEY_RIDE_ID, ride.getObjectId());
            ride.pinInBackground();
        }

        savedState.putString("nomeTaxistaS", driverFirstName);
        savedState.putString("telTaxista", driverPhone);
        savedState.putString("placaModeloTaxista", vehicleModelPlate);
        savedState.putString("urlPhotoTaxista", driverPhotoUrl);
        savedState.putString("methodPayment", paymentMethod);

        savedState.putString("polyline", encodedPolyline);
        savedState.putString("timeCar", timeText);
        savedState.putString("distanceCarText", distanceText);
        savedState.putInt("indexAnimation", animationIndex);
        savedState.putInt("lastIndexAnimationCar", lastCarAnimationIndex);
        savedState.putInt("nextAnimation", nextAnimationIndex);
        savedState.putBoolean("isNeedRequestDirections", needRequestDirections);

        savedState.putString("vehicleColor", markerIconUrl);

        // The route points are stored as a PolyUtil-encoded string under polyLineList. An encoding
        // failure only skips that key.
        ArrayList<LatLng> points = routePoints;
        if (points != null) {
            try {
                savedState.putString("polyLineList", PolyUtil.encode(points));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onSaveInstanceState(savedState);
    }

    /**
     * Back presses do nothing here. Within this class, the screen finishes itself in
     * openRatingScreen, openPixPayment and onRaceCanceledByDriver.
     */
    @Override
    public void onBackPressed() {
    }

    // Re-schedules the driver status check when a network becomes available
    @RequiresApi(api = 21)
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            Log.d(LOG_TAG, "onAvailable: ");

            // Each availability event removes any pending check and posts a new one after 10
            // seconds, so several events in a row lead to a single check. Nothing is posted once
            // the poller has been nulled.
            if (driverStatusPoller != null) {
                handler.removeCallbacks(driverStatusPoller);
                handler.postDelayed(driverStatusPoller, 10000);
            }
        }
    };
}
