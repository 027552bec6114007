// Stand-in for the Google Places SDK's AutocompleteSessionToken (not served): marks one search session.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public final class AutocompleteSessionToken implements Parcelable {
    private final String id;

    private AutocompleteSessionToken(String id) { this.id = id; }

    public static AutocompleteSessionToken newInstance() { return new AutocompleteSessionToken(UUID.randomUUID().toString()); }

    @Override public String toString() { return id; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeString(id); }

    public static final Creator<AutocompleteSessionToken> CREATOR = new Creator<AutocompleteSessionToken>() {
        @Override public AutocompleteSessionToken createFromParcel(Parcel in) { return new AutocompleteSessionToken(in.readString()); }

        @Override public AutocompleteSessionToken[] newArray(int size) { return new AutocompleteSessionToken[size]; }
    };
}
