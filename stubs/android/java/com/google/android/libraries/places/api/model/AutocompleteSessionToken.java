// Stand-in for Google Places' AutocompleteSessionToken (com.google.android.libraries.places.api.model).
// Not the real library: there is no billing session; the token carries nothing.
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
