package com.selreza.salonmobileapps.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Utility methods for Intent.
 */
public class IntentUtil {

    /**
     * Get an extra from the intent
     * @param intent The intent
     * @param extra The extra name
     * @param defValue The default value
     * @return the extra's value, or defValue if it is absent
     */
    public static String getIntentExtra(Intent intent, String extra, String defValue) {
        // intent must not be null. Null extras fall back to defValue.
        Bundle extras = intent.getExtras();
        return getBundleExtra(extras, extra, defValue);

    }

    public static String getBundleExtra(Bundle extras, String extra, String defValue) {
        // The default applies only when the bundle is null or lacks the key. A key that is present
        // but stored as null returns null.
        if (extras != null && extras.containsKey(extra)) {
            return extras.getString(extra);
        }
        return defValue;
    }

    public static int getBundleExtra(Bundle extras, String extra, int defValue) {
        // A key that is present but holds another type gives 0 from Bundle, not defValue.
        if (extras != null && extras.containsKey(extra)) {
            return extras.getInt(extra);
        }
        return defValue;
    }

    public static boolean getBundleExtra(Bundle extras, String extra, boolean defValue) {
        // A key that is present but holds another type gives false from Bundle, not defValue.
        if (extras != null && extras.containsKey(extra)) {
            return extras.getBoolean(extra);
        }
        return defValue;
    }

}
