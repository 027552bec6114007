/*
 * Confirms and requests a ride. fareEstimate sends origin, destination, waypoints, coupon and
 * payment method to the fareEstimateNew cloud function. onFareEstimated turns the reply into
 * Service2 objects, stores them in the local database and shows them in a tabbed ViewPager2. The
 * first tap on the request button opens a confirm panel; a later tap either books a scheduled ride
 * through bookRace or builds a Ride and saves it in RideRequestTask, which then starts a static
 * Timer running RaceStatusTask every 30 seconds. Local broadcasts, new intents and status polls
 * move the user to the ride screen, to rating or back to the confirm step. The session manager's
 * search flag, stored ride value and current ride id carry the search across screens and
 * recreation, and onCreate, onRestoreInstanceState and onDestroy read them to resume, redirect or
 * stop the foreground service.
 */
package com.galnodor.ui.riderequest;

import categories.RideCategory;

import pager.ServicesPagerAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.maps.android.PolyUtil;
import com.galnodor.MobAppsApplication;
import com.galnodor.R;
import com.galnodor.core.LogManager;
import com.galnodor.core.AppNotificationManager;
import com.galnodor.core.ParseClient;
import com.galnodor.core.PermissionManager;
import com.galnodor.data.CardType;
import com.galnodor.data.PassengerPreferences;
import com.galnodor.data.RideStatus;
import com.galnodor.data.db.AppRoomDatabase;
import com.galnodor.data.db.models.FavoriteAddress;
import com.galnodor.data.db.models.ServiceEntity;
import com.galnodor.models.Client;
import com.galnodor.models.CountryConfig;
import com.galnodor.models.DeliveryForm;
import com.galnodor.models.FlagState;
import com.galnodor.models.Flags;
import com.galnodor.models.PaymentMethods;
import com.galnodor.models.Ride;
import com.galnodor.models.Service2;
import com.galnodor.services.ForegroundService;
import com.galnodor.ui.adapter.ValueCallback;
import com.galnodor.ui.deliveries.DeliveriesActivity;
import com.galnodor.ui.main.MainActivity;
import com.galnodor.ui.ride.rating.RatingActivity;
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida;
import com.galnodor.ui.wallet.WalletActivity;
import com.galnodor.utils.AppUtils;
import com.galnodor.utils.CurrencyFormatter;
import com.galnodor.utils.DialogBuilder;
import com.galnodor.utils.FieldValidator;
import com.galnodor.utils.MaskUtils;
import com.galnodor.utils.ParseKeys;
import com.galnodor.utils.PhoneMaskWatcher;
import com.galnodor.utils.TutorialSpotlight;
import com.galnodor.utils.Validator;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmActivity extends RideRequestActivity implements ValueCallback<Service2>
{
    /**
     * Keys read from the map that fareEstimateNew returns: onFareEstimated reads the top-level
     * ones, such as city, promotion, pending and polyline, and parseServices reads the per-service
     * ones.
     */
    private static final String CITY_KEY = "city";
    private static final String FLAGS_KEY = "flags";
    private static final String STOPS_KEY = "stops";
    private static final String PROMOTION_KEY = "promotion";
    private static final String ID_KEY = "id";
    private static final String IS_LIMITED_PER_DESTINATIONS_KEY = "isLimitedPerDestinations";
    private static final String HAS_TOLL_KEY = "hasToll";
    private static final String SERVICES_KEY = "services";
    private static final String PENDING_KEY = "pending";
    private static final String POINTS_LOCATIONS_KEY = "pointsLocations";
    private static final String POLYLINE_KEY = "polyline";
    /**
     * Static, so it outlives one activity instance; resumeRace and RideRequestTask each assign a
     * fresh Timer, and cancelRaceTasks purges, cancels and nulls it.
     */
    private static Timer statusTimer;
    /**
     * Request code for the wallet opened by openPaymentPending; onActivityResult answers it by
     * rebuilding the stored-card row through setupCard.
     */
    public static int PAYMENT_PENDING_REQUEST_CODE = 3;
    /**
     * Request code for DeliveriesActivity; its result carries the DeliveryForm that decides
     * whether the ride is requested or the confirm state is reset.
     */
    public static int DELIVERY_REQUEST_CODE = 4;
    /**
     * Static polling task; setServices treats a non-null value as a search in progress and then
     * leaves the request controls as they are.
     */
    private static RaceStatusTask statusTask;
    /**
     * Alphabet for randomDigits, which draws each character independently from these ten.
     */
    public static final String DIGITS = "0123456789";
    private static final String LOG_TAG = "ConfirmActivity";
    /**
     * Error code that onFareEstimated answers by dropping the coupon and estimating again, and
     * that RideRequestTask answers by clearing coupons and showing a snackbar.
     */
    private static final int SESSION_EXPIRED_CODE = 255;
    /**
     * Parse class and boolean column used after a failed estimate to load the single service
     * flagged as default.
     */
    public static final String SERVICES_CLASS = "Servicos";
    public static final String DEFAULT_KEY = "default";
    private static final String FARE_PER_STOP_KEY = "farePerStop";
    private static final String DISCOUNT_KEY = "desconto";
    private static final String DISTANCE_KEY = "distance";
    private static final String TIME_KEY = "time";
    private static final String PRICE_KEY = "price";
    private static final String FINAL_PRICE_KEY = "finalPrice";
    private static final String TAX_KEY = "tax";
    private static final String RETURN_TO_ORIGIN_TAX_KEY = "returnToOriginTax";
    private static final String APP_FEE_KEY = "appFee";
    private static final String FEE_KEY = "fee";
    /**
     * Shared generator behind randomDigits, so ride pin codes are drawn from SecureRandom.
     */
    public static Random random = new SecureRandom();
    private ImageButton cancelRideButton;
    private TextView totalPriceText;
    private LinearLayout confirmLayout;
    private LinearLayout serviceSelectLayout;
    private LinearLayout scheduleLayout;
    private AlertDialog raceDialog;
    private TextInputEditText notesInput;
    private AlertDialog pendingPaymentDialog;
    private TextInputLayout notesLayout;
    private AlertDialog noCardDialog;
    private AppCompatTextView originText;
    private ProgressBar loadingBar;
    private CardView requestCard;
    /**
     * Fare fields such as this one are copied from the selected service by updateFareInfo and
     * written into estimatedResult; only discount is also saved and restored with instance state.
     */
    private double discount;
    private ScrollView detailsScroll;
    private double price;
    private ArrayList<Service2> services;
    private double finalPrice;
    private TextView titleText;
    private double tax;
    private TextView timeText;
    private double farePerStop;
    private TextView dateText;
    private double returnToOriginTax;
    private LinearLayoutCompat titleLayout;
    private double appFee;
    /**
     * Debt from the estimate's pending field. It is sent inside estimatedResult and keeps its last
     * non-zero value, because zero replies are skipped.
     */
    private double pendingAmount;
    private TextView durationText;
    private double fee;
    private TextView distanceText;
    /**
     * Nested map form of the selected service's Flags, keyed by next and current, each holding
     * tipo and horario; null when the service has no flags.
     */
    private HashMap<String, HashMap<String, Integer>> flagsMap;
    private CardView promoCard;
    private LinearLayoutCompat actionLayout;
    private MobAppsApplication app;
    private TextView someoneNameText;
    private PassengerPreferences session;
    /**
     * Message of the ParseException from the last failed request; showSummary parses it as the
     * debt amount.
     */
    private String pendingAmountText;
    private String city;
    /**
     * Debt shown on the summary screen; capturePending charges it only when it is positive, and
     * onPendingCaptured resets it to zero.
     */
    private double pendingValue;
    private ProgressDialog loadingDialog;
    /**
     * Duration in milliseconds for the fades on this screen, taken from the platform's short
     * animation time in initAnimations.
     */
    private int animationDuration;
    private BottomSheetDialog passengerDialog;
    /**
     * Text strategy for the current service category; textFor supplies titles and toasts, and the
     * strategy is rebuilt whenever the selected service changes.
     */
    private RideCategory messages;
    private FieldValidator phoneValidator;
    private LinearLayout searchPanel;
    /**
     * Name and phone of the person the ride is requested for, set together by onSaveContact;
     * buildRace sends them only when both are non-null.
     */
    private String someoneName;
    private LinearLayout stopButtonLayout;
    private String someonePhone;
    private LinearLayout searchLayout;
    /**
     * Kept across calls so that applyPhoneMask can detach the previous watcher before attaching
     * one for a new mask.
     */
    private PhoneMaskWatcher phoneMaskWatcher;
    private LottieAnimationView lottieView;
    private Chronometer chronometer;
    private SlidingUpPanelLayout slidingPanel;
    private LinearLayoutCompat accelerateLayout;
    /**
     * Last form returned by DeliveriesActivity. It is handed back when the form reopens, and
     * buildRace reads it for the delivery messages and the requester's details.
     */
    private DeliveryForm deliveryForm;
    private Button cancelButton;
    private String promotionId;
    private ViewPager2 servicesPager;
    private TabLayout servicesTabs;
    private ServicesPagerAdapter servicesAdapter;
    private TextView paymentText;
    private TextView feeText;
    private LinearLayout paymentLayout;
    private ImageView paymentIcon;
    /**
     * Service the request is for. It is set from the first parsed service, by page changes, by the
     * adapter callback onValue and from the session when a search resumes.
     */
    private Service2 selectedService;
    private NotificationManager notificationManager;
    private LinearLayoutCompat requestLayout;
    /**
     * Client pointer, usually created from an object id alone; buildRace and restoreRace fall back
     * to the session's client id while it is still null.
     */
    public ParseObject client;
    private ConstraintLayout bottomLayout;
    private TextView statusText;
    private TextView dateTimeText;
    /**
     * True when a coupon id is held in voucher; fareEstimate then sends it as cupomId and
     * buildRace attaches it to the ride.
     */
    private boolean hasVoucher = false;
    /**
     * Polling period and first delay for RaceStatusTask when RideRequestTask schedules it: 30000
     * ms, so the first status check comes 30 seconds after the ride is saved.
     */
    private final int statusIntervalMs = 30000;
    private ParseObject voucher = null;
    private final int paymentRequestCode = 2;
    /**
     * Elapsed-realtime stamp of the last request that passed requestRide's 20 second gate;
     * onPendingCaptured sets it back to 0 so the request made right after a paid debt is not
     * blocked.
     */
    private long lastRequestElapsed = 0L;
    /**
     * Id of the chosen payment method. onCreate replaces this starting value from the session;
     * later the wallet, restored state or the card fallback in updatePaymentMethod2 can replace
     * it.
     */
    private String paymentMethodId2 = "KKmNHsKvow";
    /**
     * Fare breakdown built by updateFareInfo and stored on the ride as resultEstimatedPrice;
     * manual services leave it as an empty object.
     */
    JSONObject estimatedResult = new JSONObject();
    private Integer stops = 0;
    /**
     * Written on RideRequestTask's background thread when the save fails and read in onPostExecute
     * to pick the error dialog; nothing here resets it between requests.
     */
    private int errorCode = 0;
    private boolean isDelivery = false;
    /**
     * Time the last Ride object was built. doInBackground builds a new one only when this is 0 or
     * more than 20 seconds old; otherwise it saves the existing activeRide again.
     */
    private long lastRequestTime = 0L;
    /**
     * Set while the pending-payment wallet is open, so that a setServices call in that window does
     * not reveal the request controls again; setServices clears it afterwards, and it is kept in
     * instance state.
     */
    private boolean paymentCardFlag = false;
    /**
     * Set when the estimate returns a promotion; onDestroy then clears the coupons stored in the
     * session.
     */
    private boolean promotionApplied = false;
    /**
     * Kept so that showConnectionError does not stack a second dialog while one is showing.
     */
    private AlertDialog errorDialog = null;
    /**
     * True once the user picks scheduling in onScheduleClick. onRequestClick then books through
     * bookRace, and validateRideRequest skips the card debt capture; resetToServices and
     * onBackPressed clear it.
     */
    private boolean isRequestingRide = false;
    /**
     * Registered in onCreate for five actions and unregistered in onDestroy; it sends each action
     * through handleAction, the same path onNewIntent uses.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d("ConfirmActivity", "broadcastReceiver:");
            String action = intent.getAction();
            ConfirmActivity.this.handleAction(action);
        }
    };
    /**
     * Listeners are held as fields so the same instance can be reattached; the request button
     * switches between requestClickListener and cancelClickListener, and the latter leads to
     * onScheduleClick.
     */
    private final View.OnClickListener requestClickListener = this::onRequestClick;
    private final View.OnClickListener summaryClickListener = this::onSomeoneClick;
    private final View.OnClickListener dateClickListener = this::onDateClick;
    private final View.OnClickListener timeClickListener = this::onTimeClick;
    private final View.OnClickListener cancelClickListener = this::onScheduleClick;
    private final View.OnClickListener paymentClickListener = this::openMethodPayment;
    private final View.OnClickListener backClickListener = this::onBackClick;

    /**
     * Binds the views this screen uses, some of them by numeric resource values as they stand; it
     * must run after setContentView in onCreate.
     */
    private void bindViews3()
    {
        this.cancelButton = (Button) this.findViewById(2131296431);
        this.totalPriceText = (TextView) this.findViewById(R.id.totalPriceText);
        this.stopButtonLayout = (LinearLayout) this.findViewById(R.id.stopButtonLayout);
        this.searchPanel = (LinearLayout) this.findViewById(R.id.searchPanel);
        this.searchLayout = (LinearLayout) this.findViewById(R.id.searchLayout);
        this.lottieView = (LottieAnimationView) this.findViewById(R.id.lottieView);
        this.chronometer = (Chronometer) this.findViewById(R.id.chronometer);
        this.paymentText = (TextView) this.findViewById(R.id.methodPaymentText);
        this.feeText = (TextView) this.findViewById(R.id.feeText);
        this.slidingPanel = (SlidingUpPanelLayout) this.findViewById(2131296571);
        this.accelerateLayout = (LinearLayoutCompat) this.findViewById(R.id.accelerateLayout);
        this.titleLayout = (LinearLayoutCompat) this.findViewById(R.id.titleContainer);
        this.titleText = (TextView) this.findViewById(R.id.title_text);
        // The centered title is the default; showAccelerateContainer moves it to START and
        // cancelRaceTasks puts it back.
        this.titleText.setGravity(Gravity.CENTER);
        this.titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.paymentLayout = (LinearLayout) this.findViewById(R.id.paymentLayout);
        this.paymentIcon = (ImageView) this.findViewById(R.id.methodPaymentIcon);
        this.requestLayout = (LinearLayoutCompat) this.findViewById(R.id.requestContainer);
        this.bottomLayout = (ConstraintLayout) this.findViewById(2131296488);
        // statusText is the label of the request button, rewritten as the flow moves between
        // confirm, request, schedule and cancel.
        this.statusText = (TextView) this.findViewById(R.id.requestButton);
        this.dateTimeText = (TextView) this.findViewById(R.id.dateTimeText);
        this.cancelRideButton = (ImageButton) this.findViewById(R.id.cancelRideButton);
        this.confirmLayout = (LinearLayout) this.findViewById(R.id.confirmLayout);
        this.serviceSelectLayout = (LinearLayout) this.findViewById(R.id.List);
        this.scheduleLayout = (LinearLayout) this.findViewById(2131297158);
        this.timeText = (TextView) this.findViewById(R.id.availableTimeText);
        this.dateText = (TextView) this.findViewById(R.id.availableDateText);
        this.notesInput = (TextInputEditText) this.findViewById(R.id.notesInput);
        this.notesLayout = (TextInputLayout) this.findViewById(R.id.notesLayout);
        this.loadingBar = (ProgressBar) this.findViewById(R.id.loadingBar);
        this.requestCard = (CardView) this.findViewById(R.id.requestCard);
        this.detailsScroll = (ScrollView) this.findViewById(R.id.detailsScroll);
        this.servicesPager = (ViewPager2) this.findViewById(R.id.ServiceView);
        this.servicesTabs = (TabLayout) this.findViewById(R.id.tabServices);
        this.originText = (AppCompatTextView) this.findViewById(R.id.origin_text);
        this.durationText = (TextView) this.findViewById(R.id.expectedDurationText);
        this.distanceText = (TextView) this.findViewById(R.id.expectedDistanceText);
        this.promoCard = (CardView) this.findViewById(R.id.promoCard);
        this.actionLayout = (LinearLayoutCompat) this.findViewById(R.id.bottomLayoutApp);
        this.someoneNameText = (TextView) this.findViewById(R.id.somebody);
        // The notes field shows its helper text only while it has focus.
        this.notesInput.setOnFocusChangeListener(this::updateHelperText);
    }

    private void updateHelperText(View view, boolean hasFocus)
    {
        // When focus is lost, the helper is disabled and its text set to an empty string.
        this.notesLayout.setHelperTextEnabled(hasFocus);
        this.notesLayout.setHelperText(hasFocus ? this.getString(R.string.request_career_feedback) : "");
    }

    /**
     * Case-sensitive match on the type strings transporte or prestador-de-servico;
     * getServiceForTab uses it to pick the first service for tab 0.
     */
    private static boolean isDeliveryOrProvider(Service2 service)
    {
        return Objects.equals(service.getType(), "transporte") || Objects.equals(service.getType(), "prestador-de-servico");
    }

    /**
     * Case-sensitive entrega match, used for every tab except tab 0 when a transport service
     * exists.
     */
    private static boolean isDeliveryService2(Service2 service)
    {
        return Objects.equals(service.getType(), "entrega");
    }

    /**
     * Case-insensitive checks that setServices uses to decide which tabs the adapter builds;
     * transporte and prestador-de-servico both count as transport.
     */
    private static boolean isTransportService(Service2 service)
    {
        return "transporte".equalsIgnoreCase(service.getType());
    }

    private static boolean isDeliveryService(Service2 service)
    {
        return "entrega".equalsIgnoreCase(service.getType());
    }

    private static boolean isServiceProvider(Service2 service)
    {
        return "prestador-de-servico".equalsIgnoreCase(service.getType());
    }

    private void onBackButtonClick(View view)
    {
        this.onBackPressed();
    }

    /**
     * Callback of pinInBackground in openTrafficActivity; the exception is not inspected, so the
     * ride screen opens whether or not pinning worked.
     */
    private void openTraffic(ParseException e)
    {
        Intent intent = new Intent(this, TrafficCorrida.class);
        // CLEAR_TASK together with NEW_TASK empties the task, removing this activity, so going
        // back from the ride screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("idCorrida", this.activeRide.getObjectId());
        intent.putExtra("finishRace", false);
        // The map is released before leaving, because the cleared task removes this activity.
        super.releaseMap();
        this.startActivity(intent);
    }

    /**
     * Neutral button of the payment reset dialog (error 201): turns credits off, zeroes the stored
     * credit value and relabels the method without the free wording.
     */
    private void onCancelPaymentConfirm(DialogInterface dialogInterface, int which)
    {
        if (dialogInterface != null)
        {
            this.app.getSessionManager().setPaymentCreditsValue("0.0");
            this.app.getSessionManager().setPaymentCredits(Boolean.FALSE);
            this.paymentText.setText(this.getString(R.string.method_payment_format, this.getString(PaymentMethods.Companion.getPaymentNameResId(this.paymentMethodId2))));
            dialogInterface.dismiss();
        }
    }

    /**
     * Neutral button of the unauthorized dialog (error 403): turns credits off but, unlike
     * onCancelPaymentConfirm, leaves the stored credit value.
     */
    private void onUnauthorizedConfirm(DialogInterface dialogInterface, int which)
    {
        if (dialogInterface != null)
        {
            this.app.getSessionManager().setPaymentCredits(Boolean.FALSE);
            this.paymentText.setText(this.getString(R.string.method_payment_format, this.getString(PaymentMethods.Companion.getPaymentNameResId(this.paymentMethodId2))));
            dialogInterface.dismiss();
        }
    }

    /**
     * Body of the runnable that dismissLoading posts to the UI thread.
     */
    private void dismissLoadingDialog()
    {
        this.loadingDialog.dismiss();
    }

    /**
     * Clearing the field lets showPendingPaymentDialog build a fresh dialog next time.
     */
    private void dismissPendingDialog(DialogInterface dialogInterface, int which)
    {
        if (dialogInterface != null)
        {
            dialogInterface.dismiss();
            this.pendingPaymentDialog = null;
        }
    }

    /**
     * Returns length characters, each drawn uniformly from DIGITS; a length of 4 gives a string
     * such as 0372, leading zeros kept, and 0 gives an empty string. buildRace uses it for the
     * four-digit pin.
     */
    public static String randomDigits(int length)
    {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++)
        {
            builder.append(DIGITS.charAt(random.nextInt(DIGITS.length())));
        }
        return builder.toString();
    }

    /**
     * Clears noCardDialog so that showRejectDialog can create a new one.
     */
    private void dismissNoCardDialog(DialogInterface dialogInterface, int which)
    {
        if (dialogInterface != null)
        {
            dialogInterface.dismiss();
            this.noCardDialog = null;
        }
    }

    /**
     * Result of saving the phone typed in showPhoneDialog. On success the phone is marked verified
     * and the dialog dismissed; on failure a red snackbar shows and no dismiss call is made here.
     */
    private void onPaymentSaved(DialogInterface dialog, ParseException e)
    {
        if (e == null)
        {
            this.app.getSessionManager().setPhoneVerified(true);
            dialog.dismiss();
        }
        else
        {
            AppUtils.showSnackbar(this, this.getString(R.string.card_error_please_),
                    ContextCompat.getColor(this.getBaseContext(), R.color.colorWhite),
                    ContextCompat.getColor(this.getBaseContext(), R.color.alert_red));
        }
    }

    /**
     * Used when a request fails with code 666 or restored state holds a debt; showSummary touches
     * views, so it is posted to the UI thread.
     */
    private void showServiceError()
    {
        this.runOnUiThread(this::showSummary);
    }

    /**
     * Save action of the passenger sheet; selectedCountry is a one-element array, so the country
     * picked in the dropdown is visible here.
     */
    private void onSaveContact(TextInputEditText phoneInput, TextInputEditText nameInput, CountryConfig[] selectedCountry, View view)
    {
        if (this.validateContact(phoneInput, nameInput))
        {
            this.someoneName = nameInput.getText().toString();
            // The stored phone is the country's phone code token followed by only the digits of
            // the input, so mask characters are dropped: for token T and input 12-345 it becomes
            // T12345.
            this.someonePhone = selectedCountry[0].getPhoneCodeToken() + MaskUtils.onlyDigits(phoneInput.getText().toString());
            this.someoneNameText.setText(nameInput.getText().toString());
            this.passengerDialog.dismiss();
        }
        else
        {
            // Invalid input leaves the sheet open so the user can correct it.
            this.showToast(R.string.enter_correct_data);
        }
    }

    public void showToast(int messageCode)
    {
        Toast.makeText(this, this.getString(messageCode), Toast.LENGTH_LONG).show();
    }

    /**
     * Two-tap handler. With a service chosen, the first tap moves to the confirm panel; a tap
     * while confirmLayout is visible validates and sends the request.
     */
    private void onRequestClick(View view)
    {
        if (this.selectedService != null)
        {
            // A client blocked from card use with the card method chosen is stopped before
            // anything else and shown the pending payment dialog.
            if (this.isCardBlocked())
            {
                this.showPendingPaymentDialog();
                return;
            }

            // This method id needs a stored credit card id; without one the request stops with a
            // message.
            if (this.app.getSessionManager().getCreditCard() == null && this.paymentMethodId2.equals("VD5cfPDBvE"))
            {
                this.showMessage(this.getString(R.string.card_not_found));
                return;
            }

            if (this.confirmLayout.getVisibility() == View.VISIBLE)
            {
                // validateRideRequest may start capturePending itself and return false; in that
                // case the request continues from onPendingCaptured.
                if (this.validateRideRequest())
                {
                    // Scheduling mode books a future ride; immediate mode goes through
                    // checkAndRequest, which may first show the taxi dialog.
                    if (this.isRequestingRide)
                    {
                        try
                        {
                            this.bookRace();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        this.checkAndRequest();
                    }
                }
            }
            else
            {
                // First tap: show the ride's markers, drop the preview route, fit the camera and
                // build the confirm panel.
                super.showRideMarkers();
                if (this.previewPolyline != null)
                {
                    this.previewPolyline.remove();
                }
                this.zoomToRide();
                this.updateSummary();
                String rideId = this.app.getSessionManager().getCurrentRideId();
                // The confirm tutorial runs only with spotlight enabled and no ride id stored in
                // the session.
                if (this.app.getSessionManager().getLocalConfig().isSpotlightEnabled() && (rideId == null || rideId.equals("")))
                {
                    this.showTutorial("RideRequestActivityConfirm");
                }

                // Delivery services hide the notes field and open the delivery form; the request
                // then continues from onActivityResult with DELIVERY_REQUEST_CODE.
                if (this.selectedService != null && ParseKeys.DELIVERY_TYPE.equalsIgnoreCase(this.selectedService.getType()))
                {
                    this.isDelivery = true;
                    this.notesLayout.setVisibility(View.GONE);
                    this.openDeliveries();
                }
                else
                {
                    this.isDelivery = false;
                    this.notesLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            // Shown when no service is selected, for instance before the estimate has returned.
            Toast.makeText(this.getBaseContext(), "Selecione um Servi\u00e7o!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Books a scheduled ride through the bookRace cloud function. The server receives the
     * scheduled time in epoch millis as whenToCallRaceMs and the selected service's final price as
     * the estimate, and onRaceBooked handles the reply.
     */
    private void bookRace() throws JSONException
    {
        this.showLoading();
        HashMap<String, Object> params = new HashMap<>();
        ArrayList<Double> origin = new ArrayList<>();
        origin.add(this.originPin.getLocation().latitude);
        origin.add(this.originPin.getLocation().longitude);
        ArrayList<Double> destination = new ArrayList<>();
        destination.add(this.destinationPlace.getLocation().latitude);
        destination.add(this.destinationPlace.getLocation().longitude);

        // Place ids are sent as the origin and destination texts, and the coordinates as
        // [latitude, longitude] lists.
        params.put("originText", this.originPin.getId());
        params.put("originCoordinates", origin);
        params.put("destinyText", this.destinationPlace.getId());
        params.put("destinyCoordinates", destination);
        params.put("estimatedPrice", this.selectedService.getFinalPrice());
        // savedLatitude holds the distance taken from the estimate reply, so it is sent as
        // estimatedDistance.
        params.put("estimatedDistance", this.savedLatitude);
        params.put("paymentMethodId", this.paymentMethodId2);
        params.put("clientId", this.client.getObjectId());
        params.put("whenToCallRaceMs", this.scheduledTime.getTimeInMillis());
        params.put("serviceId", this.selectedService.getId());
        HashMap<String, Object> options = new HashMap<>();
        // blockAutoStart travels in a nested options map next to the booking fields.
        options.put("blockAutoStart", true);
        params.put("options", options);

        ParseCloud.callFunctionInBackground("bookRace", params, (result, e) -> this.onRaceBooked(result, e));
    }

    /**
     * Shows at most one pending-payment dialog at a time; it cannot be cancelled, so only its
     * positive button closes it.
     */
    private void showPendingPaymentDialog()
    {
        if (this.pendingPaymentDialog == null || !this.pendingPaymentDialog.isShowing())
        {
            this.pendingPaymentDialog = new AlertDialog.Builder(this).create();
            this.pendingPaymentDialog.setTitle(this.getString(2131886971));
            this.pendingPaymentDialog.setCancelable(false);
            this.pendingPaymentDialog.setMessage(this.getString(2131886966));
            this.pendingPaymentDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(2131887195), (dialogInterface, i) -> this.dismissPendingDialog(dialogInterface, i));
            this.pendingPaymentDialog.show();
        }
    }

    private void onSomeoneClick(View view)
    {
        this.showPassengerDialog();
    }

    // Shows the schedule panel and hides the service selection
    private void showWaitingState()
    {
        // The request button's label changes, and its listener now leads to onRequestClick;
        // because isRequestingRide is true, the confirm tap books instead of requesting.
        this.statusText.setText(this.getString(R.string.booked_error));
        this.requestLayout.setOnClickListener(this.requestClickListener);
        this.cancelRideButton.setVisibility(View.GONE);
        this.actionLayout.setVisibility(View.GONE);
        // The panel starts fully transparent and fades in; the service list is hidden only when
        // that fade ends, so both are visible during the animation.
        this.scheduleLayout.setAlpha(0.0F);
        this.scheduleLayout.setVisibility(View.VISIBLE);
        this.scheduleLayout.animate().alpha(1.0F)
                .setDuration((long) this.animationDuration)
                .setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        ConfirmActivity.this.serviceSelectLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The cancel button next to the request button is shown only when scheduling is enabled in the
     * local config.
     */
    private void updateCancelButton()
    {
        if (this.app.getSessionManager().getLocalConfig().isSchedulingEnabled())
        {
            this.cancelRideButton.setVisibility(View.VISIBLE);
        }
        else
        {
            this.cancelRideButton.setVisibility(View.GONE);
        }
    }

    /**
     * newIntent uses SINGLE_TOP, so a running instance receives its action here instead of being
     * recreated, and the action takes the same path as a broadcast.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Log.d("ConfirmActivity", "onNewIntent: action=" + intent.getAction());
        this.handleAction(intent.getAction());
    }

    /**
     * Clears any spotlight, then asks for confirmation when the client has a taxistaId and the
     * driver notice has not been marked; otherwise it requests at once.
     */
    private void checkAndRequest()
    {
        TutorialSpotlight tutorialOverlay = this.tutorialOverlay;
        if (tutorialOverlay != null)
        {
            tutorialOverlay.clearSpotlight();
        }
        // Once the dialog is confirmed, onTaxiConfirm marks the notice in the session, so later
        // requests skip this dialog.
        if (this.client != null && this.client.containsKey("taxistaId") && !this.client.getString("taxistaId").isEmpty() && !this.app.getSessionManager().getNotificationDriverRide())
        {
            new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setTitle(R.string.taxi_alert)
                    .setMessage(R.string.taxi_attention_tip)
                    .setPositiveButton(R.string.carry_on, (dialogInterface, which) -> this.onTaxiConfirm(dialogInterface, which)).setCancelable(false).show();
        }
        else
        {
            this.requestRide();
        }
    }

    /**
     * Refreshes the payment label and icon for the given method id. The label gets a promotion
     * suffix when promotionId is set and uses the free wording while credits are on.
     */
    private void updatePaymentMethod2(String paymentMethodId)
    {
        // With a promotion, the label text is the method name followed by " + " and the promotion
        // wording; without one the suffix is empty.
        String promotionSuffix = (this.promotionId != null && !this.promotionId.isEmpty()) ? (" + " + this.getString(R.string.promotion_payment_method)) : "";

        if (this.app.getSessionManager().getPaymentCredits())
        {
            this.paymentText.setText(this.getString(R.string.payment_free_format, this.getString(PaymentMethods.Companion.getPaymentNameResId(paymentMethodId)) + promotionSuffix));
        }
        else
        {
            this.paymentText.setText(this.getString(R.string.method_payment_format, this.getString(PaymentMethods.Companion.getPaymentNameResId(paymentMethodId)) + promotionSuffix));
        }

        // Picks the icon by method id; an unknown id hits the default branch and keeps whatever
        // icon was shown before.
        switch (paymentMethodId)
        {
            case "QPwr0Un2Qr":
            case "Au76Z7CsIT":
                this.paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_credit_card_default));
                this.paymentIcon.setVisibility(View.VISIBLE);
                break;

            case "KKmNHsKvow":
                this.paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cash));
                this.paymentIcon.setVisibility(View.VISIBLE);
                break;

            case "qJ6dyVVMcC":
                this.paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_notice));
                this.paymentIcon.setVisibility(View.VISIBLE);
                break;

            // For this method the icon depends on the stored card id and the card's first digits.
            case "VD5cfPDBvE":
                String cardId = this.app.getSessionManager().getCreditCard();
                String cardNumber = this.app.getSessionManager().getCreditCardFirstDigits();

                // With no stored card id, the method falls back to KKmNHsKvow with the cash icon,
                // and the invalid card toast is shown.
                if (cardId == null)
                {
                    this.paymentMethodId2 = "KKmNHsKvow";
                    this.paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cash));
                    this.paymentIcon.setVisibility(View.VISIBLE);
                    Toast.makeText(this, this.getString(R.string.invalid_card), Toast.LENGTH_LONG).show();
                }
                else if (cardNumber == null || cardNumber.isEmpty())
                {
                    // With a card id but no first digits, a generic card icon is set without
                    // changing visibility.
                    this.paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_credit));
                }
                else
                {
                    // The brand is detected from the stored first digits; every brand other than
                    // Visa gets the Mastercard icon.
                    CardType cardType = CardType.fromNumber(cardNumber);
                    if (cardType == CardType.VISA)
                    {
                        this.paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_icon_green_visa));
                    }
                    else if (cardType == CardType.MASTERCARD)
                    {
                        this.paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_mastercard));
                    }
                    else
                    {
                        this.paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_mastercard));
                    }
                    this.paymentIcon.setVisibility(View.VISIBLE);
                }
                break;

            case "f42a780b3c":
                this.paymentIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pix));
                this.paymentIcon.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Only shows the action row, and only when requests for others are not disabled; it never
     * hides it.
     */
    private void updateSummaryVisibility()
    {
        if (!this.app.getSessionManager().getLocalConfig().isRequestForOthersDisabled())
        {
            this.actionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback for showBookingConfirmation, returning Unit to match the Kotlin function type; it
     * goes to the main screen with wasScheduled true.
     */
    private Unit returnToMain()
    {
        this.goToMain(true);
        return null;
    }

    /**
     * Builds Flags from the next and current sub-maps. A missing sub-map reaches parseFlagState as
     * null and makes it throw; parseServices catches that, and the same catch also skips the
     * return tax and stops read after it in that try.
     */
    private Flags parseFlagsPair(HashMap<String, HashMap<String, Integer>> flagsObject)
    {
        FlagState next = this.parseFlagState(flagsObject.get("next"));
        FlagState current = this.parseFlagState(flagsObject.get("current"));
        return new Flags(next, current);
    }

    /**
     * A missing tipo or horario defaults to 0; for {tipo: 2} the result is FlagState(2, 0).
     */
    private FlagState parseFlagState(HashMap<String, Integer> flagObject)
    {
        Integer type = flagObject.get("tipo");
        Integer schedule = flagObject.get("horario");
        if (type == null)
        {
            type = 0;
        }

        if (schedule == null)
        {
            schedule = 0;
        }

        return new FlagState(type, schedule);
    }

    /**
     * Inverse of parseFlagsPair: FlagState(2, 0) in next becomes next -> {tipo: 2, horario: 0},
     * the shape stored in estimatedResult under flags.
     */
    private HashMap<String, HashMap<String, Integer>> flagsToMap(Flags flags)
    {
        HashMap<String, Integer> nextMap = new HashMap<>();
        nextMap.put("tipo", flags.getNext().getType());
        nextMap.put("horario", flags.getNext().getSchedule());

        HashMap<String, Integer> currentMap = new HashMap<>();
        currentMap.put("tipo", flags.getCurrent().getType());
        currentMap.put("horario", flags.getCurrent().getSchedule());

        HashMap<String, HashMap<String, Integer>> flagsMap = new HashMap<>();
        flagsMap.put("next", nextMap);
        flagsMap.put("current", currentMap);

        return flagsMap;
    }

    /**
     * Reply from capturePaymentPendent. Code 667 shows the exception's own message. On success the
     * debt is cleared, the request card returns, the 20 second gate is reset and the request goes
     * on through checkAndRequest.
     */
    private void onPendingCaptured(Object result, ParseException e)
    {
        this.dismissLoading();
        if (e != null)
        {
            if (e.getCode() == 667)
            {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(this, this.getString(R.string.ride_error_format), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            this.pendingValue = 0.0;
            this.detailsScroll.setVisibility(View.GONE);
            this.requestCard.setVisibility(View.VISIBLE);
            this.requestLayout.setVisibility(View.VISIBLE);
            this.lastRequestElapsed = 0L;
            this.checkAndRequest();
        }
    }

    /**
     * Cannot be cancelled; its only button goes to onRequestFailed, which wipes the session
     * settings.
     */
    private void showNoAccountDialog()
    {
        if (!this.isFinishing())
        {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(this.getString(R.string.no_account_title));
            dialog.setCancelable(false);
            dialog.setMessage(this.getString(R.string.no_account_message));
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.getString(R.string.back_to_page), (result, i) -> this.onRequestFailed(result, i));
            dialog.show();
        }
    }

    /**
     * Skips when the activity is going away or the previous error dialog is still showing; the
     * close button in the custom layout dismisses through dismissErrorDialog.
     */
    private void showConnectionError()
    {
        if (!this.isFinishing() && !this.isDestroyed())
        {
            if (this.errorDialog == null || !this.errorDialog.isShowing())
            {
                DialogBuilder builder = new DialogBuilder(this, this.getLayoutInflater()).self();
                builder.setContentLayout(R.layout.dialog_connection_error).findViewById(R.id.btnClose).setOnClickListener(view -> this.dismissErrorDialog(view));
                builder.setTitleRes(R.string.connection_error_title);
                builder.setMessage(this.getString(R.string.connection_error_message));
                builder.setCancelable(false);

                AlertDialog dialog = builder.createDialog();
                this.errorDialog = dialog;
                // createDialog may return null, in which case errorDialog stays null and nothing
                // is shown.
                if (dialog != null)
                {
                    dialog.setCancelable(false);
                    this.errorDialog.show();
                }
            }
        }
    }

    private void dismissErrorDialog(View view)
    {
        this.errorDialog.dismiss();
    }

    /**
     * After dismissal it logs race_request_failed, stops the foreground service, clears
     * notifications and clears all session settings.
     */
    private void onRequestFailed(DialogInterface dialogInterface, int which)
    {
        if (dialogInterface != null)
        {
            LogManager.INSTANCE.logEvent("race_request_failed", new HashMap<>());
            dialogInterface.dismiss();
            ForegroundService.Companion.stop(this.getBaseContext());
            AppUtils.clearNotifications(this.getBaseContext());
            this.app.getSessionManager().clearAllSettings();
        }
    }

    /**
     * A non-empty paymentCode from the base class switches the method to qJ6dyVVMcC, which
     * updatePaymentMethod2 shows with the notice icon.
     */
    private void restorePendingPayment()
    {
        String code = this.paymentCode;
        if (code != null && !code.isEmpty())
        {
            this.paymentMethodId2 = "qJ6dyVVMcC";
            this.updatePaymentMethod2("qJ6dyVVMcC");
        }
    }

    /**
     * Starts or reuses this screen with an optional action. SINGLE_TOP routes the intent to
     * onNewIntent when the screen is on top, and a null or empty action is not set.
     */
    public static Intent newIntent(Context context, String action)
    {
        Intent intent = new Intent(context, ConfirmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (action != null && !action.isEmpty())
        {
            intent.setAction(action);
        }
        return intent;
    }

    /**
     * Goes back from the schedule panel to the service list. In only-schedule mode the request
     * button stays wired to onScheduleClick with the cancel text; otherwise it shows the confirm
     * label.
     */
    private void resetToServices()
    {
        if (this.app.getSessionManager().getLocalConfig().isSchedulingEnabled() && this.app.getSessionManager().getLocalConfig().isOnlySchedule())
        {
            this.statusText.setText(this.getString(R.string.cancel_request));
            this.requestLayout.setOnClickListener(this.cancelClickListener);
        }
        else
        {
            this.statusText.setText(R.string.confirmar);
            this.updateCancelButton();
        }

        this.actionLayout.setVisibility(View.VISIBLE);
        // Leaving scheduling means the next confirm tap requests at once instead of booking.
        this.isRequestingRide = false;
        this.scheduleLayout.setVisibility(View.GONE);
        this.serviceSelectLayout.setVisibility(View.VISIBLE);
        this.serviceSelectLayout.animate().alpha(1.0F)
                .setDuration((long) this.animationDuration)
                .setListener(null);

        this.servicesPager.setVisibility(View.VISIBLE);

        if (this.app.getSessionManager().getLocalConfig().isPromoCardEnabled())
        {
            this.promoCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes the confirm state after the delivery form is abandoned: the origin snaps back to its
     * marker, the boarding line and suggested marker are removed, and loadRoute draws the route
     * again.
     */
    private void resetToSearch()
    {
        this.findViewById(2131297013).setVisibility(View.GONE);
        this.findViewById(R.id.selectMapLayout).setVisibility(View.INVISIBLE);

        Marker originMarker = this.originMarker;
        if (originMarker != null)
        {
            this.originPin.setLocation(originMarker.getPosition());
        }

        Polyline boardingPolyline = this.boardingPolyline;
        if (boardingPolyline != null)
        {
            boardingPolyline.remove();
        }

        Marker suggestedMarker = this.suggestedMarker;
        if (suggestedMarker != null)
        {
            suggestedMarker.remove();
        }

        super.drawRoute(null);
        this.statusText.setText(R.string.confirmar);
        this.loadRoute();
        this.confirmLayout.setVisibility(View.GONE);
        this.serviceSelectLayout.setVisibility(View.VISIBLE);
        this.updateSummaryVisibility();
        this.serviceSelectLayout.animate().alpha(1.0F).setDuration((long) this.animationDuration).setListener(null);
        this.servicesPager.setVisibility(View.VISIBLE);

        if (this.app.getSessionManager().getLocalConfig().isPromoCardEnabled())
        {
            this.promoCard.setVisibility(View.VISIBLE);
        }
    }

    private void dismissSheet(View view)
    {
        this.passengerDialog.dismiss();
    }

    /**
     * Each call inverts the bar and the controls it covers, so calls must come in pairs;
     * fareEstimate inverts it and onFareEstimated inverts it back at its end on both outcomes.
     */
    private void toggleLoading()
    {
        if (this.loadingBar != null)
        {
            this.loadingBar.setVisibility(this.loadingBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (this.loadingBar.getVisibility() == View.VISIBLE)
            {
                this.paymentLayout.setVisibility(View.GONE);
                this.bottomLayout.setVisibility(View.GONE);
                this.servicesPager.setVisibility(View.GONE);
            }
            else
            {
                this.paymentLayout.setVisibility(View.VISIBLE);
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.servicesPager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Generic alert that cannot be cancelled and whose button only closes it; skipped once the
     * activity is finishing or destroyed.
     */
    private void showMessage(String message)
    {
        if (!this.isFinishing() && !this.isDestroyed())
        {
            new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setTitle(this.getString(R.string.error_attention))
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(this.getString(R.string.back_to_page), null)
                    .create().show();
        }
    }

    private static void openDropDown(AutoCompleteTextView autoCompleteTextView, View view)
    {
        autoCompleteTextView.showDropDown();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
    }

    /**
     * Shared by the summary's edit and back buttons. The back_button id charges the debt through
     * capturePending when a card is stored; any other id returns from the summary to the request
     * card.
     */
    private void onBackClick(View view)
    {
        if (view.getId() == R.id.back_button)
        {
            if (this.app.getSessionManager().getCreditCard() != null)
            {
                this.capturePending();
            }
            else
            {
                Toast.makeText(this, R.string.no_card, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            this.searchLayout.setVisibility(View.VISIBLE);
            this.requestCard.setVisibility(View.VISIBLE);
            this.requestLayout.setVisibility(View.VISIBLE);
            this.detailsScroll.setVisibility(View.GONE);
        }
    }

    /**
     * True only for the card method id with a profile that blocks card use; a missing profile
     * counts as not blocked.
     */
    private boolean isCardBlocked()
    {
        Client client = ParseClient.INSTANCE.getProfile();
        boolean blocked = client != null ? client.getBlockedUseCards() : false;
        return this.paymentMethodId2.equals("VD5cfPDBvE") && blocked;
    }

    private void updateTabTitle(boolean hasTransportService, TabLayout.Tab tab, int position)
    {
        tab.setText(this.getTabTitle(position, hasTransportService));
    }

    /**
     * Replaces the local service table on the calling thread: it clears the table, then inserts
     * the new list.
     */
    private void saveServices(ArrayList<ServiceEntity> services)
    {
        AppRoomDatabase.Companion database = AppRoomDatabase.Companion;
        database.getInstance(this).serviceDao().clear();
        database.getInstance(this).serviceDao().insertAll(services);
    }

    /**
     * May be called from RideRequestTask's background thread, so the dismissal itself is posted to
     * the UI thread; does nothing when no dialog is showing.
     */
    private void dismissLoading()
    {
        if (!this.isFinishing() && !this.isDestroyed())
        {
            Dialog dialog = this.loadingDialog;
            if (dialog != null && dialog.isShowing())
            {
                this.runOnUiThread(this::dismissLoadingDialog);
            }
        }
    }

    /**
     * Map interaction is turned back on even when no searching dialog is shown.
     */
    private void dismissSearchingDialog()
    {
        super.setMapInteractive(Boolean.TRUE);
        Dialog dialog = this.searchingDialog;
        if (dialog != null && dialog.isShowing())
        {
            this.searchingDialog.dismiss();
        }
    }

    /**
     * Shown for error 403; its button turns credits off through onUnauthorizedConfirm.
     */
    private void showUnauthorizedDialog()
    {
        if (!this.isFinishing())
        {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom).create();
            dialog.setTitle(this.getString(2131886126));
            dialog.setCancelable(false);
            dialog.setMessage(this.getString(2131886125));
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.getString(R.string.back_to_page), (result, i) -> this.onUnauthorizedConfirm(result, i));
            dialog.show();
        }
    }

    /**
     * Guarded by noCardDialog, so only one rejection dialog shows at a time; used for error 4998.
     */
    private void showRejectDialog()
    {
        if (this.noCardDialog == null || !this.noCardDialog.isShowing())
        {
            this.noCardDialog = new AlertDialog.Builder(this).create();
            this.noCardDialog.setCancelable(false);
            this.noCardDialog.setMessage(this.getString(R.string.payment_rejected));
            this.noCardDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(2131887195), (dialogInterface, i) -> this.dismissNoCardDialog(dialogInterface, i));
            this.noCardDialog.show();
        }
    }

    /**
     * Shown for error 201; its button goes to onCancelPaymentConfirm.
     */
    private void showPaymentResetDialog()
    {
        if (!this.isFinishing())
        {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(this.getString(2131886318));
            dialog.setCancelable(false);
            dialog.setMessage(this.getString(2131886317));
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.getString(R.string.back_to_page), (result, i) -> this.onCancelPaymentConfirm(result, i));
            dialog.show();
        }
    }

    private void onWalletClick(View view)
    {
        this.openPaymentPending();
    }

    /**
     * Simple error dialog whose neutral button only dismisses it.
     */
    private void showUnavailableDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(this.getString(R.string.no_drivers_error))
                .setNeutralButton(this.getString(R.string.back_to_page),
                        (dialogInterface, which) -> dismissDialog(dialogInterface, which)).create().show();
    }

    /**
     * Reply from bookRace. The booked ride arrives under bookedRace in the result map and is shown
     * with the selected service's final price, and confirming leaves through returnToMain. Code
     * 667 shows the exception's own message.
     */
    private void onRaceBooked(Object result, ParseException e)
    {
        this.dismissLoading();
        if (e == null)
        {
            ParseObject race = (ParseObject) ((HashMap) result).get("bookedRace");
            com.galnodor.data.Ride bookedRace = this.parseBookedRace(race);
            this.showBookingConfirmation(bookedRace, this.selectedService.getFinalPrice(), this::returnToMain);
        }
        else
        {
            e.printStackTrace();
            if (e.getCode() == 667)
            {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(this, this.getString(R.string.ride_error_format), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns each entry of the estimate's services list into a Service2. Entry-level fields carry
     * pricing, flags and fees, while the nested service object carries name, type, icons and
     * delivery limits. Each result is also stored as an entity; the list then replaces the local
     * table and feeds setServices.
     */
    private void parseServices(ArrayList list)
    {
        ArrayList<ServiceEntity> stringArrayList = new ArrayList<>();
        ArrayList<Service2> arrayList = new ArrayList<>();

        for (int index = 0; index < list.size(); ++index)
        {
            Service2 service2 = new Service2();
            HashMap hashMap = (HashMap) list.get(index);
            ParseObject parseObject = (ParseObject) hashMap.get("service");
            // icone is optional; when present, the file's URL is kept for display.
            if (parseObject.has("icone"))
            {
                ParseFile parseFile = parseObject.getParseFile("icone");
                service2.setIconUrl(parseFile.getUrl());
            }

            // Flags, return tax and stops share one try, so a failure in an earlier field skips
            // the later ones for this entry only.
            try
            {
                HashMap<String, HashMap<String, Integer>> flags = (HashMap<String, HashMap<String, Integer>>) hashMap.get(FLAGS_KEY);
                if (flags != null)
                {
                    service2.setFlags(this.parseFlagsPair(flags));
                }

                Object value = hashMap.get(RETURN_TO_ORIGIN_TAX_KEY);
                if (value != null)
                {
                    service2.setReturnToOriginTax(Double.parseDouble(value.toString()));
                }

                value = hashMap.get(STOPS_KEY);
                if (value != null)
                {
                    service2.setStops(Integer.parseInt(value.toString()));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (hashMap.get(APP_FEE_KEY) != null)
            {
                // Comma decimals are accepted for appFee: 2,5 becomes 2.5.
                service2.setAppFee(Double.parseDouble(hashMap.get(APP_FEE_KEY).toString().replace(",", ".")));
            }

            // objectTransport limits default to 0.0 and showMessage to false when absent;
            // openDeliveries passes these values to the delivery form.
            if (parseObject.has("objectTransport"))
            {
                Map map = parseObject.getMap("objectTransport");
                if (map != null)
                {
                    Object value = map.get("maximumHeight");
                    if (value == null)
                    {
                        value = 0.0;
                    }

                    Object value1 = map.get("maximumWeight");
                    if (value1 == null)
                    {
                        value1 = 0.0;
                    }

                    Object value2 = map.get("maximumWidth");
                    if (value2 == null)
                    {
                        value2 = 0.0;
                    }

                    Object value3 = map.get("maximumValue");
                    if (value3 == null)
                    {
                        value3 = 0.0;
                    }

                    Object value4 = map.get("showMessage");
                    if (value4 == null)
                    {
                        value4 = Boolean.FALSE;
                    }

                    service2.setMaximumHeight(Double.parseDouble(value.toString()));
                    service2.setMaximumWeight(Double.parseDouble(value1.toString()));
                    service2.setMaximumWidth(Double.parseDouble(value2.toString()));
                    service2.setMaximumValue(Double.parseDouble(value3.toString()));
                    service2.setShowMessage(Boolean.parseBoolean(value4.toString()));
                }
            }

            if (parseObject.containsKey("iconBase64"))
            {
                service2.setIconBase64(parseObject.getString("iconBase64"));
            }

            // An empty mapIcon string is treated as absent.
            if (parseObject.containsKey("mapIcon") && !Objects.equals(parseObject.getString("mapIcon"), ""))
            {
                service2.setMapIcon(parseObject.getString("mapIcon"));
            }

            if (parseObject.containsKey("description"))
            {
                service2.setDescription(parseObject.getString("description"));
            }

            // Type and vehicle come from the nested tipo map on the service object.
            service2.setName(parseObject.getString("nome"));
            service2.setActive(parseObject.getBoolean("ativo"));
            HashMap hashMap1 = (HashMap) parseObject.get("tipo");
            service2.setType((String) hashMap1.get("tipo"));
            service2.setVehicle((String) hashMap1.get("veiculo"));
            if (hashMap.get(FEE_KEY) != null)
            {
                service2.setFee(hashMap.get(FEE_KEY).toString());
                // The fee text is shown once any entry's fee exceeds 1.0; nothing here hides it
                // again.
                if (Double.parseDouble(hashMap.get(FEE_KEY).toString()) > 1.0)
                {
                    this.feeText.setVisibility(View.VISIBLE);
                }
            }

            // Entries that contain a manual key get no price fields and are flagged manual; the
            // others read finalPrice, tax, farePerStop, desconto and price.
            if (!hashMap.containsKey("manual"))
            {
                if (hashMap.get(FINAL_PRICE_KEY) != null)
                {
                    // finalPrice may arrive as an Integer or as another value parsed from its
                    // text; both paths yield a Double, 12 giving 12.0.
                    if (hashMap.get(FINAL_PRICE_KEY) instanceof Integer)
                    {
                        service2.setFinalPrice(new Double(((Integer) hashMap.get(FINAL_PRICE_KEY)).intValue()));
                    }
                    else
                    {
                        service2.setFinalPrice(Double.valueOf(hashMap.get(FINAL_PRICE_KEY).toString()));
                    }
                }

                if (hashMap.containsKey(TAX_KEY))
                {
                    service2.setTax(Double.valueOf(hashMap.get(TAX_KEY).toString()));
                }

                if (hashMap.containsKey(FARE_PER_STOP_KEY))
                {
                    service2.setFarePerStop(Double.valueOf(hashMap.get(FARE_PER_STOP_KEY).toString()));
                }

                if (hashMap.containsKey(DISCOUNT_KEY))
                {
                    service2.setDiscount(Double.valueOf(hashMap.get(DISCOUNT_KEY).toString()));
                }

                // price is cast to String before parsing, so the entry must carry it as text.
                service2.setPrice(Double.valueOf((String) hashMap.get(PRICE_KEY)));
            }
            else
            {
                service2.setManual(true);
            }

            service2.setId(parseObject.getObjectId());
            arrayList.add(service2);
            stringArrayList.add(service2.toEntity());
        }

        this.saveServices(stringArrayList);
        this.setServices(arrayList);
    }

    /**
     * Requests fares for every service from fareEstimateNew, and onFareEstimated receives the
     * reply. An origin is required; destination, waypoints, coupon and payment method are added
     * when present. Without an origin the request and action rows are hidden and no call is made.
     */
    public void fareEstimate()
    {
        Log.d("ConfirmActivity", "fareEstimateRace  methodPaymentID:" + this.paymentMethodId2);
        if (this.originPin.getLocation() != null)
        {
            this.toggleLoading();
            HashMap<String, Object> params = new HashMap<>();
            params.put("lat1", this.originPin.getLocation().latitude);
            params.put("lng1", this.originPin.getLocation().longitude);

            if (this.destinationPlace.getLocation() != null)
            {
                params.put("lat2", this.destinationPlace.getLocation().latitude);
                params.put("lng2", this.destinationPlace.getLocation().longitude);
            }

            if (this.waypoints.size() > 0)
            {
                params.put("waypoints", super.toWaypointList(this.waypoints));
            }

            // The coupon id is also stored as the old coupon in the session before being sent as
            // cupomId.
            if (this.hasVoucher)
            {
                this.app.getSessionManager().setOldCoupon(this.voucher.getObjectId());
                params.put("cupomId", this.voucher.getObjectId());
            }

            params.put("clienteId", this.app.getSessionManager().getClientId());
            params.put("methodPaymentID", this.paymentMethodId2);

            // Time and distance from an earlier estimate are sent back only when neither is -1,
            // the value treated as unknown.
            if (this.savedLongitude != -1.0 && this.savedLatitude != -1.0)
            {
                params.put("time", this.savedLongitude);
                params.put("distance", this.savedLatitude);
            }

            ParseCloud.callFunctionInBackground("fareEstimateNew", params, (HashMap result, ParseException e) -> this.onFareEstimated(result, e));
        }
        else
        {
            this.requestLayout.setVisibility(View.GONE);
            this.actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Charges an outstanding debt to the stored card when it is positive and the summary is
     * showing; otherwise it goes straight to checkAndRequest.
     */
    private void capturePending()
    {
        if (this.pendingValue > 0.0 && this.detailsScroll.getVisibility() == View.VISIBLE)
        {
            this.showLoading();
            HashMap<String, String> params = new HashMap<>();
            params.put("clientId", this.client.getObjectId());
            params.put("cardId", this.app.getSessionManager().getCreditCard());
            ParseCloud.callFunctionInBackground("capturePaymentPendent", params, (result, e) -> this.onPendingCaptured(result, e));
        }
        else
        {
            this.checkAndRequest();
        }
    }

    /**
     * Tab labels: with a transport service, tab 0 is taxi, tab 1 is delivery and any other
     * position has no title; without one, every tab is delivery.
     */
    private String getTabTitle(int position, Boolean hasTransportService)
    {
        if (hasTransportService)
        {
            if (position == 0)
            {
                return this.getString(R.string.taxi_tab);
            }

            if (position == 1)
            {
                return this.getString(R.string.delivery_tab);
            }

            return null;
        }

        return this.getString(R.string.delivery_tab);
    }

    /**
     * Maps a tab to the first matching service. Tab 0 with transport gives the first transporte or
     * prestador-de-servico service; every other case gives the first entrega service, or null when
     * none matches.
     */
    private Service2 getServiceForTab(int position, Boolean hasTransportService)
    {
        if (position == 0 && hasTransportService)
        {
            return this.services.stream().filter(ConfirmActivity::isDeliveryOrProvider).findFirst().orElse(null);
        }
        return this.services.stream().filter(ConfirmActivity::isDeliveryService2).findFirst().orElse(null);
    }

    /**
     * Sets up the map, views and listeners and resolves the client; on a fresh start it also reads
     * the intent and estimates fares. It then resumes a pending search, or jumps to the ride or
     * rating screen, according to the stored session state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_confirm);
        super.setupToolbar();
        this.app = (MobAppsApplication) this.getApplication();
        this.session = this.app.getSessionManager();
        this.messages = AppUtils.createStrategyById(this, this.session.getCategoryId());
        // The map loads asynchronously, with this activity as the callback.
        this.mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
        this.mapFragment.getMapAsync(this);
        MapsInitializer.initialize(this.getApplicationContext());
        this.notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        this.bindViews3();
        this.paymentLayout.setOnClickListener(this.paymentClickListener);
        this.requestLayout.setOnClickListener(this.requestClickListener);
        this.actionLayout.setOnClickListener(this.summaryClickListener);
        this.cancelRideButton.setOnClickListener(this.cancelClickListener);
        this.timeText.setOnClickListener(this.timeClickListener);
        this.dateText.setOnClickListener(this.dateClickListener);
        // The schedule fields start from scheduledTime as held by the base class.
        this.updateTimeText();
        this.updateDateText();

        if (ParseUser.getCurrentUser() != null)
        {
            this.app.getSessionManager().setStoredId(ParseUser.getCurrentUser().getObjectId());
        }

        // Only-schedule mode hides the request row until setServices configures it.
        if (this.app.getSessionManager().getLocalConfig().isOnlySchedule())
        {
            this.requestLayout.setVisibility(View.GONE);
        }

        this.toggleLoading();
        this.initAnimations();
        String clientId = this.app.getSessionManager().getClientId();

        // Three cases: no stored client id and no user shows the no-account dialog; a user without
        // a stored id looks up its Client row; a stored id becomes a pointer object.
        if (clientId.equalsIgnoreCase("") && ParseUser.getCurrentUser() == null)
        {
            this.showNoAccountDialog();
        }
        else if (clientId.equalsIgnoreCase(""))
        {
            ParseQuery<ParseObject> query = ParseQuery.getQuery(ParseKeys.CLIENT_CLASS);
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            query.getFirstInBackground((result, e) -> this.onClientFetched(result, e));
        }
        else
        {
            this.client = ParseObject.createWithoutData(ParseKeys.CLIENT_CLASS, clientId);
        }

        Intent intent = this.getIntent();
        // Intent handling and the estimate run only on a fresh start; after recreation,
        // onRestoreInstanceState restores state and loads services from the local table instead.
        if (intent != null && savedInstanceState == null)
        {
            this.handleIntents(intent);
            // This is read after handleIntents, so the session's active method replaces any method
            // chosen there.
            this.paymentMethodId2 = this.app.getSessionManager().getPaymentMethodActive();
            this.expectedTime = this.app.getSessionManager().getExpectedTime();
            this.loadPromotion();
            this.fareEstimate();
        }

        // A stored REQUESTING value leads to verifyLastRace, which inspects the newest ride; a set
        // search flag on a fresh start resumes polling the session's current ride.
        if (this.hasDriverOrStatus)
        {
            if (this.app.getSessionManager().getStoredRideValue().equals(RideStatus.REQUESTING))
            {
                this.isSearchingState = true;
                this.verifyLastRace();
            }
            else if (this.app.getSessionManager().isSettingFlag() && savedInstanceState == null)
            {
                this.isSearchingState = true;
                String rideId = this.app.getSessionManager().getCurrentRideId();
                this.activeRide = (Ride) ParseObject.createWithoutData(ParseKeys.RIDE_CLASS, rideId);
                this.resumeRace();
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("racingAccepted");
        filter.addAction(ParseKeys.ACTION_MEETING_REQUEST);
        filter.addAction("doesNotAcceptPaymentMethod");
        filter.addAction("doesNotAcceptService");
        filter.addAction("hasNoDrivers");
        // The receiver stays registered until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.actionReceiver, filter);
        this.createNotificationChannel(this);
        this.cancelButton.setOnClickListener(v -> this.onBackButtonClick(v));
        Log.d("ConfirmActivity", "isMeeetingRequest:" + this.app.getSessionManager().isOptionFlag() + " Status:" + this.app.getSessionManager().getStoredRideValue());

        // With the option flag set, an accepted, in-progress or driver-arrived ride goes straight
        // to the ride screen, and a finished one goes to rating.
        if (this.app.getSessionManager().isOptionFlag() && (this.app.getSessionManager().getStoredRideValue().equalsIgnoreCase(RideStatus.ACCEPTED)
                || this.app.getSessionManager().getStoredRideValue().equalsIgnoreCase(RideStatus.IN_PROGRESS)
                || this.app.getSessionManager().getStoredRideValue().equalsIgnoreCase(RideStatus.DRIVER_ARRIVED)))
        {
            Log.d("ConfirmActivity", "Ride In Progress go to Traffic");
            this.activeRide = (Ride) ParseObject.createWithoutData(ParseKeys.RIDE_CLASS, this.app.getSessionManager().getCurrentRideId());
            this.openTrafficActivity();
        }
        else if (this.app.getSessionManager().isOptionFlag() && this.app.getSessionManager().getStoredRideValue().equalsIgnoreCase(RideStatus.FINISHED))
        {
            this.activeRide = (Ride) ParseObject.createWithoutData(ParseKeys.RIDE_CLASS, this.app.getSessionManager().getCurrentRideId());
            this.startRatingActivity();
        }

        this.phoneValidator = new FieldValidator(this);
    }

    /**
     * Creates the default notification channel on API 26 and later; earlier versions have no
     * channels, so the method returns at once.
     */
    @TargetApi(26)
    public void createNotificationChannel(Context context)
    {
        if (Build.VERSION.SDK_INT < 26)
        {
            return;
        }

        String id = "default";
        CharSequence name = "Channel name";
        String description = "Channel description";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);
        notificationManager.createNotificationChannel(channel);
    }

    private static void dismissDialogStatic(DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
    }

    /**
     * Opens the delivery form with both places, the client's name and phone, and the selected
     * service's limits; a previous form is passed back so its values return. The client fields are
     * read with get(...).toString(), so they must be loaded on client.
     */
    private void openDeliveries()
    {
        Intent intent = new Intent(this, DeliveriesActivity.class);
        intent.putExtra("endereco_origem", this.originPin.getId());
        intent.putExtra("descricao_origem", this.originPin.getName());
        intent.putExtra("endereco_destino", this.destinationPlace.getId());
        intent.putExtra("descricao_destino", this.destinationPlace.getName());
        intent.putExtra("nome", this.client.get("nome").toString());
        intent.putExtra("telefone", this.client.get("telefone").toString());
        intent.putExtra("showMessage", this.selectedService.getShowMessage());
        intent.putExtra("maximumValue", this.selectedService.getMaximumValue());
        intent.putExtra("maximumWeight", this.selectedService.getMaximumWeight());
        intent.putExtra("maximumWidth", this.selectedService.getMaximumWidth());
        intent.putExtra("maximumHeight", this.selectedService.getMaximumHeight());
        if (this.deliveryForm != null)
        {
            intent.putExtra("KEY_DELIVERY_FORM", this.deliveryForm);
        }

        this.startActivityForResult(intent, DELIVERY_REQUEST_CODE);
    }

    /**
     * Fills the stored-card row on the summary. PaymentViewHolder looks up the views, the label
     * shows the last digits and the icon follows the brand read from the first digits; tapping the
     * card opens the pending payment wallet.
     */
    private void setupCard()
    {
        PaymentViewHolder holder = new PaymentViewHolder();
        String cardNumber = this.app.getSessionManager().getCreditCardFirstDigits();
        String cardLabel = this.app.getSessionManager().getCreditCardLastDigits();
        CardType cardType = CardType.fromNumber(cardNumber);
        holder.textView.setText(cardLabel);
        if (cardType == CardType.VISA)
        {
            holder.iconView.setImageDrawable(
                    ContextCompat.getDrawable(this.getBaseContext(), R.drawable.ic_icon_green_visa));
        }
        else if (cardType == CardType.MASTERCARD)
        {
            holder.iconView.setImageDrawable(
                    ContextCompat.getDrawable(this.getBaseContext(), R.drawable.ic_mastercard));
        }
        else
        {
            holder.iconView.setImageDrawable(
                    ContextCompat.getDrawable(this.getBaseContext(), R.drawable.ic_mastercard));
        }

        holder.cardView.setOnClickListener(view -> this.onWalletClick(view));
    }

    /**
     * Runs on every chronometer tick; elapsed is measured from the base that showRaceInProgress
     * sets.
     */
    private void onChronometerTick(Chronometer chronometer)
    {
        long elapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
        // After 20 seconds, with accelerate enabled, the accelerate offer is prepared; the GONE
        // check keeps it from being prepared again once it is shown.
        if (elapsed >= 20000L && this.app.getSessionManager().getLocalConfig().isAccelerateEnabled() && !this.isFinishing() && !this.isDestroyed())
        {
            if (this.accelerateLayout != null && this.accelerateLayout.getVisibility() == View.GONE)
            {
                super.prepareAccelerate(this::showAccelerateContainer);
            }
        }

        // After 15 minutes without a driver the search is stopped
        if (elapsed >= 900000L)
        {
            // cancelRaceTasks stops the chronometer, so this branch runs once. Only a ride that
            // matches the session's current id gets the alert and the fetch for onStatusFetched.
            this.cancelRaceTasks();
            this.toggleRequestCard();
            if (this.activeRide != null && this.activeRide.getObjectId().equalsIgnoreCase(this.app.getSessionManager().getCurrentRideId()))
            {
                if (!this.isFinishing() && !this.isDestroyed())
                {
                    AppUtils.showAlert(this, this.getString(R.string.msg_error_no_driver_available), this.messages.textFor(2130903047));
                }

                this.activeRide.fetchInBackground((ParseObject result, ParseException e) -> this.onStatusFetched(result, e));
            }
        }
    }

    /**
     * Callback for prepareAccelerate; shows the accelerate row and left-aligns the title beside
     * it.
     */
    private Unit showAccelerateContainer()
    {
        Log.d("ConfirmActivity", "accelerateSearchContainer Show!");
        this.accelerateLayout.setVisibility(View.VISIBLE);
        this.titleText.setGravity(Gravity.START);
        this.titleLayout.setGravity(Gravity.START);
        return null;
    }

    /**
     * Restores the session's current service and its title, then takes one of three paths: resume
     * an existing search, rebuild and send a ride passed as race, or read the places from the
     * intent.
     */
    private void handleIntents(Intent intent)
    {
        Log.d("ConfirmActivity", "handleIntents:");
        Service2 service = this.app.getSessionManager().getCurrentRideService();
        if (service != null)
        {
            this.selectedService = service;
            this.messages = AppUtils.createStrategy(this.getBaseContext(), this.selectedService);
            TextView titleView = (TextView) this.findViewById(R.id.title_text);
            this.titleText = titleView;
            if (titleView != null)
            {
                titleView.setText(this.messages.textFor(2130903044));
            }
        }

        // Resumes only when the resume extra is true and the skip extra is absent.
        if (intent.hasExtra(ParseKeys.EXTRA_RESUME_SEARCH) && intent.getBooleanExtra(ParseKeys.EXTRA_RESUME_SEARCH, false) && !intent.hasExtra(ParseKeys.EXTRA_SKIP_RESUME))
        {
            String rideId = this.app.getSessionManager().getCurrentRideId();
            this.activeRide = (Ride) ParseObject.createWithoutData(ParseKeys.RIDE_CLASS, rideId);
            this.resumeRace();
            return;
        }

        if (intent.hasExtra("race"))
        {
            // With hasDriverOrStatus false, doInBackground keeps the rebuilt ride instead of
            // building a new one.
            this.hasDriverOrStatus = false;
            ParseObject race = (ParseObject) intent.getParcelableExtra("race");
            this.restoreRace(race);
            this.checkAndRequest();
        }
        else
        {
            super.handlePlacesIntent(intent);
            this.restorePendingPayment();
        }
    }

    /**
     * The stop button on the search panel expands the base class's search panel.
     */
    private void onStopClick(View view)
    {
        super.expandSearchPanel();
    }

    /**
     * The confirm panel starts hidden; updateSummary fades it in on the first request tap.
     */
    private void initAnimations()
    {
        this.animationDuration = this.getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.confirmLayout.setVisibility(View.GONE);
    }

    private void updateTimeText()
    {
        // 24-hour HH:mm in the device locale, for example 14:05.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        this.timeText.setText(timeFormat.format(this.scheduledTime.getTime()));
    }

    /**
     * Builds date_format from the capitalized weekday, the two-digit day of month and the
     * capitalized short month; day 5 gives 05.
     */
    private void updateDateText()
    {
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        String day = StringUtils.capitalize(dayFormat.format(this.scheduledTime.getTime()));
        String month = StringUtils.capitalize(monthFormat.format(this.scheduledTime.getTime()));
        String dayOfMonth = String.format(Locale.getDefault(), "%02d", this.scheduledTime.get(Calendar.DAY_OF_MONTH));
        this.dateText.setText(this.getString(R.string.date_format, day, dayOfMonth, month));
    }

    /**
     * Applies a picked time to the scheduled day. The candidate keeps the scheduled date and the
     * current seconds; past times and times less than one full hour ahead are refused.
     */
    private void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour)
    {
        Calendar currentTime = Calendar.getInstance();
        currentTime.set(this.scheduledTime.get(Calendar.YEAR), this.scheduledTime.get(Calendar.MONTH), this.scheduledTime.get(Calendar.DAY_OF_MONTH));
        currentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        currentTime.set(Calendar.MINUTE, minuteOfHour);
        if (currentTime.compareTo(Calendar.getInstance()) < 0)
        {
            this.showPastDateError();
        }
        else if ((currentTime.getTime().getTime() - new Date().getTime()) / (1000 * 60 * 60) < 1L)
        {
            // Hours ahead are counted by integer division: 59 minutes ahead gives 0 and is
            // refused, 61 minutes gives 1 and is accepted.
            this.showMinimumTimeError();
        }
        else
        {
            // Only hour and minute are written, so the scheduled date stays as onDateSet left it.
            this.scheduledTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            this.scheduledTime.set(Calendar.MINUTE, minuteOfHour);
            this.updateTimeText();
        }
    }

    /**
     * Returns false when the request must not go ahead. With the card method on an immediate
     * request it returns false and starts capturePending instead, which requests by itself once
     * any debt is cleared.
     */
    private boolean validateRideRequest()
    {
        // A request made offline stops with a red snackbar.
        if (!AppUtils.isNetworkAvailable(this))
        {
            AppUtils.showSnackbar(this, this.getString(R.string.no_internet),
                    ContextCompat.getColor(this.getBaseContext(), R.color.colorWhite),
                    ContextCompat.getColor(this.getBaseContext(), R.color.alert_red));
            return false;
        }

        // Manual services, which carry no fare, cannot use this method id.
        if (this.paymentMethodId2.equals("VD5cfPDBvE") && this.selectedService.isManual())
        {
            Toast.makeText(this.getBaseContext(), this.getString(R.string.card_not_allowed), Toast.LENGTH_LONG).show();
            return false;
        }

        if (this.paymentMethodId2.equals("VD5cfPDBvE") && !this.isRequestingRide)
        {
            this.capturePending();
            return false;
        }

        // A visible searchLayout means a search or the debt summary is on screen, so a new request
        // is refused.
        if (this.searchLayout.getVisibility() == View.VISIBLE)
        {
            Toast.makeText(this.getBaseContext(), this.getString(R.string.wait_ride_in_progress), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Prefixes the country's currency and a space: for 12.50 and currency C it returns C 12.50.
     * showSummary uses it for the debt text.
     */
    private String formatPhone(String number)
    {
        return this.session.getCountryConfig().getCurrency() + " " + number;
    }

    /**
     * Loads the client's newest ride by createdAt; onLastRaceFetched then decides whether to
     * resume, open the ride screen or go home.
     */
    private void verifyLastRace()
    {
        Log.d("ConfirmActivity", "verifyLastRace:");
        ParseQuery<ParseObject> query = ParseQuery.getQuery(ParseKeys.RIDE_CLASS);
        query.whereEqualTo(ParseKeys.CLIENT,
                ParseObject.createWithoutData(ParseKeys.CLIENT_CLASS, this.app.getSessionManager().getClientId()));
        query.setLimit(1);
        query.orderByDescending("createdAt");
        query.getFirstInBackground((result, e) -> this.onLastRaceFetched(result, e));
    }

    private void requestRide()
    {
        // Requests closer than 20 seconds apart are refused
        if (SystemClock.elapsedRealtime() - this.lastRequestElapsed < 20000L)
        {
            Toast.makeText(this.getBaseContext(), this.getString(R.string.wait_to_request_ride), Toast.LENGTH_LONG).show();
        }
        else
        {
            // Past the gate, the current ride id is cleared, the foreground service started and
            // the stamp updated before the task runs, so a failed attempt still blocks retries for
            // 20 seconds.
            this.session.setCurrentRideId(null);
            ForegroundService.Companion.start(this.app);
            this.lastRequestElapsed = SystemClock.elapsedRealtime();
            LogManager.INSTANCE.logEvent("race_requested", new HashMap<>());
            // The task shows the loading dialog, saves the ride off the UI thread and reports back
            // in onPostExecute.
            new RideRequestTask().execute(new String[0]);
        }
    }

    /**
     * Compares the chosen day, at the scheduled time of day, against now.
     */
    private void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
    {
        // Working on a clone leaves scheduledTime unchanged until the check passes; unlike
        // onTimeSet, there is no one-hour minimum here.
        Calendar currentTime = (Calendar) this.scheduledTime.clone();
        currentTime.set(year, month, dayOfMonth);
        if (currentTime.compareTo(Calendar.getInstance()) < 0)
        {
            this.showPastDateError();
        }
        else
        {
            this.scheduledTime.set(year, month, dayOfMonth);
            this.updateDateText();
        }
    }

    /**
     * Manual services carry no fare, so the estimate is left empty.
     */
    private void resetEstimatedResult()
    {
        this.estimatedResult = new JSONObject();
    }

    /**
     * Copies the service's fare fields into this activity and rebuilds estimatedResult from them
     * plus the current time, distance, debt and flags. JSON errors are printed and leave a partly
     * filled object.
     */
    private void updateFareInfo(Service2 service)
    {
        try
        {
            this.estimatedResult = new JSONObject();
            this.price = service.getPrice();
            this.finalPrice = service.getFinalPrice();
            this.tax = service.getTax();
            this.farePerStop = service.getFarePerStop();
            this.discount = service.getDiscount();
            if (service.getFlags() != null)
            {
                this.flagsMap = this.flagsToMap(service.getFlags());
            }
            else
            {
                this.flagsMap = null;
            }

            this.stops = service.getStops();
            this.returnToOriginTax = service.getReturnToOriginTax();
            this.appFee = service.getAppFee();
            if (service.getFee() != null)
            {
                this.fee = Double.parseDouble(service.getFee());
            }
            else
            {
                this.fee = 0.0;
            }

            // time and distance are read as they stand when this runs; in onFareEstimated,
            // parseServices runs before these fields take the values from the same reply.
            this.estimatedResult.put("time", this.savedLongitude);
            this.estimatedResult.put("distance", this.savedLatitude);
            this.estimatedResult.put("price", this.price);
            this.estimatedResult.put("finalPrice", this.finalPrice);
            this.estimatedResult.put("desconto", this.discount);
            this.estimatedResult.put("tax", this.tax);
            this.estimatedResult.put("farePerStop", this.farePerStop);
            this.estimatedResult.put("returnToOriginTax", this.returnToOriginTax);
            this.estimatedResult.put("appFee", this.appFee);
            this.estimatedResult.put("pending", this.pendingAmount);
            this.estimatedResult.put("fee", this.fee);
            this.estimatedResult.put("stops", this.stops);
            if (this.flagsMap != null)
            {
                this.estimatedResult.put(FLAGS_KEY, this.flagsMap);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Callback for loadPaymentMethod in onResume; it adopts the session's active method and
     * refreshes the label and icon.
     */
    private Unit onPaymentChanged(String paymentMethodId)
    {
        this.paymentMethodId2 = paymentMethodId;
        this.updatePaymentMethod2(paymentMethodId);
        return null;
    }

    /**
     * Creates a pointer to the coupon by id; the label switches to the promotion wording around
     * the current method's name.
     */
    private void setVoucher(String voucherId)
    {
        this.voucher = ParseObject.createWithoutData(ParseKeys.VOUCHER_CLASS, voucherId);
        this.paymentText.setText(this.getString(R.string.promotion_title, this.getString(PaymentMethods.Companion.getPaymentNameResId(this.paymentMethodId2))));
    }

    /**
     * Marks the taxi notice as seen before requesting, so checkAndRequest skips the dialog next
     * time.
     */
    private void onTaxiConfirm(DialogInterface dialogInterface, int which)
    {
        this.app.getSessionManager().markNotificationDriverRide();
        this.requestRide();
    }

    /**
     * Fallback after a failed estimate: the default service is parsed, flagged manual so that no
     * price is shown or sent, stored as the only local service and shown.
     */
    private void onDefaultServiceLoaded(ParseObject result, ParseException e)
    {
        if (e == null)
        {
            if (result != null)
            {
                ArrayList<Service2> services = new ArrayList<>();
                ArrayList<ServiceEntity> stringServices = new ArrayList<>();
                Service2 service = AppUtils.parseService(result);
                service.setManual(true);
                services.add(service);
                stringServices.add(service.toEntity());
                this.saveServices(stringServices);
                this.setServices(services);
            }
        }
        else
        {
            e.printStackTrace();
        }
    }

    /**
     * Final status check after the 15 minute search limit. A ride with no driver, or a canceled
     * one, is saved as expired with an ACL for the current user; with a driver, the ride screen
     * opens.
     */
    private void onStatusFetched(ParseObject result, ParseException e)
    {
        this.hasDriverOrStatus = true;
        if (e == null && result != null)
        {
            String statusID = result.getParseObject(ParseKeys.STATUS).getObjectId();
            if (result.getParseObject(ParseKeys.DRIVER) == null || statusID.equals(RideStatus.CANCELED_BY_DRIVER) || statusID.equals(RideStatus.CANCELED))
            {
                ForegroundService.Companion.stop(this);
                this.activeRide.setACL(new ParseACL(ParseUser.getCurrentUser()));
                this.activeRide.put("status", RideStatus.getStatusExpired());

                this.activeRide.saveInBackground((ParseException saveException) -> this.onStatusSaved(saveException));
            }
            else
            {
                String msg = this.messages.textFor(2130903043);
                Toast.makeText(this.getBaseContext(), msg, Toast.LENGTH_LONG).show();
                Log.d(LOG_TAG, "statusID:" + statusID);
                this.openTrafficActivity();
            }
        }
    }

    /**
     * The save error is not checked. The session is cleared of the search either way, and the
     * screen goes home only while isSearchingState is set.
     */
    private void onStatusSaved(ParseException e)
    {
        this.app.getSessionManager().setSettingFlag(false);
        this.app.getSessionManager().storeRideValue(RideStatus.EXPIRED);
        if (this.isSearchingState)
        {
            this.goToMain(false);
        }
    }

    private void onAddCardClick(View view)
    {
        this.openPaymentPending();
    }

    /**
     * The date picker opens at the scheduled date, and the picked value goes through onDateSet.
     */
    private void onDateClick(View view)
    {
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(this, R.style.datePickerDialogCustomStyle, (picker, year, month, dayOfMonth) ->
                {
                    this.onDateSet(picker, year, month, dayOfMonth);
                }, this.scheduledTime.get(Calendar.YEAR), this.scheduledTime.get(Calendar.MONTH), this.scheduledTime.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }

    /**
     * The time picker opens at the scheduled time in 12-hour mode, and the picked value goes
     * through onTimeSet.
     */
    private void onTimeClick(View view)
    {
        TimePickerDialog timePickerDialog =
                new TimePickerDialog(this, 2131952185, (timePicker, hourOfDay, minuteOfHour) ->
                {
                    this.onTimeSet(timePicker, hourOfDay, minuteOfHour);
                }, this.scheduledTime.get(Calendar.HOUR_OF_DAY), this.scheduledTime.get(Calendar.MINUTE), false);
        timePickerDialog.setCanceledOnTouchOutside(false);
        timePickerDialog.show();
    }

    /**
     * Entry to scheduling. Without location permission it only asks for it, so the user must tap
     * again after granting it.
     */
    private void onScheduleClick(View view)
    {
        PermissionManager permissionManager = new PermissionManager(this);
        if (permissionManager.isLocationPermissionMissing())
        {
            permissionManager.requestLocationPermission();
            return;
        }
        this.isRequestingRide = true;
        this.showWaitingState();
    }

    /**
     * An error leaves client null; buildRace and restoreRace then build it from the session's
     * client id.
     */
    private void onClientFetched(ParseObject result, ParseException e)
    {
        if (e == null)
        {
            this.app.getSessionManager().setClientObjectId(result.getObjectId());
            this.client = ParseObject.createWithoutData(ParseKeys.CLIENT_CLASS, result.getObjectId());
        }
    }

    private void onExitConfirm(DialogInterface dialogInterface, int which)
    {
        if (dialogInterface != null)
        {
            dialogInterface.dismiss();
            this.onBackPressed();
        }
    }

    /**
     * Shown when the service list is empty; its button calls onBackPressed.
     */
    private void showExitDialog()
    {
        if (!this.isFinishing())
        {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom).create();
            dialog.setTitle(this.getString(R.string.scan_card_title));
            dialog.setCancelable(false);
            dialog.setMessage(this.getString(R.string.error_loading_app));
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.getString(R.string.back_to_page), (result, i) -> this.onExitConfirm(result, i));
            dialog.show();
        }
    }

    /**
     * Posts showProgress to the UI thread so that background callers can use it.
     */
    private void showLoading()
    {
        this.runOnUiThread(this::showProgress);
    }

    /**
     * Each call creates a new dialog and stores it in loadingDialog.
     */
    private void showProgress()
    {
        if (!this.isFinishing() && !this.isDestroyed())
        {
            this.loadingDialog = new ProgressDialog(this);
            this.loadingDialog.setTitle(2131886551);
            this.loadingDialog.setMessage(this.getString(2131886520));
            this.loadingDialog.show();
        }
    }

    /**
     * Handles the fare estimate reply. On success it parses services, reads toll, distance, time,
     * city, promotion and debt, refreshes the coupon and payment label, and draws the route. On
     * failure it either retries without the coupon or loads the default service. The loading
     * toggle at the end runs on both paths.
     */
    private void onFareEstimated(HashMap map, ParseException e)
    {
        if (e == null)
        {
            LogManager.INSTANCE.logEvent("fare_estimate", new HashMap<>());
            if (map.containsKey(SERVICES_KEY))
            {
                this.parseServices((ArrayList) map.get(SERVICES_KEY));
            }

            Object hasTollProperty = map.get(HAS_TOLL_KEY);
            if (hasTollProperty != null)
            {
                // Toll presence is kept in hasToll, and buildRace later sends it in otherInfos.
                this.hasToll = Boolean.parseBoolean(hasTollProperty.toString());
                if (this.hasToll)
                {
                    super.showTollNotice();
                }
            }

            if (map.get(DISTANCE_KEY) != null)
            {
                this.savedLatitude = Double.parseDouble(map.get(DISTANCE_KEY).toString());
                this.showDistance(this.savedLatitude);
            }

            if (map.get(TIME_KEY) != null)
            {
                this.savedLongitude = Double.parseDouble(map.get(TIME_KEY).toString());
                this.showDuration(this.savedLongitude);
            }

            if (map.get(CITY_KEY) != null)
            {
                this.city = (String) map.get(CITY_KEY);
            }

            // A returned promotion is stored as the selected coupon, so loadPromotion below picks
            // it up as the voucher and onDestroy later clears it.
            if (map.get(PROMOTION_KEY) != null)
            {
                HashMap data = (HashMap) map.get(PROMOTION_KEY);
                if (data != null)
                {
                    this.app.getSessionManager().setCouponSelected((String) data.get(ID_KEY));
                    this.promotionId = (String) data.get(ID_KEY);
                    this.promotionApplied = true;
                    // The destination-limited flag is compared with the string true; a boolean
                    // true value does not match.
                    if (Objects.equals(data.get(IS_LIMITED_PER_DESTINATIONS_KEY), "true"))
                    {
                        super.showInfoBanner(R.string.promo_success, R.string.promo_destination_message);
                    }
                    else
                    {
                        super.showInfoBanner(R.string.promo4, R.string.promo_message);
                    }
                }
            }

            this.loadPromotion();

            // Runs after the promotion is known, so the label carries the promotion suffix.
            this.updatePaymentMethod2(this.paymentMethodId2);
            Object pendingProperty = map.get(PENDING_KEY);
            // A zero debt written as 0 or 0.0 is ignored; any other value sets pendingAmount and
            // shows it.
            if (pendingProperty != null && !pendingProperty.toString().equals("0") && !pendingProperty.toString().equals("0.0"))
            {
                this.pendingAmount = Double.parseDouble(map.get(PENDING_KEY).toString());
                super.showPendingAmount(map.get(PENDING_KEY).toString());
            }

            // Route source, in order of preference: a list of points, an encoded polyline kept in
            // pendingPolyline, a polyline cached earlier, or loadRoute. Drawing waits for
            // routeReady and an existing routePolyline.
            if (map.containsKey(POINTS_LOCATIONS_KEY))
            {
                this.routePoints = AppUtils.toLatLngList((ArrayList) map.get(POINTS_LOCATIONS_KEY));
                if (this.routePoints != null && this.routeReady && this.routePolyline != null)
                {
                    this.drawRoute(null);
                }
            }
            else if (map.containsKey(POLYLINE_KEY))
            {
                if (map.get(POLYLINE_KEY) != null)
                {
                    this.pendingPolyline = map.get(POLYLINE_KEY).toString();
                    if (this.routeReady && this.routePolyline != null)
                    {
                        this.drawRoute(this.pendingPolyline);
                    }
                }
            }
            else if (this.routeReady && this.routePolyline != null)
            {
                if (this.pendingPolyline != null)
                {
                    this.drawRoute(this.pendingPolyline);
                }
                else
                {
                    this.loadRoute();
                }
            }
        }
        else
        {
            e.printStackTrace();
            // This code drops the coupon and estimates again; the nested fareEstimate inverts the
            // loading bar, and the toggle below inverts it back.
            if (e.getCode() == SESSION_EXPIRED_CODE)
            {
                this.app.getSessionManager().clearCoupons();
                this.hasVoucher = false;
                this.voucher = null;
                super.showInfoBanner(R.string.invalid_promo, R.string.invalid_promo_message);
                this.fareEstimate();
            }
            else
            {
                // Any other error shows the connection dialog and falls back to the default
                // service from the Servicos class.
                this.showConnectionError();
                ParseQuery<ParseObject> query = ParseQuery.getQuery(SERVICES_CLASS);
                query.whereEqualTo(DEFAULT_KEY, Boolean.TRUE);
                query.getFirstInBackground((result, error) -> this.onDefaultServiceLoaded(result, error));
            }
        }

        this.toggleLoading();
    }

    /**
     * The distance is divided by 1000 before formatting, so 2500 is passed as 2.5.
     */
    private void showDistance(Double distance)
    {
        this.distanceText.setText(this.getString(R.string.ride_distance,
                AppUtils.formatDistance(distance / 1000.0).toString()));
    }

    /**
     * The duration is divided by 60 and printed with String.valueOf: 90 shows as 1.5 and 600 as
     * 10.0.
     */
    private void showDuration(Double duration)
    {
        this.durationText.setText(this.getString(R.string.ride_duration, String.valueOf(duration / 60.0)));
    }

    /**
     * Reads the selected coupon from the session. A non-empty id turns on hasVoucher and relabels
     * the payment; otherwise hasVoucher is cleared and voucher is left as it was.
     */
    private void loadPromotion()
    {
        this.promotionId = this.app.getSessionManager().getCouponSelected();
        if (this.promotionId != null && !this.promotionId.isEmpty())
        {
            this.hasVoucher = true;
            this.setVoucher(this.promotionId);
        }
        else
        {
            this.hasVoucher = false;
        }
    }

    /**
     * Shows a new service list; an empty list shows the exit dialog instead. Otherwise the first
     * service becomes selected, the pager and tabs are rebuilt, and the request controls, tutorial
     * and promo card are revealed as configured.
     */
    private void setServices(ArrayList<Service2> services)
    {
        if (services.isEmpty())
        {
            this.showExitDialog();
            return;
        }

        // The tabs depend only on which types exist: a transport or provider service adds the taxi
        // tab before the delivery tab.
        boolean hasTransportService = services.stream().anyMatch(ConfirmActivity::isTransportService)
                || services.stream().anyMatch(ConfirmActivity::isServiceProvider);
        Boolean hasDeliveryService = services.stream().anyMatch(ConfirmActivity::isDeliveryService);
        this.selectedService = services.get(0);
        this.messages = AppUtils.createStrategy(this.getBaseContext(), services.get(0));
        if (!this.selectedService.isManual())
        {
            this.updateFareInfo(this.selectedService);
        }
        else
        {
            this.resetEstimatedResult();
        }

        this.services = services;
        this.servicesAdapter = new ServicesPagerAdapter(this);
        this.servicesAdapter.setTabs(hasTransportService, hasDeliveryService);
        this.servicesPager.setAdapter(this.servicesAdapter);
        // State saving is off, so after recreation the pager starts from the adapter rather than
        // from a saved page.
        this.servicesPager.setSaveEnabled(false);
        this.servicesPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
                super.onPageScrollStateChanged(state);
                // Once a drag begins, swiping is turned off and not turned back on here, so later
                // page changes come from tab taps.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING)
                {
                    ConfirmActivity.this.servicesPager.setUserInputEnabled(false);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                // A page change selects that tab's service and refreshes the fare breakdown, or
                // clears it for a manual service or a null match.
                ConfirmActivity.this.selectedService = ConfirmActivity.this.getServiceForTab(position, hasTransportService);
                if (ConfirmActivity.this.selectedService != null && !ConfirmActivity.this.selectedService.isManual())
                {
                    ConfirmActivity.this.updateFareInfo(ConfirmActivity.this.selectedService);
                }
                else
                {
                    ConfirmActivity.this.resetEstimatedResult();
                }
                super.onPageSelected(position);
            }
        });
        this.servicesTabs.setVisibility(View.VISIBLE);
        new TabLayoutMediator(this.servicesTabs, this.servicesPager, (tab, position) -> this.updateTabTitle(hasTransportService, tab, position)).attach();

        // The request controls are revealed only while no polling task exists and the
        // pending-payment wallet has not just been opened.
        if (statusTask == null && !this.paymentCardFlag)
        {
            this.requestLayout.setVisibility(View.VISIBLE);
            this.updateSummaryVisibility();
            this.actionLayout.setVisibility(View.VISIBLE);
            this.updateCancelButton();
            // In only-schedule mode the request button becomes the schedule entry, wired to
            // onScheduleClick.
            if (this.app.getSessionManager().getLocalConfig().isSchedulingEnabled() && this.app.getSessionManager().getLocalConfig().isOnlySchedule())
            {
                this.cancelRideButton.setVisibility(View.GONE);
                this.statusText.setText(this.getString(R.string.cancel_request));
                this.requestLayout.setOnClickListener(this.cancelClickListener);
            }
        }

        if (this.servicesPager.getAdapter() != null)
        {
            this.servicesPager.getAdapter().notifyDataSetChanged();
        }

        this.paymentCardFlag = false;
        String rideId = this.app.getSessionManager().getCurrentRideId();
        if (this.app.getSessionManager().getLocalConfig().isSpotlightEnabled() && (rideId == null || rideId.isEmpty()))
        {
            this.showTutorial("RideRequestActivityStart");
        }

        if (this.app.getSessionManager().getLocalConfig().isPromoCardEnabled())
        {
            this.promoCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result of verifyLastRace. Only a ride created today counts: its status is stored, an active
     * ride opens the ride screen and a waiting one resumes polling, while other statuses leave the
     * screen as it is.
     */
    private void onLastRaceFetched(ParseObject result, ParseException e)
    {
        Log.d("ConfirmActivity", "getFirstInBackground:");
        if (e == null && result != null && DateUtils.isToday(result.getCreatedAt().getTime()))
        {
            this.activeRide = (Ride) result;
            String statusId = this.activeRide.getParseObject(ParseKeys.STATUS).getObjectId();
            this.app.getSessionManager().storeRideValue(statusId);
            Log.d("ConfirmActivity", "status:" + statusId);
            if (statusId.equalsIgnoreCase(RideStatus.ACCEPTED) || statusId.equalsIgnoreCase(RideStatus.DRIVER_ARRIVED)
                    || statusId.equalsIgnoreCase(RideStatus.IN_PROGRESS))
            {
                this.openTrafficActivity();
            }
            else if (statusId.equals(RideStatus.WAITING_DRIVER))
            {
                this.resumeRace();
            }
        }
        else
        {
            // No ride, an error or an older ride resets the stored state and goes home.
            this.app.getSessionManager().storeRideValue(RideStatus.NONE);
            this.app.getSessionManager().setSettingFlag(false);
            this.goToMain(false);
        }
    }

    private Boolean isNameValid(TextInputEditText nameInput)
    {
        return nameInput.getText() != null && !nameInput.getText().toString().isEmpty();
    }

    /**
     * With the country validator on, any non-empty digits that pass validateRequired are accepted;
     * otherwise the phone code token plus the raw text goes to Validator.isValidPhone with the
     * country's ISO code.
     */
    private Boolean isPhoneValid(TextInputEditText phoneInput)
    {
        if (phoneInput.getText() != null)
        {
            if (!this.session.getCountryConfig().getDisableValidator() && !MaskUtils.onlyDigits(phoneInput.getText().toString()).isEmpty() && this.phoneValidator.validateRequired(phoneInput))
            {
                return Boolean.TRUE;
            }
            return Validator.Companion.isValidPhone(this.session.getCountryConfig().getPhoneCodeToken() + phoneInput.getText().toString(), this.session.getCountryConfig().getCountryIsoCodeOne());
        }
        return Boolean.FALSE;
    }

    /**
     * Valid only when both fields have text, the name is non-empty and the phone is valid.
     */
    private Boolean validateContact(TextInputEditText phoneInput, TextInputEditText nameInput)
    {
        if (nameInput.getText() != null && phoneInput.getText() != null)
        {
            return this.isNameValid(nameInput) && this.isPhoneValid(phoneInput);
        }
        return Boolean.FALSE;
    }

    /**
     * Builds the passenger sheet whenever it is not already showing. The first configured country
     * is preselected, so the country list must not be empty, and the dropdown lists phone codes.
     */
    private void showPassengerDialog()
    {
        if (this.passengerDialog == null || !this.passengerDialog.isShowing())
        {
            this.passengerDialog = new BottomSheetDialog(this);
            this.passengerDialog.setContentView(2131492894);
            ImageButton closeButton = (ImageButton) this.passengerDialog.findViewById(2131296399);
            TextInputEditText phoneInput = (TextInputEditText) this.passengerDialog.findViewById(2131297419);
            TextInputEditText nameInput = (TextInputEditText) this.passengerDialog.findViewById(2131297415);
            AutoCompleteTextView countryInput = (AutoCompleteTextView) this.passengerDialog.findViewById(2131296393);
            CardView saveCard = (CardView) this.passengerDialog.findViewById(2131296455);
            // A one-element array, so the lambdas below share the country choice and see changes
            // made by onCountrySelected.
            CountryConfig[] selectedCountry = new CountryConfig[1];
            List<CountryConfig> countries = this.session.getLocalConfig().getCountries();
            List<String> countryNames = new ArrayList<>();
            selectedCountry[0] = countries.get(0);
            if (phoneInput != null)
            {
                this.applyPhoneMask(selectedCountry[0].getMaskPhone(), phoneInput);
            }

            for (CountryConfig country : countries)
            {
                countryNames.add(country.getPhoneCode());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, 2131492975, countryNames);
            if (countryInput != null)
            {
                countryInput.setAdapter(adapter);
                countryInput.setText(selectedCountry[0].getPhoneCode(), false);
                countryInput.setOnItemClickListener((parent, itemView, position, id) -> this.onCountrySelected(selectedCountry, countries, phoneInput, parent, itemView, position, id));
                countryInput.setOnClickListener(view -> openDropDown(countryInput, view));
            }

            if (closeButton != null)
            {
                closeButton.setOnClickListener(view -> this.dismissSheet(view));
            }

            // Focus goes to the phone field while it is empty.
            if (phoneInput.length() == 0)
            {
                phoneInput.requestFocus();
            }

            if (saveCard != null)
            {
                saveCard.setOnClickListener(view -> this.onSaveContact(phoneInput, nameInput, selectedCountry, view));
            }

            this.passengerDialog.show();
        }
    }

    /**
     * Switching country applies that country's mask, which clears whatever was typed.
     */
    private void onCountrySelected(CountryConfig[] selectedCountry, List<CountryConfig> countries, TextInputEditText phoneInput, AdapterView<?> parent, View view,
            int position, long id)
    {
        selectedCountry[0] = countries.get(position);
        this.applyPhoneMask(selectedCountry[0].getMaskPhone(), phoneInput);
    }

    /**
     * Resets the phone field for a mask: the text is cleared, the previous watcher removed and a
     * new one added, input is capped at the mask's length, and the hint shows the mask with each #
     * as 0. For (##) ####-#### the cap is 14 and the hint is (00) 0000-0000.
     */
    private void applyPhoneMask(String mask, TextInputEditText phoneInput)
    {
        if (phoneInput.getText() != null)
        {
            // Clearing first keeps old text from being reformatted under a different mask.
            phoneInput.getText().clear();
        }

        if (this.phoneMaskWatcher != null)
        {
            phoneInput.removeTextChangedListener(this.phoneMaskWatcher);
        }

        this.phoneMaskWatcher = new PhoneMaskWatcher(Arrays.asList(new String[]{mask}));
        phoneInput.addTextChangedListener(this.phoneMaskWatcher);
        InputFilter[] filters = {new InputFilter.LengthFilter(mask.length())};
        phoneInput.getText().setFilters(filters);
        phoneInput.setHint(this.getString(2131887113, mask.replace("#", "0")));
    }

    /**
     * Asks for a phone with the country's mask after error 303; confirm goes to onPhoneEntered,
     * and cancel only closes the dialog.
     */
    private void showPhoneDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        EditText phoneInput = new EditText(this);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setHint(this.getString(2131886519));
        builder.setMessage(this.getString(2131886538));
        builder.setTitle(this.getString(2131886526));
        builder.setView(phoneInput);
        phoneInput.addTextChangedListener(new PhoneMaskWatcher(Collections.singletonList(this.session.getCountryConfig().getMaskPhone())));
        builder.setPositiveButton(this.getString(2131886509), (dialogInterface, which) -> this.onPhoneEntered(phoneInput, dialogInterface, which));
        builder.setNegativeButton(this.getString(2131886512), (dialogInterface, which) -> dismissDialogStatic(dialogInterface, which));
        builder.show();
    }

    /**
     * Checks the digits against the country's ISO code. A valid number is saved on the client,
     * which is taken from the application when null, and onPaymentSaved reports the result.
     */
    private void onPhoneEntered(EditText phoneInput, DialogInterface dialogInterface, int which)
    {
        String phone = MaskUtils.onlyDigits(phoneInput.getText().toString());
        if (!Validator.isValidPhone(phone, this.session.getCountryConfig().getCountryIsoCodeOne()))
        {
            AppUtils.showSnackbar(this, this.getString(2131886855), ContextCompat.getColor(this.getBaseContext(), R.color.colorWhite),
                    ContextCompat.getColor(this.getBaseContext(), R.color.alert_red));
        }
        else
        {
            if (this.client == null)
            {
                this.client = this.app.getClientObject();
            }
            this.client.put(ParseKeys.PHONE, phone);
            this.client.saveInBackground(e -> this.onPaymentSaved(dialogInterface, e));
        }
    }

    /**
     * Inverts the request card. A visible card fades out and becomes GONE when the fade ends, and
     * the request row is hidden. A hidden card returns with the request row, the action row is
     * hidden, and the delivery form reopens for delivery rides.
     */
    private void toggleRequestCard()
    {
        if (this.requestCard.getVisibility() == View.VISIBLE)
        {
            this.requestLayout.setVisibility(View.GONE);
            this.requestCard.animate().alpha(0.0F).setDuration((long) this.animationDuration).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    ConfirmActivity.this.requestCard.setVisibility(View.GONE);
                }
            });
        }
        else
        {
            this.requestLayout.setVisibility(View.VISIBLE);
            this.actionLayout.setVisibility(View.GONE);
            this.requestCard.setVisibility(View.VISIBLE);
            this.requestCard.animate().alpha(1.0F).setDuration((long) this.animationDuration).setListener(null);
            if (this.isDelivery)
            {
                this.openDeliveries();
            }
        }
    }

    /**
     * Switches to the searching state: the request card is hidden once, the map locked, the
     * sliding panel collapsed with a fade, and the chronometer restarted so its 20 second and 15
     * minute thresholds count from now.
     */
    private void showRaceInProgress()
    {
        // The animation's visibility marks this state as already shown, so resuming a search does
        // not toggle the request card back.
        if (this.lottieView.getVisibility() != View.VISIBLE)
        {
            this.cancelButton.setVisibility(View.GONE);
            this.lottieView.setVisibility(View.VISIBLE);
            this.toggleRequestCard();
        }
        super.setMapInteractive(Boolean.FALSE);
        this.searchPanel.setVisibility(View.VISIBLE);
        this.slidingPanel.setEnabled(true);
        this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // Fixed fade color at 0.4 alpha for the area the panel covers.
        this.slidingPanel.setCoveredFadeColor(AppUtils.withAlpha(-7829368, 0.4F));
        this.chronometer.setBase(SystemClock.elapsedRealtime());
        this.chronometer.start();
        this.chronometer.setOnChronometerTickListener(this::onChronometerTick);
        this.stopButtonLayout.setOnClickListener(this::onStopClick);
    }

    /**
     * Builds a new Ride from the current screen state for RideRequestTask to save. It throws
     * ParseException 1010 when the card method has no stored card, and 1001 when the origin is
     * missing or has longitude 0; onPostExecute maps both codes to messages.
     */
    private void buildRace() throws ParseException
    {
        Log.d("ConfirmActivity", "createRace:");
        this.lastRequestTime = SystemClock.elapsedRealtime();
        this.activeRide = new Ride();
        JSONObject otherInfos = new JSONObject();
        JSONObject delivery = new JSONObject();
        JSONObject requestingInfo = new JSONObject();
        if (this.client == null)
        {
            this.client = ParseObject.createWithoutData(ParseKeys.CLIENT_CLASS, this.app.getSessionManager().getClientId());
        }
        // The client pointer is rebuilt from the object id, so only the id is sent.
        this.activeRide.put(ParseKeys.CLIENT, ParseObject.createWithoutData(ParseKeys.CLIENT_CLASS, this.client.getObjectId()));
        if (this.hasVoucher && this.voucher != null)
        {
            this.activeRide.put(ParseKeys.VOUCHER, this.voucher);
        }
        if (this.originPin.getStreet() != null)
        {
            this.activeRide.put(ParseKeys.ORIGIN_NUMBER, this.originPin.getStreet());
        }
        if (this.originPin.getNeighborhood() != null)
        {
            this.activeRide.put(ParseKeys.ORIGIN_DISTRICT, this.originPin.getNeighborhood());
        }
        if (this.originPin.getReference() != null)
        {
            this.activeRide.put(ParseKeys.ORIGIN_REFERENCE, this.originPin.getReference());
        }
        // Delivery rides put the pickup and drop-off messages on the ride, and the requester's
        // data and direction flags under otherInfos.delivery.
        if (this.isDelivery && this.deliveryForm != null)
        {
            if (!this.deliveryForm.getWhatToGet().isEmpty())
            {
                this.activeRide.put(ParseKeys.ORIGIN_MESSAGE, this.deliveryForm.getWhatToGet());
            }
            if (!this.deliveryForm.getWhatToLeave().isEmpty())
            {
                this.activeRide.put(ParseKeys.DESTINATION_MESSAGE, this.deliveryForm.getWhatToLeave());
            }
            try
            {
                requestingInfo.put("name", this.deliveryForm.getNamePassenger());
                requestingInfo.put("phone", this.deliveryForm.getPhonePassenger());
                requestingInfo.put("message_origin", this.deliveryForm.getWhatToGet());
                requestingInfo.put("message_destiny", this.deliveryForm.getWhatToLeave());
                delivery.put("requestingInfo", requestingInfo);
                delivery.put("isReceiving", this.deliveryForm.isReceiving());
                delivery.put("isSending", this.deliveryForm.isSending());
                otherInfos.put("delivery", delivery);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        String notes = this.notesInput.getText().toString();
        if (!notes.isEmpty())
        {
            this.activeRide.put(ParseKeys.NOTES, notes);
        }
        this.activeRide.put(ParseKeys.SERVICE, ParseObject.createWithoutData(ParseKeys.SERVICE_CLASS, this.selectedService.getId()));
        if (this.originPin.getName() != null)
        {
            this.activeRide.put(ParseKeys.ORIGIN_ADDRESS, this.originPin.getName());
        }
        else if (this.originPin.getId() != null)
        {
            this.activeRide.put(ParseKeys.ORIGIN_ADDRESS, this.originPin.getId());
        }
        // Non-manual services send a non-zero price as text plus the full estimate; manual
        // services send neither.
        if (!this.selectedService.isManual())
        {
            if (this.selectedService.getPrice() != 0.0)
            {
                this.activeRide.put(ParseKeys.PRICE, String.valueOf(this.selectedService.getPrice()));
            }
            this.activeRide.put("resultEstimatedPrice", this.estimatedResult);
        }
        if (this.selectedService.getFee() != null)
        {
            this.activeRide.put(ParseKeys.FEE, Double.valueOf(this.selectedService.getFee()));
        }
        if (this.city != null && this.city.length() > 0)
        {
            this.activeRide.put("city", ParseObject.createWithoutData("Cidade", this.city));
        }
        // Here -1.0 is the unknown distance value and 0.0 the unknown time value.
        if (this.savedLatitude != -1.0)
        {
            this.activeRide.put(ParseKeys.DISTANCE, this.savedLatitude);
        }
        if (this.savedLongitude != 0.0)
        {
            this.activeRide.put("estimatedArrivalTime", this.savedLongitude);
        }
        if (this.destinationPlace.getName() != null && !this.destinationPlace.getName().equals(""))
        {
            this.activeRide.put(ParseKeys.DESTINATION_ADDRESS, this.destinationPlace.getName());
        }
        if (!this.waypoints.isEmpty())
        {
            this.activeRide.put("waypoints", super.toWaypointList(this.waypoints));
        }
        // With credits on, paymentVariation {credits: 0} is attached.
        if (this.app.getSessionManager().getPaymentCredits())
        {
            try
            {
                JSONObject paymentVariation = new JSONObject();
                paymentVariation.put("credits", 0);
                this.activeRide.put("paymentVariation", paymentVariation);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (this.someoneName != null && this.someonePhone != null)
        {
            try
            {
                JSONObject someone = new JSONObject();
                someone.put("name", this.someoneName);
                someone.put("phone", this.someonePhone);
                otherInfos.put("requestingSomeone", someone);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (this.hasToll)
        {
            try
            {
                otherInfos.put("hasToll", this.hasToll);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        this.activeRide.put("otherInfos", otherInfos);
        LatLng origin = this.originPin.getLocation();
        if (origin != null)
        {
            double longitude = origin.longitude;
            if (longitude != 0.0 && longitude != 0.0)
            {
                this.activeRide.put(ParseKeys.ORIGIN_LOCATION, new ParseGeoPoint(origin.latitude, origin.longitude));
                LatLng destination = this.destinationPlace.getLocation();
                if (destination != null)
                {
                    // Every request with a destination saves the origin and destination pair as a
                    // favorite address.
                    FavoriteAddress address = new FavoriteAddress();
                    address.setDestinationAddress(this.destinationPlace.getName());
                    address.setDestinationLat(destination.latitude);
                    address.setDestinationLng(destination.longitude);
                    address.setOriginAddress(this.originPin.getName());
                    address.setOriginLat(origin.latitude);
                    address.setOriginLng(origin.longitude);
                    super.saveFavoriteAddress(address);
                    // add appends one element, so the stored field is a list holding a single
                    // [lat, lng] list; restoreRace reads it back with getJSONArray(0).
                    this.activeRide.add(ParseKeys.DESTINATION_COORDINATES, Arrays.asList(new Double[]{destination.latitude, destination.longitude}));
                }
                this.activeRide.put(ParseKeys.STATUS, RideStatus.getStatusPending());
                if (this.app.getSessionManager().getCreditCard() == null && this.paymentMethodId2.equals("VD5cfPDBvE"))
                {
                    throw new ParseException(1010, "card not found");
                }
                this.activeRide.put(ParseKeys.PAYMENT_METHOD, ParseObject.createWithoutData(ParseKeys.PAYMENT_METHOD_CLASS, this.paymentMethodId2));
                // A fixed platform pointer and a request id from createRequestId tag the ride.
                this.activeRide.put(ParseKeys.PLATFORM, ParseObject.createWithoutData(ParseKeys.PLATFORM_CLASS, "YxYfNco9MF"));
                this.activeRide.put(ParseKeys.REQUEST_ID, this.createRequestId());
                // With confirmation codes on, a four-digit pin is kept in the session and sent
                // with the ride.
                if (this.app.getSessionManager().getUseOfConfirmationCode())
                {
                    String pinCode = randomDigits(4);
                    this.app.getSessionManager().setRideConfirmationCode(pinCode);
                    this.activeRide.put("pinCode", pinCode);
                }
                return;
            }
        }
        throw new ParseException(1001, "origin location not found");
    }

    /**
     * Rebuilds a pending Ride from one passed in the intent. It copies voucher, origin details,
     * messages, addresses, price, distance, fee, locations, payment method and service, restoring
     * originPin, destinationPlace and the notes field on the way, and creates a fresh request id.
     */
    private void restoreRace(ParseObject auxRace)
    {
        this.activeRide = new Ride();
        if (this.client == null)
        {
            this.client = ParseObject.createWithoutData(ParseKeys.CLIENT_CLASS, this.app.getSessionManager().getClientId());
        }
        this.activeRide.put(ParseKeys.CLIENT, ParseObject.createWithoutData(ParseKeys.CLIENT_CLASS, this.client.getObjectId()));
        ParseObject voucher = auxRace.getParseObject(ParseKeys.VOUCHER);
        this.voucher = voucher;
        if (voucher != null)
        {
            this.hasVoucher = true;
            this.activeRide.put(ParseKeys.VOUCHER, voucher);
        }
        this.originPin.setStreet(auxRace.getString(ParseKeys.ORIGIN_NUMBER));
        if (this.originPin.getStreet() != null)
        {
            this.activeRide.put(ParseKeys.ORIGIN_NUMBER, this.originPin.getStreet());
        }
        this.originPin.setNeighborhood(auxRace.getString(ParseKeys.ORIGIN_DISTRICT));
        if (this.originPin.getNeighborhood() != null)
        {
            this.activeRide.put(ParseKeys.ORIGIN_DISTRICT, this.originPin.getNeighborhood());
        }
        this.originPin.setReference(auxRace.getString(ParseKeys.ORIGIN_REFERENCE));
        if (this.originPin.getReference() != null)
        {
            this.activeRide.put(ParseKeys.ORIGIN_REFERENCE, this.originPin.getReference());
        }
        // For deliveries both messages are copied; otherwise the origin message is treated as the
        // ride note and put back into the notes field.
        if (this.isDelivery)
        {
            String originMessage = auxRace.getString(ParseKeys.ORIGIN_MESSAGE);
            if (originMessage != null)
            {
                this.activeRide.put(ParseKeys.ORIGIN_MESSAGE, originMessage);
            }
            String destinationMessage = auxRace.getString(ParseKeys.DESTINATION_MESSAGE);
            this.rideMessage = destinationMessage;
            if (destinationMessage != null)
            {
                this.activeRide.put(ParseKeys.DESTINATION_MESSAGE, destinationMessage);
            }
        }
        else
        {
            String originMessage = auxRace.getString(ParseKeys.ORIGIN_MESSAGE);
            this.rideMessage = originMessage;
            if (originMessage != null && !originMessage.isEmpty())
            {
                this.notesInput.setText(this.rideMessage);
                this.activeRide.put(ParseKeys.ORIGIN_MESSAGE, this.rideMessage);
            }
        }
        String originAddress = auxRace.getString(ParseKeys.ORIGIN_ADDRESS);
        if (originAddress != null)
        {
            this.originPin.setName(originAddress);
            this.activeRide.put(ParseKeys.ORIGIN_ADDRESS, originAddress);
        }
        String price = auxRace.getString(ParseKeys.PRICE);
        if (price != null)
        {
            this.activeRide.put(ParseKeys.PRICE, price);
        }
        if (auxRace.getNumber(ParseKeys.DISTANCE) != null)
        {
            double distance = Double.valueOf(auxRace.getNumber(ParseKeys.DISTANCE).toString());
            this.savedLatitude = distance;
            // A stored distance of -1 is kept in savedLatitude but not put on the ride.
            if (distance != -1.0)
            {
                this.activeRide.put(ParseKeys.DISTANCE, distance);
            }
        }
        if (auxRace.getNumber(ParseKeys.FEE) != null)
        {
            String fee = auxRace.getNumber(ParseKeys.FEE).toString();
            this.activeRide.put(ParseKeys.FEE, Double.valueOf(fee));
        }
        // The destination address is restored as the name and put on the ride when not empty.
        this.destinationPlace.setName(auxRace.getString(ParseKeys.DESTINATION_ADDRESS));
        if (this.destinationPlace.getName() != null && !this.destinationPlace.getName().equals(""))
        {
            this.activeRide.put(ParseKeys.DESTINATION_ADDRESS, this.destinationPlace.getName());
        }
        if (auxRace.getParseGeoPoint(ParseKeys.ORIGIN_LOCATION) != null)
        {
            this.originPin.setLocation(new LatLng(auxRace.getParseGeoPoint(ParseKeys.ORIGIN_LOCATION).getLatitude(),
                    auxRace.getParseGeoPoint(ParseKeys.ORIGIN_LOCATION).getLongitude()));
            this.activeRide.put(ParseKeys.ORIGIN_LOCATION, auxRace.getParseGeoPoint(ParseKeys.ORIGIN_LOCATION));
        }
        if (auxRace.getJSONArray(ParseKeys.DESTINATION_COORDINATES) != null)
        {
            try
            {
                Double[] coordinates = new Double[2];
                // Reads the first inner [lat, lng] list, the shape that buildRace writes with add.
                JSONArray jsonArray = auxRace.getJSONArray(ParseKeys.DESTINATION_COORDINATES).getJSONArray(0);
                LatLng destination = new LatLng(jsonArray.getDouble(0), jsonArray.getDouble(1));
                this.destinationPlace.setLocation(destination);
                coordinates[0] = destination.latitude;
                coordinates[1] = destination.longitude;
                this.activeRide.add(ParseKeys.DESTINATION_COORDINATES, Arrays.asList(coordinates));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        ParseObject paymentMethod = auxRace.getParseObject(ParseKeys.PAYMENT_METHOD);
        if (paymentMethod != null)
        {
            this.activeRide.put(ParseKeys.PAYMENT_METHOD, paymentMethod);
        }
        this.activeRide.put(ParseKeys.SERVICE, auxRace.getParseObject(ParseKeys.SERVICE));
        this.activeRide.put(ParseKeys.STATUS, RideStatus.getStatusPending());
        this.activeRide.put(ParseKeys.PLATFORM, ParseObject.createWithoutData(ParseKeys.PLATFORM_CLASS, "YxYfNco9MF"));
        this.activeRide.put(ParseKeys.REQUEST_ID, this.createRequestId());
    }

    /**
     * Request id is the current epoch millis, then the client id, then three random characters
     * from AppUtils.randomString: T, id X and suffix abc give TXabc.
     */
    private String createRequestId()
    {
        String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
        String suffix = AppUtils.randomString(3);
        return time + this.app.getSessionManager().getClientId() + suffix;
    }

    /**
     * Restores the searching UI and restarts polling. The old static task is cancelled, and a new
     * task on a new Timer runs first after 30 seconds and then every 30 seconds.
     */
    private void resumeRace()
    {
        Log.d("ConfirmActivity", "recuperarPedidoemAndamento:");
        this.showRaceInProgress();
        TimerTask task = statusTask;
        if (task != null)
        {
            task.cancel();
            statusTask = null;
        }
        statusTask = new RaceStatusTask();
        statusTimer = new Timer();
        statusTimer.schedule(statusTask, 30000L, 30000L);
    }

    /**
     * Reacts to ride actions from broadcasts or new intents. The accepted actions fetch the ride;
     * the meeting request opens the ride screen when the option flag is set; the three refusal
     * actions stop the service, show the reason and return to the confirm step.
     */
    private void handleAction(String action)
    {
        Log.d("ConfirmActivity", "handleIntentAction: " + action);
        if (action != null && !action.isEmpty())
        {
            if (!action.equals("racingAccepted") && !action.equals(ParseKeys.ACTION_RIDE_ACCEPTED))
            {
                if (action.equals(ParseKeys.ACTION_MEETING_REQUEST))
                {
                    Log.d("ConfirmActivity", "isMeetingRequest:" + this.app.getSessionManager().isOptionFlag());
                    if (this.app.getSessionManager().isOptionFlag())
                    {
                        this.openTrafficActivity();
                    }
                }
                else if (action.equals("doesNotAcceptPaymentMethod") || action.equals("doesNotAcceptService")
                        || action.equals("hasNoDrivers"))
                {
                    // The detail filled into the message is the service name, the payment method
                    // name or a single space, depending on the action.
                    String detail;
                    int messageRes;
                    if (action.equals("doesNotAcceptService"))
                    {
                        detail = this.selectedService.getName();
                        messageRes = 2131886336;
                    }
                    else if (action.equals("doesNotAcceptPaymentMethod"))
                    {
                        detail = this.getString(PaymentMethods.Companion.getPaymentNameResId(this.paymentMethodId2));
                        messageRes = 2131886335;
                    }
                    else
                    {
                        messageRes = 2131886334;
                        detail = " ";
                    }
                    ForegroundService.Companion.stop(this);
                    this.showDialogAndRevealPanels(messageRes, detail);
                    this.returnToConfirmStep();
                }
            }
            else
            {
                // With no ride in memory, the session's current ride id is used.
                if (this.activeRide == null)
                {
                    this.activeRide = (Ride) ParseObject.createWithoutData(ParseKeys.RIDE_CLASS, this.app.getSessionManager().getCurrentRideId());
                }
                this.activeRide.fetchInBackground((ParseObject result, ParseException e) -> this.onRaceFetched(result, e));
            }
        }
    }

    /**
     * A driver on a ride not canceled by the driver opens the ride screen; a driver cancellation
     * is logged and stored, and the search ends.
     */
    private void onRaceFetched(ParseObject result, ParseException e)
    {
        if (e == null && result != null)
        {
            String statusId = result.getParseObject(ParseKeys.STATUS).getObjectId();
            Log.d("ConfirmActivity", "currentRace.fetchInBackground:  Status:" + statusId);
            if (result.getParseObject(ParseKeys.DRIVER) != null && !statusId.equals(RideStatus.CANCELED_BY_DRIVER))
            {
                this.openTrafficActivity();
            }
            else if (statusId.equals(RideStatus.CANCELED_BY_DRIVER))
            {
                LogManager.INSTANCE.logEvent("race_canceled_driver", new HashMap<>());
                this.app.getSessionManager().storeRideValue(RideStatus.CANCELED_BY_DRIVER);
                this.stopSearching();
            }
        }
    }

    /**
     * Stops polling and the search UI, brings back the request card, clears the search flag,
     * unlocks the map and sets hasDriverOrStatus so the next request builds a fresh ride.
     */
    public void returnToConfirmStep()
    {
        Log.d("ConfirmActivity", "returnToConfirmStep:");
        this.cancelRaceTasks();
        this.toggleRequestCard();
        this.app.getSessionManager().setSettingFlag(false);
        super.setMapInteractive(Boolean.TRUE);
        this.hasDriverOrStatus = true;
    }

    /**
     * Stops polling, then opens rating for activeRide and finishes this screen; nothing opens when
     * activeRide is null.
     */
    @Override
    public void startRatingActivity()
    {
        Log.d("ConfirmActivity", "startRatingActivity:");
        this.cancelRaceTasks();
        if (this.activeRide != null && (MobAppsApplication) this.getApplicationContext() != null)
        {
            Intent intent = new Intent(this, RatingActivity.class);
            intent.putExtra("idCorrida", this.activeRide.getObjectId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();
        }
    }

    /**
     * Resets the searching UI; then, unless the activity is finishing, it closes the race dialog,
     * cancels the static task and timer, and cancels every notification of the app.
     */
    public void cancelRaceTasks()
    {
        Log.d("ConfirmActivity", "cancelTasksRace:");
        this.cancelButton.setVisibility(View.VISIBLE);
        this.searchPanel.setVisibility(View.GONE);
        this.searchLayout.setVisibility(View.GONE);
        this.lottieView.setVisibility(View.GONE);
        if (!this.isFinishing() && !this.isDestroyed())
        {
            if (this.accelerateLayout != null)
            {
                this.accelerateLayout.setVisibility(View.GONE);
                this.titleText.setGravity(Gravity.CENTER);
                this.titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
        this.slidingPanel.setCoveredFadeColor(0);
        this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        this.slidingPanel.setEnabled(false);
        this.chronometer.stop();
        // A finishing activity returns here, leaving the task, timer and notifications untouched.
        if (this.isFinishing())
        {
            return;
        }
        if (this.raceDialog != null && this.raceDialog.isShowing())
        {
            this.raceDialog.dismiss();
            this.raceDialog = null;
        }
        if (statusTask != null)
        {
            Log.d("ConfirmActivity", "taskRequestAceitar is not null");
            statusTask.cancel();
            statusTask = null;
        }
        if (statusTimer != null)
        {
            Log.d("ConfirmActivity", "scheduleStatusRace is not null");
            statusTimer.purge();
            statusTimer.cancel();
            statusTimer = null;
        }
        this.notificationManager.cancelAll();
    }

    /**
     * Clears the search flag and inverts the request card back.
     */
    @Override
    public void stopSearching()
    {
        this.app.getSessionManager().setSettingFlag(false);
        this.toggleRequestCard();
    }

    /**
     * The request was canceled: show the message, allow a new ride to be built, reset the search,
     * close the searching dialog and bring back the request card.
     */
    @Override
    public void onRequestCanceled()
    {
        super.showMessageRes(2131886544);
        this.hasDriverOrStatus = true;
        super.resetSearch();
        this.dismissSearchingDialog();
        this.stopSearching();
    }

    /**
     * Announces acceptance with the category's text, then opens the ride screen.
     */
    @Override
    public void onRideAccepted()
    {
        String msg = this.messages.textFor(2130903043);
        Toast.makeText(this.getBaseContext(), msg, Toast.LENGTH_LONG).show();
        this.openTrafficActivity();
    }

    /**
     * Stops polling, closes an open ride screen instance, stores the accepted state in the
     * session, and pins the ride locally before openTraffic starts the ride screen.
     */
    public void openTrafficActivity()
    {
        Log.d("ConfirmActivity", "startTrafficActivity:");
        this.cancelRaceTasks();
        if (TrafficCorrida.isRaceScreenOpen)
        {
            TrafficCorrida.instance.finish();
        }
        if (this.activeRide != null)
        {
            if (this.activeRide.isAccelerateSearch())
            {
                LogManager.INSTANCE.logEvent("ride_accelerate_accepted", new HashMap<>());
            }

            Log.d("ConfirmActivity", "startTrafficActivity rideId:" + this.activeRide.getObjectId());
            this.app.getSessionManager().setSettingFlag(false);
            this.app.getSessionManager().setStoredFlag(true);
            this.app.getSessionManager().storeRideValue(RideStatus.ACCEPTED);
            this.app.getSessionManager().setRideFinished(false);
            this.activeRide.pinInBackground(e -> this.openTraffic(e));
        }
    }

    /**
     * Leaves for the main screen after stopping the search tasks, passing whether the ride was
     * scheduled.
     */
    @Override
    public void goToMain(boolean wasScheduled)
    {
        this.cancelRaceTasks();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing main screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("wasScheduled", wasScheduled);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Handles results from the wallet (code 2), the pending-payment wallet and the delivery form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2)
        {
            // The payment row becomes clickable again on return from the wallet.
            this.paymentLayout.setClickable(true);
            // Evaluated as (data with PAYMENT_CHANGE) or no services yet, so a missing service
            // list triggers a new estimate even when nothing changed.
            if (data != null && data.getBooleanExtra("PAYMENT_CHANGE", false) || this.services == null)
            {
                this.paymentMethodId2 = this.app.getSessionManager().getPaymentMethodActive();
                this.loadPromotion();
                this.fareEstimate();
            }
        }
        else if (requestCode == PAYMENT_PENDING_REQUEST_CODE)
        {
            if (data != null)
            {
                this.setupCard();
            }
        }
        else if (requestCode == DELIVERY_REQUEST_CODE)
        {
            if (data != null)
            {
                DeliveryForm form = (DeliveryForm) data.getParcelableExtra("KEY_DELIVERY_FORM");
                this.deliveryForm = form;
                // A result without a form leaves the screen unchanged; a form with requestRace
                // false resets the confirm state.
                if (form == null)
                {
                    return;
                }
                if (!form.getRequestRace())
                {
                    this.resetToSearch();
                    return;
                }
                // A completed form goes through the same validation as a tap before the request.
                if (this.validateRideRequest())
                {
                    this.checkAndRequest();
                }
            }
            else
            {
                // Backing out of the form without data resets the confirm state.
                this.resetToSearch();
            }
        }
    }

    /**
     * Ignored while a search is flagged. Otherwise it steps back one stage: the service list goes
     * home, the confirm panel returns to the service list, the debt summary returns to the request
     * card, and the schedule panel returns to the services.
     */
    @Override
    public void onBackPressed()
    {
        if (!this.app.getSessionManager().isSettingFlag())
        {
            if (this.serviceSelectLayout.getVisibility() == View.VISIBLE && this.detailsScroll.getVisibility() != View.VISIBLE)
            {
                this.goToMain(false);
            }
            else if (this.confirmLayout.getVisibility() == View.VISIBLE && this.detailsScroll.getVisibility() != View.VISIBLE)
            {
                // Mirrors resetToSearch, and also hides the scheduled date text and the schedule
                // panel and clears isRequestingRide.
                this.dateTimeText.setVisibility(View.GONE);
                this.findViewById(2131297013).setVisibility(View.GONE);
                this.findViewById(R.id.selectMapLayout).setVisibility(View.INVISIBLE);
                Marker originMarker = this.originMarker;
                if (originMarker != null)
                {
                    this.originPin.setLocation(originMarker.getPosition());
                }
                Polyline boardingPolyline = this.boardingPolyline;
                if (boardingPolyline != null)
                {
                    boardingPolyline.remove();
                }
                Marker suggestedMarker = this.suggestedMarker;
                if (suggestedMarker != null)
                {
                    suggestedMarker.remove();
                }
                super.drawRoute(null);
                if (this.app.getSessionManager().getLocalConfig().isSchedulingEnabled() && this.app.getSessionManager().getLocalConfig().isOnlySchedule())
                {
                    this.statusText.setText(this.getString(R.string.cancel_request));
                    this.requestLayout.setOnClickListener(this.cancelClickListener);
                }
                else
                {
                    this.statusText.setText(R.string.confirmar);
                    this.updateCancelButton();
                }
                this.actionLayout.setVisibility(View.VISIBLE);
                this.isRequestingRide = false;
                this.loadRoute();
                this.confirmLayout.setVisibility(View.GONE);
                this.scheduleLayout.setVisibility(View.GONE);
                this.serviceSelectLayout.setVisibility(View.VISIBLE);
                this.updateSummaryVisibility();
                this.serviceSelectLayout.animate().alpha(1.0F).setDuration((long) this.animationDuration).setListener(null);
                this.servicesPager.setVisibility(View.VISIBLE);
                if (this.app.getSessionManager().getLocalConfig().isPromoCardEnabled())
                {
                    this.promoCard.setVisibility(View.VISIBLE);
                }
            }
            else if (this.detailsScroll.getVisibility() == View.VISIBLE)
            {
                this.searchLayout.setVisibility(View.VISIBLE);
                this.requestCard.setVisibility(View.VISIBLE);
                this.requestLayout.setVisibility(View.VISIBLE);
                this.detailsScroll.setVisibility(View.GONE);
                this.promoCard.setVisibility(View.GONE);
            }
            else if (this.scheduleLayout.getVisibility() == View.VISIBLE)
            {
                this.resetToServices();
            }
        }
    }

    /**
     * Closes the searching dialog and cancels polling while a search is flagged. It stops the
     * foreground service only when neither the search flag nor the option flag is set, clears
     * coupons if a promotion was applied, and unregisters the receiver.
     */
    @Override
    protected void onDestroy()
    {
        this.dismissSearchingDialog();
        if (this.app.getSessionManager().isSettingFlag())
        {
            this.cancelRaceTasks();
        }
        if (!this.app.getSessionManager().isSettingFlag() && !this.app.getSessionManager().isOptionFlag())
        {
            ForegroundService.Companion.stop(this);
        }
        if (this.promotionApplied)
        {
            this.app.getSessionManager().clearCoupons();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.actionReceiver);
        super.onDestroy();
    }

    /**
     * While a search is flagged, leaving the screen posts the ongoing request notification with
     * the texts for the session's ride service.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        this.dismissLoading();
        if (this.app.getSessionManager().isSettingFlag())
        {
            // The assignment also replaces selectedService, possibly with null.
            if ((this.selectedService = this.app.getSessionManager().getCurrentRideService()) != null)
            {
                this.messages = AppUtils.createStrategy(this.getBaseContext(), this.selectedService);
            }
            AppNotificationManager.INSTANCE.showOngoingConfirmation(this, this.messages);
        }
    }

    /**
     * Runs only after recreation, when onCreate skipped the estimate. Services come from the local
     * table and the selected service is found by its saved id; the saved distance, time, coupon,
     * route, payment code and debt are put back before it redirects or resumes a flagged search.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("ConfirmActivity", "onRestoreInstanceState:");
        this.hasVoucher = savedInstanceState.getBoolean(ParseKeys.STATE_HAS_VOUCHER);
        this.paymentMethodId2 = savedInstanceState.getString(ParseKeys.PAYMENT_METHOD, this.app.getSessionManager().getPaymentMethodActive());
        this.paymentCardFlag = savedInstanceState.getBoolean("PAYMENT_CARD_ACTIVITY", false);
        if (this.paymentMethodId2 != null)
        {
            this.paymentText.setText(PaymentMethods.Companion.getPaymentNameResId(this.paymentMethodId2));
        }
        // Services are loaded from the local table when this instance has none yet.
        if (this.services == null)
        {
            this.setServices(Service2.ServiceCompanion.loadServices(this, null));
        }
        String serviceId = savedInstanceState.getString("selectServiceId", "");
        // Looks the service up by saved id when none is selected, when it has no id, or when its
        // id differs from the saved one; an empty saved id keeps a selected service that has an
        // id.
        if (this.selectedService == null || this.selectedService.getId() == null
                || this.selectedService != null && !serviceId.isEmpty() && !this.selectedService.getId().equals(serviceId))
        {
            this.selectedService = Service2.ServiceCompanion.findById(this, serviceId);
        }
        this.savedLatitude = savedInstanceState.getDouble(ParseKeys.DISTANCE, 0.0);
        this.savedLongitude = savedInstanceState.getDouble(ParseKeys.TIME, 0.0);
        // Here 0.0 is treated as not saved, so nothing is shown.
        if (this.savedLatitude != 0.0)
        {
            this.showDistance(this.savedLatitude);
        }
        if (this.savedLongitude != 0.0)
        {
            this.showDuration(this.savedLongitude);
        }
        this.expectedTime = savedInstanceState.getString("expectedTime");
        if (this.hasVoucher)
        {
            this.voucher = ParseObject.createWithoutData(ParseKeys.VOUCHER_CLASS,
                    savedInstanceState.getString(ParseKeys.STATE_VOUCHER_ID));
            this.paymentText.setText(this.getString(2131886535, this.getString(PaymentMethods.Companion.getPaymentNameResId(this.paymentMethodId2))));
            if (savedInstanceState.containsKey("desconto"))
            {
                this.discount = savedInstanceState.getDouble("desconto");
            }
        }
        if (savedInstanceState.containsKey("polyline") && savedInstanceState.getString("polyline") != null)
        {
            this.routePoints = PolyUtil.decode(savedInstanceState.getString("polyline"));
        }
        this.paymentLayout.setClickable(savedInstanceState.getBoolean("isClickMethodPay", true));
        this.paymentCode = savedInstanceState.getString(ParseKeys.STATE_PAYMENT_CODE, "");
        this.restorePendingPayment();
        // A positive saved debt reopens the summary screen.
        if ((this.pendingValue = savedInstanceState.getDouble("pendencia")) > 0.0)
        {
            this.showServiceError();
        }
        Log.d("ConfirmActivity", "isMeetingRequest:" + this.app.getSessionManager().isOptionFlag() + " status:" + this.app.getSessionManager().getStoredRideValue());
        if (this.app.getSessionManager().isOptionFlag() && this.app.getSessionManager().getStoredRideValue().equalsIgnoreCase(RideStatus.ACCEPTED))
        {
            this.activeRide = (Ride) ParseObject.createWithoutData(ParseKeys.RIDE_CLASS, this.app.getSessionManager().getCurrentRideId());
            this.openTrafficActivity();
        }
        if (this.app.getSessionManager().isSettingFlag())
        {
            this.activeRide = (Ride) ParseObject.createWithoutData(ParseKeys.RIDE_CLASS, this.app.getSessionManager().getCurrentRideId());
            this.isSearchingState = savedInstanceState.getBoolean(ParseKeys.STATE_IS_SEARCHING);
            this.resumeRace();
        }
    }

    /**
     * Reloads the coupon, cancels one notification by id and reloads the active payment method,
     * which onPaymentChanged applies.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        this.loadPromotion();
        this.notificationManager.cancel(2131231256);
        this.loadPaymentMethod(this.app.getSessionManager().getPaymentMethodActive(), this::onPaymentChanged);
    }

    /**
     * Saves what onRestoreInstanceState reads back, under the same keys; the search keys are
     * written only while a search is flagged.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if (this.app.getSessionManager().isSettingFlag())
        {
            outState.putBoolean(ParseKeys.STATE_SEARCHING, true);
            if (this.activeRide != null)
            {
                outState.putString(ParseKeys.STATE_RIDE_ID, this.activeRide.getObjectId());
            }
            outState.putBoolean(ParseKeys.STATE_IS_SEARCHING, this.isSearchingState);
        }
        if (this.selectedService != null && this.selectedService.getId() != null)
        {
            outState.putString("selectServiceId", this.selectedService.getId());
        }
        outState.putBoolean("isClickMethodPay", this.paymentLayout.isClickable());
        outState.putBoolean("PAYMENT_CARD_ACTIVITY", this.paymentCardFlag);
        outState.putDouble(ParseKeys.DISTANCE, this.savedLatitude);
        outState.putDouble(ParseKeys.TIME, this.savedLongitude);
        outState.putString(ParseKeys.PAYMENT_METHOD, this.paymentMethodId2);
        outState.putString("expectedTime", this.expectedTime);
        try
        {
            // The route is saved as an encoded polyline string that PolyUtil decodes on restore;
            // an encoding error is printed and the route is skipped.
            List<LatLng> points = this.routePoints;
            if (points != null)
            {
                outState.putString("polyline", PolyUtil.encode(points));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Coupon id and discount are saved only with a voucher, and a discount of -1 is not saved.
        if (this.hasVoucher)
        {
            outState.putBoolean(ParseKeys.STATE_HAS_VOUCHER, true);
            outState.putString(ParseKeys.STATE_VOUCHER_ID, this.voucher.getObjectId());
            if (this.discount != -1.0)
            {
                outState.putDouble("desconto", this.discount);
            }
        }
        outState.putString(ParseKeys.STATE_PAYMENT_CODE, this.paymentCode);
        outState.putDouble("pendencia", this.pendingValue);
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the wallet for method selection, with the origin coordinates when known; the result
     * returns with request code 2.
     */
    public void openMethodPayment(View view)
    {
        Intent intent = new Intent(this, WalletActivity.class);
        LatLng latLng = this.originPin.getLocation();
        if (latLng != null)
        {
            intent.putExtra("lat", latLng.latitude);
            intent.putExtra("lng", latLng.longitude);
        }

        intent.putExtra("backToSelect", true);
        this.startActivityForResult(intent, 2);
    }

    /**
     * Adapter callback for a chosen service. Choosing the same object again shows its info dialog;
     * the choice then becomes selected, the text strategy and fare breakdown follow it, and the
     * title is refreshed.
     */
    @Override
    public void onValue(Service2 item)
    {
        // Reference comparison, so only the very object already selected opens the dialog.
        if (this.selectedService == item)
        {
            super.showRideInfoDialog(item.getName(), item.getDescription(), item.getFinalPrice(), item.isManual(), item.getIconUrl());
        }
        this.selectedService = item;
        if (item != null)
        {
            this.messages = AppUtils.createStrategy(this.getBaseContext(), item);
            if (!item.isManual())
            {
                this.updateFareInfo(item);
            }
            else
            {
                this.resetEstimatedResult();
            }
            TextView titleView = (TextView) this.findViewById(R.id.title_text);
            if (titleView != null)
            {
                titleView.setText(this.messages.textFor(2130903044));
            }
        }
    }

    /**
     * Base class hook that does exactly what cancelRaceTasks does.
     */
    @Override
    public void stopRaceTasks()
    {
        this.cancelRaceTasks();
    }

    /**
     * Builds the confirm panel: hides the cancel and action rows, writes the request label with
     * the price unless the service is manual, fades the panel in, and fades out either the
     * schedule panel or the service list.
     */
    private void updateSummary()
    {
        this.cancelRideButton.setVisibility(View.GONE);
        this.actionLayout.setVisibility(View.GONE);
        String price;
        if (this.selectedService.isManual())
        {
            price = "";
        }
        else
        {
            // The price suffix is " - " followed by the final price formatted in the country's
            // currency; manual services get none.
            price = " - " + CurrencyFormatter.formatCurrency(this.selectedService.getFinalPrice(), this.app.getSessionManager().getCountryConfig().getCurrency(),
                    this);
        }

        this.statusText.setText(this.getString(R.string.request_car, price));
        this.originText.setText(this.originPin.getId());
        this.confirmLayout.setAlpha(0.0F);
        this.confirmLayout.setVisibility(View.VISIBLE);
        this.confirmLayout.animate().alpha(1.0F)
                .setDuration((long) this.animationDuration)
                .setListener(null);

        // When scheduling, the label becomes the schedule text and the date line shows sched_info
        // with weekday, two-digit day, month, hour and minute; day 5 at 9:07 fills in 05, 09 and
        // 07.
        if (this.scheduleLayout.getVisibility() == View.VISIBLE)
        {
            this.statusText.setText(this.getString(R.string.schedule_car, price));
            this.dateTimeText.setVisibility(View.VISIBLE);

            SimpleDateFormat dayOfWeekFormatter = new SimpleDateFormat("EEE", Locale.getDefault());
            SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM", Locale.getDefault());

            String dayOfWeek = StringUtils.capitalize(dayOfWeekFormatter.format(this.scheduledTime.getTime()));
            String month = StringUtils.capitalize(monthFormatter.format(this.scheduledTime.getTime()));
            String dayOfMonth = String.format(Locale.getDefault(), "%02d", this.scheduledTime.get(Calendar.DAY_OF_MONTH));
            String hour = String.format(Locale.getDefault(), "%02d", this.scheduledTime.get(Calendar.HOUR_OF_DAY));
            String minute = String.format(Locale.getDefault(), "%02d", this.scheduledTime.get(Calendar.MINUTE));

            String formattedDateTime = this.getString(
                    R.string.sched_info,
                    dayOfWeek,
                    dayOfMonth,
                    month,
                    hour,
                    minute
            );

            this.dateTimeText.setText(formattedDateTime);

            this.scheduleLayout.animate().alpha(0.0F)
                    .setDuration((long) this.animationDuration)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            ConfirmActivity.this.scheduleLayout.setVisibility(View.GONE);
                        }
                    });
        }
        else
        {
            this.statusText.setText(this.getString(R.string.request_car, price));
            this.serviceSelectLayout.animate().alpha(0.0F)
                    .setDuration((long) this.animationDuration)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            ConfirmActivity.this.serviceSelectLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Shows the debt summary in place of the request card. The debt is parsed from the last failed
     * request's message, the card row or the add-card row is shown depending on a stored card, and
     * the total is formatted with two decimals.
     */
    private void showSummary()
    {
        this.requestLayout.setVisibility(View.GONE);
        if (this.pendingAmountText != null)
        {
            // pendingAmountText is the message of the ParseException from RideRequestTask; 12.5
            // there becomes pendingValue 12.5 and is shown as 12.50.
            this.pendingValue = Double.parseDouble(this.pendingAmountText);
        }

        Button editButton = (Button) this.findViewById(2131296501);
        Button backButton = (Button) this.findViewById(R.id.back_button);
        editButton.setOnClickListener(this.backClickListener);
        backButton.setOnClickListener(this.backClickListener);

        if (this.app.getSessionManager().getCreditCard() != null)
        {
            this.findViewById(R.id.addCardLayout).setVisibility(View.GONE);
            this.findViewById(R.id.methodLayout).setVisibility(View.VISIBLE);
            this.setupCard();
        }
        else
        {
            this.findViewById(R.id.methodLayout).setVisibility(View.GONE);
            this.findViewById(R.id.addCardLayout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.addCardButton).setOnClickListener(view -> this.onAddCardClick(view));
        }
        // The amount goes through formatPhone, which puts the currency before it.
        String summaryText = this.getString(R.string.pendency_format, this.formatPhone(new DecimalFormat("0.00").format(this.pendingValue)));
        this.totalPriceText.setText(summaryText);
        this.searchLayout.setVisibility(View.VISIBLE);
        this.requestCard.setVisibility(View.GONE);
        this.detailsScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the wallet to add or pick a card; paymentCardFlag keeps setServices from revealing the
     * request controls until its next run.
     */
    public void openPaymentPending()
    {
        Intent intent = new Intent(this, WalletActivity.class);
        intent.putExtra("payment_pendent", true);
        this.paymentCardFlag = true;
        this.startActivityForResult(intent, PAYMENT_PENDING_REQUEST_CODE);
    }

    // Polls the ride every 30 seconds until a driver accepts it
    class RaceStatusTask extends TimerTask
    {
        /**
         * Result of one poll. A driver with a status other than the two cancel ones opens the ride
         * screen; for other statuses the timer simply polls again.
         */
        private void onRaceStatus(ParseObject result, ParseException error)
        {
            Log.d("ConfirmActivity", "getFirstInBackground:");
            if (error == null && result != null)
            {
                String statusID = result.getParseObject(ParseKeys.STATUS).getObjectId();
                Log.d("ConfirmActivity", "Driver:" + result.getParseObject(ParseKeys.DRIVER) + " status:" + statusID + " idRide:"
                        + ConfirmActivity.this.activeRide.getObjectId());
                if (result.getParseObject(ParseKeys.DRIVER) != null && !statusID.equals(RideStatus.CANCELED_BY_DRIVER)
                        && !statusID.equals(RideStatus.CANCELED))
                {
                    ConfirmActivity.this.openTrafficActivity();
                }
                else if (statusID.equals(RideStatus.CANCELED_BY_DRIVER))
                {
                    // The driver canceled: a new request is created
                    Log.d("ConfirmActivity", "statusID:" + statusID + " next step->recreate race");
                    LogManager.INSTANCE.logEvent("race_canceled_driver", new HashMap<>());
                    ConfirmActivity.this.app.getSessionManager().setSettingFlag(false);
                    ConfirmActivity.this.app.getSessionManager().storeRideValue(RideStatus.CANCELED_BY_DRIVER);
                    // Clearing activeRide and setting hasDriverOrStatus makes doInBackground build
                    // a new ride; requestRide's 20 second gate still applies.
                    ConfirmActivity.this.activeRide = null;
                    ConfirmActivity.this.hasDriverOrStatus = true;
                    ConfirmActivity.this.requestRide();
                }
            }
        }

        /**
         * Runs on the Timer's thread. The query fetches only the status and driver of the current
         * ride, and the reply arrives in onRaceStatus.
         */
        @Override
        public void run()
        {
            Log.d("ConfirmActivity", "TaskRequestAceitar:");
            ParseQuery<ParseObject> query = ParseQuery.getQuery(ParseKeys.RIDE_CLASS);
            query.selectKeys(Arrays.asList(new String[]{ParseKeys.STATUS, ParseKeys.DRIVER}));
            query.whereEqualTo("objectId", ConfirmActivity.this.activeRide.getObjectId());
            query.getFirstInBackground((result, error) -> this.onRaceStatus(result, error));
        }
    }

    /**
     * Saves the ride off the UI thread and starts polling on success; failures are mapped to
     * dialogs by error code.
     */
    private class RideRequestTask extends AsyncTask<String, String, Boolean>
    {
        private void showSnack()
        {
            // Snackbar anchored to a view looked up by numeric id; shown for error 255.
            Snackbar.make(ConfirmActivity.this.findViewById(2131296571), ConfirmActivity.this.getString(R.string.session_not_found_error), Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Boolean doInBackground(String... args)
        {
            Log.d("ConfirmActivity", "doInBackground:");
            // When a search is already flagged, FALSE is returned without touching errorCode, so
            // onPostExecute acts on whatever code is left from before.
            if (!ConfirmActivity.this.app.getSessionManager().isSettingFlag())
            {
                try
                {
                    // A new Ride is built only when allowed and none was built in the last 20
                    // seconds; otherwise the existing activeRide is saved again.
                    if (ConfirmActivity.this.hasDriverOrStatus && (ConfirmActivity.this.lastRequestTime == 0L || SystemClock.elapsedRealtime() - ConfirmActivity.this.lastRequestTime > 20000L))
                    {
                        ConfirmActivity.this.buildRace();
                    }

                    // While REQUESTING is stored, a later onCreate with hasDriverOrStatus set
                    // checks the newest ride through verifyLastRace.
                    ConfirmActivity.this.app.getSessionManager().storeRideValue(RideStatus.REQUESTING);
                    ConfirmActivity.this.fetchPendingStatus();
                    // Blocking save; it fills in the object id that the session then keeps as the
                    // current and last ride id.
                    ConfirmActivity.this.activeRide.save();
                    ConfirmActivity.this.app.getSessionManager().setCurrentRideId(ConfirmActivity.this.activeRide.getObjectId());
                    ConfirmActivity.this.app.getSessionManager().setLastRideId(ConfirmActivity.this.activeRide.getObjectId());
                    ConfirmActivity.this.app.getSessionManager().setSettingFlag(true);
                    ConfirmActivity.this.app.getSessionManager().setCurrentRideService(ConfirmActivity.this.selectedService);
                    // After the save, the session holds the search flag, the service and
                    // WAITING_DRIVER, which other methods read to resume.
                    ConfirmActivity.this.app.getSessionManager().storeRideValue(RideStatus.WAITING_DRIVER);
                    Intent rideRequestIntent = new Intent("ACTION_NEW_RIDE_REQUEST");
                    LocalBroadcastManager.getInstance(ConfirmActivity.this).sendBroadcast(rideRequestIntent);

                    // The previous static task is cancelled before a new task and Timer are
                    // scheduled.
                    if (ConfirmActivity.statusTask != null)
                    {
                        ConfirmActivity.statusTask.cancel();
                        ConfirmActivity.statusTask = null;
                    }

                    ConfirmActivity.statusTask = new RaceStatusTask();
                    ConfirmActivity.statusTimer = new Timer();
                    ConfirmActivity.statusTimer.schedule(ConfirmActivity.statusTask, statusIntervalMs, statusIntervalMs);
                    ConfirmActivity.this.dismissLoading();
                    return Boolean.TRUE;
                }
                catch (ParseException e)
                {
                    // The message is kept in pendingAmountText; for code 666, showSummary parses
                    // it as the debt amount.
                    ConfirmActivity.this.errorCode = e.getCode();
                    ConfirmActivity.this.pendingAmountText = e.getMessage();
                    ConfirmActivity.this.dismissLoading();
                    ConfirmActivity.this.app.getSessionManager().setSettingFlag(false);
                    ConfirmActivity.this.app.getSessionManager().storeRideValue(RideStatus.NONE);
                    return Boolean.FALSE;
                }
            }

            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            // Success switches to the searching UI; failure stops the foreground service and shows
            // the dialog for errorCode.
            if (result)
            {
                ConfirmActivity.this.showRaceInProgress();
            }
            else
            {
                ForegroundService.Companion.stop(ConfirmActivity.this);
                // Codes 1001 and 1010 come from buildRace. 255 clears coupons, 666 shows the debt
                // summary, and 3001 shows the message, steps back and estimates again; any other
                // code checks the newest ride with verifyLastRace.
                switch (ConfirmActivity.this.errorCode)
                {
                    case 201:
                        ConfirmActivity.this.showPaymentResetDialog();
                        break;
                    case 209:
                        ConfirmActivity.this.showNoAccountDialog();
                        break;
                    case 255:
                        ConfirmActivity.this.app.getSessionManager().clearCoupons();
                        ConfirmActivity.this.runOnUiThread(this::showSnack);
                        break;
                    case 266:
                        ConfirmActivity.this.showMessage(ConfirmActivity.this.getString(2131886147)
                                + ConfirmActivity.this.app.getSessionManager().getLocalConfig().getContactPhone());
                        break;
                    case 269:
                        ConfirmActivity.this.showMessage(ConfirmActivity.this.getString(2131886140));
                        break;
                    case 303:
                        ConfirmActivity.this.showPhoneDialog();
                        break;
                    case 403:
                        ConfirmActivity.this.showUnauthorizedDialog();
                        break;
                    case 666:
                        ConfirmActivity.this.showServiceError();
                        break;
                    case 1001:
                        ConfirmActivity.this.showMessage(ConfirmActivity.this.getString(2131886138));
                        break;
                    case 1010:
                        ConfirmActivity.this.showMessage(ConfirmActivity.this.getString(R.string.card_not_found));
                        break;
                    case 3001:
                        ConfirmActivity.this.showMessage(ConfirmActivity.this.getString(R.string.scheduled_time_not_allowed));
                        ConfirmActivity.this.onBackPressed();
                        ConfirmActivity.this.fareEstimate();
                        break;
                    case 4998:
                        ConfirmActivity.this.showRejectDialog();
                        break;
                    case 4999:
                        ConfirmActivity.this.showPendingPaymentDialog();
                        break;
                    default:
                        ConfirmActivity.this.verifyLastRace();
                        break;
                }
            }
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground and shows the loading dialog that
            // doInBackground later dismisses.
            super.onPreExecute();
            ConfirmActivity.this.showLoading();
        }
    }

    /**
     * Looks up the summary's card label, icon and card views when constructed, so it must be
     * created after setContentView; setupCard builds one per call.
     */
    public class PaymentViewHolder
    {
        final TextView textView = (TextView) ConfirmActivity.this.findViewById(R.id.method);
        final ImageView iconView = (ImageView) ConfirmActivity.this.findViewById(R.id.icon);
        final CardView cardView = (CardView) ConfirmActivity.this.findViewById(R.id.confirmCard);

        PaymentViewHolder()
        {
        }

        /**
         * Only defers to Object's toString.
         */
        @Override
        public String toString()
        {
            return super.toString();
        }
    }
}
