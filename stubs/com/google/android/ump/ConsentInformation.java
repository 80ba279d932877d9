package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

import unnamed.ConsentError;

/**
 * Stand-in for the consent SDK, which is not rebuilt here: no consent form is ever required, so
 * asking once gathers consent, and that is kept in the app's preferences.
 */
public class ConsentInformation {
    private final SharedPreferences preferences;

    public ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public boolean canRequestAds() {
        return preferences.getBoolean("gathered", false);
    }

    /** Updates the consent status and shows the form when one is required; onDone gets no error. */
    public void gatherConsent(Activity activity, Consumer<ConsentError> onDone) {
        // Shows no form and makes no request, unlike the SDK; it just marks consent gathered and
        // reports success.
        new Handler(Looper.getMainLooper()).post(() -> {
            preferences.edit().putBoolean("gathered", true).apply();
            onDone.accept(null);
        });
    }
}
