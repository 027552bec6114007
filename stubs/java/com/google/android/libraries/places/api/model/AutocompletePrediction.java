// Stand-in for the Google Places SDK's AutocompletePrediction (not served): a text the app's Parse server can place.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import java.util.List;

public final class AutocompletePrediction {
    private final String placeId, primaryText, fullText;
    private final List<Place.Type> placeTypes;

    public AutocompletePrediction(String placeId, String primaryText, String fullText, List<Place.Type> placeTypes) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.fullText = fullText;
        this.placeTypes = placeTypes;
    }

    public String getPlaceId() { return placeId; }

    public List<Place.Type> getPlaceTypes() { return placeTypes; }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) { return styled(primaryText, matchStyle); }

    public SpannableString getFullText(CharacterStyle matchStyle) { return styled(fullText, matchStyle); }

    private static SpannableString styled(String text, CharacterStyle style) {
        SpannableString s = new SpannableString(text);
        // Styles the whole text, unlike the Places SDK, which styles only the parts that match the
        // query.
        if (style != null) s.setSpan(CharacterStyle.wrap(style), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
