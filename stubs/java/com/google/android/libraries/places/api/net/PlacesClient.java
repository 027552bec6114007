// Stand-in for the Google Places SDK's PlacesClient (not served). Places is an outside service, so the answers come
// from the app's own Parse server: a query the cloud function findPlaceLocation can place becomes one prediction whose
// id is that text, and fetchPlace geocodes the id with the cloud function geocodeSimpleSearch.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.parse.ParseCloud;
import com.parse.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class PlacesClient {
    private static final Executor BACKGROUND = Executors.newCachedThreadPool();

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return run(request.cancellationToken, () -> {
            List<AutocompletePrediction> found = new ArrayList<>();
            try {
                // Unlike the SDK, the location bias, country and session token are never sent, and
                // a failure is a ParseException rather than an ApiException; a script error just
                // gives no prediction.
                ParseCloud.callFunction("findPlaceLocation", Collections.singletonMap("address", request.query));
                found.add(new AutocompletePrediction(request.query, request.query, request.query, Collections.emptyList()));
            } catch (ParseException e) {
                if (e.getCode() != ParseException.SCRIPT_ERROR) throw e;
            }
            return new FindAutocompletePredictionsResponse(found);
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        // The requested fields and the session token are ignored, and the place holds only its
        // LatLng.
        return run(null, () -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("descricao", request.placeId);
            params.put("placeId", request.placeId);
            List<?> at = ParseCloud.callFunction("geocodeSimpleSearch", params);
            return new FetchPlaceResponse(new Place(new LatLng(((Number) at.get(0)).doubleValue(), ((Number) at.get(1)).doubleValue())));
        });
    }

    private static <T> Task<T> run(CancellationToken token, Callable<T> work) {
        TaskCompletionSource<T> source = token == null ? new TaskCompletionSource<>() : new TaskCompletionSource<>(token);
        BACKGROUND.execute(() -> {
            try {
                source.trySetResult(work.call());
            } catch (Exception e) {
                source.trySetException(e);
            }
        });
        return source.getTask();
    }
}
