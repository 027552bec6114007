// Stand-in for the Google Places SDK's FetchPlaceRequest (not served).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import java.util.List;

public final class FetchPlaceRequest {
    final String placeId;
    final List<Place.Field> placeFields;
    AutocompleteSessionToken sessionToken;

    private FetchPlaceRequest(String placeId, List<Place.Field> placeFields) {
        this.placeId = placeId;
        this.placeFields = placeFields;
    }

    public static Builder builder(String placeId, List<Place.Field> placeFields) { return new Builder(new FetchPlaceRequest(placeId, placeFields)); }

    public static final class Builder {
        private final FetchPlaceRequest request;

        private Builder(FetchPlaceRequest request) { this.request = request; }

        public Builder setSessionToken(AutocompleteSessionToken token) { request.sessionToken = token; return this; }

        /**
         * Returns the one request the builder fills, so later setter calls still change it; the
         * SDK builds a separate object.
         */
        public FetchPlaceRequest build() { return request; }
    }
}
