// Stand-in for the Google Places SDK's FindAutocompletePredictionsRequest (not served).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

public final class FindAutocompletePredictionsRequest {
    RectangularBounds locationBias;
    String country, query;
    AutocompleteSessionToken sessionToken;
    CancellationToken cancellationToken;

    private FindAutocompletePredictionsRequest() {}

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final FindAutocompletePredictionsRequest request = new FindAutocompletePredictionsRequest();

        public Builder setLocationBias(RectangularBounds bounds) { request.locationBias = bounds; return this; }

        public Builder setCountry(String country) { request.country = country; return this; }

        public Builder setQuery(String query) { request.query = query; return this; }

        public Builder setSessionToken(AutocompleteSessionToken token) { request.sessionToken = token; return this; }

        public Builder setCancellationToken(CancellationToken token) { request.cancellationToken = token; return this; }

        /**
         * Hands out the builder's own request, so setters called after build still change it,
         * unlike the SDK.
         */
        public FindAutocompletePredictionsRequest build() { return request; }
    }
}
