// Stand-in for the Google User Messaging Platform, which no reachable registry serves: only the members this app calls.
// Consent is always up to date, no form is needed, and ads may be requested.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            onSuccess.onConsentInfoUpdateSuccess();
        }

        @Override
        public boolean canRequestAds() {
            return true;
        }
    };

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
