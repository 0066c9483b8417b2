/*
 * Picks a country code from the SIM, falling back to the default locale, and reports the default
 * locale's language.
 */
package com.dalrerio.library.base;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class LocaleUtils {
    /** The SIM's country where there is one, else the locale's. */
    public static String getCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager == null ? null : manager.getSimCountryIso();
        if (StringUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-cased with a fixed locale so the result does not depend on the device language; a
        // SIM value of us becomes US.
        return country.toUpperCase(Locale.US);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
