/*
 * Static helpers shared across screens. They keep no fields and no state between calls. They cover
 * alert dialogs and snackbars, Parse logout followed by a jump to LoginActivity, and mapping a
 * Parse record to Service2. Others launch message, call and email intents, geocode, measure
 * distances and search bounds, hash the app's signing certificate, delete the cache and pick a
 * RideCategory. createStrategy, getServiceTypeId and createStrategyById share one vehicle/type
 * mapping, so a stored numeric id can later be turned back into a strategy. callPhone also serves
 * as the fallback of openWhatsApp.
 */
package com.galnodor.utils;

import categories.BikeStrategy;
import categories.CarDeliveryStrategy;
import categories.CarServiceStrategy;
import categories.FallbackCategory;
import categories.MotoTransportStrategy;
import categories.ProviderStrategy;
import categories.RideCategory;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;
import com.galnodor.models.Service2;
import com.galnodor.ui.account.LoginActivity;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppUtils {

    /**
     * Shows a dialog with a single positive button, labelled from a string resource, whose click
     * only dismisses it.
     */
    public static void showAlert(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(2131887195), (dialog, which) -> dismissDialog(dialog, which));
        builder.show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /**
     * Decodes Base64 with default flags into a bitmap. BitmapFactory returns null when the bytes
     * are not a decodable image, and malformed Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    public static Bitmap decodeIcon(String iconBase64) {
        byte[] bytes = Base64.decode(iconBase64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

    }

    /**
     * Ends the Parse session in the background. The callback passes the error to redirectToLogin,
     * so navigation happens only after logout finishes and only if it succeeded.
     */
    public static void logOut(final Context ctx) {
        ParseUser.logOutInBackground(e -> redirectToLogin(ctx, e));
    }

    /**
     * Copies id, name, type and vehicle from a Parse record into a new Service2. The record must
     * hold a HashMap under "tipo", with string values under its "tipo" and "veiculo" keys.
     */
    public static Service2 parseService(ParseObject p) {

        Service2 s = new Service2();
        s.setId(p.getObjectId());
        HashMap type = (HashMap) p.get("tipo");
        s.setName(p.getString("nome"));
        s.setType((String) type.get("tipo"));
        s.setVehicle((String) type.get("veiculo"));

        // mapIcon is copied only when the key exists and its value is not empty; otherwise
        // setMapIcon is never called.
        if (p.containsKey("mapIcon") && !"".equals(p.getString("mapIcon"))) {
            s.setMapIcon(p.getString("mapIcon"));
        }

        return s;
    }

    /**
     * A failed logout leaves the user where they are. NEW_TASK lets this start from a non-activity
     * context, and CLEAR_TOP removes activities above an existing login screen in the task.
     */
    private static void redirectToLogin(Context ctx, ParseException e) {
        if (e == null) {
            Intent intent = new Intent(ctx, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
        }
    }

    /**
     * Opens a chat link for the number with the message URL-encoded as UTF-8. A null message
     * becomes empty text.
     */
    public static void openWhatsApp(Activity ctx, String number, String msg) {
        if (msg == null) {
            msg = "";
        }

        // A number shorter than 12 characters gets "55" prepended, so a 10-character number
        // becomes 12 characters. Longer numbers are used as given.
        if (number.length() < 12) {
            number = "55" + number;
        }

        try {
            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(msg, "UTF-8"));
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Binding the intent to one package makes startActivity throw
            // ActivityNotFoundException when that app is absent, and that exception triggers the
            // call fallback.
            sendIntent.setPackage("com.whatsapp");
            ctx.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Falls back to a phone call with request code 20, using the number with any prefix
            // already added above.
            callPhone(ctx, number, 20);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds len characters drawn from 62 digits and letters with java.util.Random. A len of 0
     * gives an empty string; a negative len makes the StringBuilder constructor throw.
     */
    public static String randomString(int len) {
        final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        Random rnd = new Random();

        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }

    /**
     * Dials directly only when CALL_PHONE is already granted. Otherwise it requests the permission
     * and returns without calling, showing a snackbar first when the system says a rationale is
     * due. The result reaches the activity's onRequestPermissionsResult under permissionCode, and
     * the caller must then call this method again.
     */
    public static void callPhone(Activity ctx, String phone, int permissionCode) {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(ctx, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(ctx.findViewById(android.R.id.content), ctx.getString(2131887196), Snackbar.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.CALL_PHONE}, permissionCode);

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.CALL_PHONE}, permissionCode);
            }
        } else {

            // Unless the number is null or equals a particular string resource (ignoring case), a
            // non-empty number that does not start with "0" gets one prepended. For example, "123"
            // becomes "0123".
            if (phone != null && !phone.equalsIgnoreCase(ctx.getString(2131886640))) {
                if (phone.length() > 0) {
                    if (!phone.substring(0, 1).equalsIgnoreCase("0")) {
                        phone = "0" + phone;
                    }


                }
            }


            // ACTION_CALL dials at once, without a confirmation screen, which is why the
            // permission check above is required.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            ctx.startActivity(intent);
        }
    }

    /**
     * Reverse-geocodes one address synchronously, with a pt-PT locale for the result text. It
     * never returns null: on an I/O failure or no match it returns an empty Address in the default
     * locale. Callers must therefore check its fields rather than the reference.
     */
    public static Address getAddressFromLatLng(LatLng latLng, Context ctx) {
        Geocoder geocoder = new Geocoder(ctx, new Locale("pt", "PT"));

        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(
                    latLng.latitude,
                    latLng.longitude,
                    // In this sample, get just a single address.
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.

            ioException.printStackTrace();
        }

        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            return address;
        }

        return new Address(Locale.getDefault());

    }

    /**
     * Only the exact string "1" counts as set; null, "0", " 1" and "true" all give false.
     */
    public static boolean isFlagSet(String f) {
        if (f != null && f.equals("1")) {
            return true;
        }

        return false;
    }

    /**
     * Produces the "1"/"0" encoding that isFlagSet reads.
     */
    public static String booleanToFlag(boolean f) {
        if (f) {
            return "1";
        }

        return "0";
    }

    /**
     * Renders bytes as upper-case two-digit hex pairs joined by colons, so {0x0A, 0xFF} becomes
     * "0A:FF". An empty array gives an empty string.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        String hex;
        for (int i = 0; i < bytes.length; i++) {
            // toHexString widens the byte to int, so a negative byte is sign-extended. For
            // example, -1 gives "ffffffff", and the branch below keeps the last two characters,
            // "ff". A value below 16 gives one character, which is padded to two.
            hex = Integer.toHexString(bytes[i]);
            int j = hex.length();
            if (j == 1) {
                hex = "0" + hex;
            }
            if (j > 2) {
                hex = hex.substring(j - 2, j);
            }
            sb.append(hex.toUpperCase());
            if (i < bytes.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    /**
     * Returns the SHA-1 digest of this app's first signing certificate as colon-separated hex. The
     * bytes are parsed as X.509 and the whole encoded certificate is hashed. If hashing or
     * re-encoding throws, the exception is logged and null is returned.
     */
    public static String getAppSignature(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        String packageName = ctx.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();

        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = AppUtils.bytesToHex(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return hexString;
    }

    /**
     * Converts maps holding "latitude" and "longitude" into LatLng points, keeping the list order.
     * Null or empty input returns null rather than an empty list.
     */
    public static ArrayList toLatLngList(ArrayList<HashMap> list) {

        if (list != null && list.size() > 0) {
            ArrayList<LatLng> latLngArrayList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {

                double lat, lon;
                // An Integer latitude is converted through its text. Any other value is cast, so
                // it must be a Double or the cast throws ClassCastException.
                if (list.get(i).get("latitude") instanceof Integer) {
                    lat = Double.valueOf(list.get(i).get("latitude").toString());
                } else {
                    lat = (double) list.get(i).get("latitude");
                }

                // Longitude is parsed from its toString form in both branches, so any value whose
                // text is a number works; Integer 10, for example, gives 10.0.
                if (list.get(i).get("longitude") instanceof Integer) {
                    lon = Double.valueOf(list.get(i).get("longitude").toString());
                } else {
                    lon = Double.valueOf(list.get(i).get("longitude").toString());
                }
                LatLng l = new LatLng(lat, lon);
                latLngArrayList.add(l);
            }
            return latLngArrayList;
        }
        return null;
    }

    /**
     * Returns the distance in metres that Location.distanceTo computes between the two points,
     * with its float result widened to double.
     */
    public static double distanceInMeters(double lat1, double lon1, double lat2, double lon2) {
        Location locationA = new Location("");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lon1);

        Location locationB = new Location("");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lon2);

        return locationA.distanceTo(locationB);
    }

    /**
     * Rounds a distance to a whole number by formatting with "%.0f" and parsing the text back.
     * When the default locale's country is US, the value is first multiplied by 0.621371. So
     * 1000.0 gives 621.0 there and 1000.0 elsewhere.
     */
    public static Double formatDistance(Double distance) {

        String distance2;
        if (Locale.getDefault().getCountry().equals("US")) {
            distance2 = String.format("%.0f", distance * 0.621371);
        } else {
            distance2 = String.format("%.0f", distance);
        }


        return Double.valueOf((distance2));
    }

    /**
     * Builds a box around a point whose half-height and half-width are mDistanceInMeters,
     * converted to degrees with fixed kilometres-per-degree values. For 1000 m at the equator,
     * both offsets come to about 0.00904 degrees. At latitude 60 the cosine is 0.5, so the
     * longitude offset doubles to about 0.01809 while the latitude offset stays the same.
     */
    public static RectangularBounds createBoundsInMeters(LatLng latLng, int mDistanceInMeters) {
        // Kilometres per degree of longitude at this latitude
        final double kmPerLngDegree = Math.cos(Math.toRadians(latLng.latitude)) * 110.572833;
        final double mDistanceInKm = mDistanceInMeters / 1000.0;
        final double latOffset = mDistanceInKm / 110.574235;
        final double lngOffset = mDistanceInKm / kmPerLngDegree;

        final double minLat = latLng.latitude - latOffset;
        final double minLng = latLng.longitude - lngOffset;

        final double maxLat = latLng.latitude + latOffset;
        final double maxLng = latLng.longitude + lngOffset;


        final LatLng southwestBounds = new LatLng(minLat, minLng);
        final LatLng northeastBounds = new LatLng(maxLat, maxLng);

        Log.d("createBoundsInMeters", "Min: " + Double.toString(minLat) + "," + Double.toString(minLng));
        Log.d("createBoundsInMeters", "Max: " + Double.toString(maxLat) + "," + Double.toString(maxLng));

        final RectangularBounds bounds = RectangularBounds.newInstance(southwestBounds, northeastBounds);

        return bounds;
    }

    /**
     * Deletes the cache directory, including the directory itself. Exceptions are swallowed and
     * the boolean result is ignored, so a partial deletion goes unreported.
     */
    public static void clearCache(Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        } catch (Exception ex) {
        }
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete only removes empty
     * directories. Returns false for null, or for a path that is neither a file nor a directory,
     * such as one that does not exist.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                // Stops at the first child that fails, leaving the remaining siblings and the
                // directory in place.
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Shows a snackbar on the activity's content view in custom colours. Both colour arguments are
     * ARGB ints, not resource ids, and the message view is found through the Material library's
     * snackbar_text id.
     */
    public static void showSnackbar(Activity ctx, String message, int backgroundColor, int textColor) {
        final int SNACKBAR_DURATION = 5000;

        final Snackbar snackbar = Snackbar.make(ctx.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setDuration(SNACKBAR_DURATION);

        View snackbarView = snackbar.getView();

        TextView tv = snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(textColor);
        snackbarView.setBackgroundColor(backgroundColor);

        snackbar.show();

    }

    /**
     * Scales only the alpha channel by ratio and keeps red, green and blue. For opaque 0xFF336699
     * and ratio 0.5, alpha is round(127.5) = 128, which gives 0x80336699.
     */
    public static int withAlpha(int color, float ratio) {
        int newColor = 0;
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        newColor = Color.argb(alpha, r, g, b);
        return newColor;
    }

    /**
     * Picks the RideCategory from vehicle and type, matched ignoring case. "carro" with "entrega"
     * gives CarDeliveryStrategy, and any other "carro" gives CarServiceStrategy. "moto" needs
     * "transporte", "bicicleta" accepts any type, and "nda" needs "prestador-de-servico".
     * Everything else, including a null vehicle, gets FallbackCategory, so the result is never
     * null.
     */
    public static RideCategory createStrategy(Context ctx, Service2 service) {
        RideCategory strategy = null;

        if (service.getVehicle() != null) {
            if (service.getVehicle().equalsIgnoreCase("carro")) {

                if (service.getType() != null && service.getType().equalsIgnoreCase("entrega")) {
                    strategy = new CarDeliveryStrategy(ctx);
                } else {
                    strategy = new CarServiceStrategy(ctx);
                }

            } else if (service.getVehicle().equalsIgnoreCase("moto") && "transporte".equalsIgnoreCase(service.getType())) {
                strategy = new MotoTransportStrategy(ctx);
            } else if (service.getVehicle().equalsIgnoreCase("bicicleta")) {
                strategy = new BikeStrategy(ctx);
            } else if (service.getVehicle().equalsIgnoreCase("nda") && "prestador-de-servico".equalsIgnoreCase(service.getType())) {
                strategy = new ProviderStrategy(ctx);
            } else {
                strategy = new FallbackCategory(ctx);
            }
        } else {
            strategy = new FallbackCategory(ctx);
        }

        return strategy;
    }

    /**
     * Maps an id from getServiceTypeId back to a strategy: 1 bike, 2 car delivery, 3 fallback, 4
     * car service, 5 moto transport, 6 provider.
     */
    public static RideCategory createStrategyById(Context ctx, int id) {
        switch (id) {
            case 1:
                return new BikeStrategy(ctx);
            case 2:
                return new CarDeliveryStrategy(ctx);
            case 3:
                return new FallbackCategory(ctx);
            case 4:
                return new CarServiceStrategy(ctx);
            case 5:
                return new MotoTransportStrategy(ctx);
            case 6:
                return new ProviderStrategy(ctx);
            // Unknown ids get CarServiceStrategy; only id 3 yields FallbackCategory.
            default:
                return new CarServiceStrategy(ctx);
        }
    }

    /**
     * Encodes createStrategy's vehicle/type rules as ids 1 to 6, but returns 3 whenever either
     * field is null. A "carro" or "bicicleta" service with a null type therefore gets id 3 here,
     * while createStrategy gives it a car or bike strategy.
     */
    public static int getServiceTypeId(Service2 service) {
        if (service.getVehicle() != null && service.getType() != null) {
            if (service.getVehicle().equalsIgnoreCase("carro")) {

                if (service.getType().equalsIgnoreCase("entrega")) {
                    return 2;
                } else {
                    return 4;
                }
            } else if (service.getVehicle().equalsIgnoreCase("moto") && service.getType().equalsIgnoreCase("transporte")) {
                return 5;
            } else if (service.getVehicle().equalsIgnoreCase("bicicleta")) {
                return 1;
            } else if (service.getVehicle().equalsIgnoreCase("nda") && service.getType().equalsIgnoreCase("prestador-de-servico")) {
                return 6;
            } else {
                return 3;
            }
        } else {
            return 3;
        }
    }

    /**
     * True only when an active network exists and reports itself as connected.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens a chooser of email apps addressed to email, or to an address from a string resource
     * when email is null. The subject comes from a format resource filled with another resource
     * string. If no app can handle the intent, the exception is only logged.
     */
    public static void sendEmail(Activity ctx, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

        if (email != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        } else {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ctx.getString(2131886639)});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(2131887197, ctx.getString(2131886410)));

        try {
            ctx.startActivity(Intent.createChooser(intent, "Enviando email..."));
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Cancels every notification this app has posted.
     */
    public static void clearNotifications(Context ctx) {
        androidx.core.app.NotificationManagerCompat.from(ctx).cancelAll();
    }

}
