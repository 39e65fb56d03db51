// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members this app calls.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
