/*
 * Lazily created singleton wrapper over the consent SDK's ConsentInformation, used to check and
 * gather consent before ad requests.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;

/** Asks the consent SDK whether ads may be requested, and gathers consent when not. */
public class ConsentManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        consentInformation = new ConsentInformation(context);
    }

    /**
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the singleton never keeps an activity alive.
            instance = new ConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        // The method reference adapts this class's listener to the SDK's callback; the activity is
        // used only for this request.
        consentInformation.gatherConsent(activity, listener::consentGatheringComplete);
    }

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(ConsentError error);
    }
}
