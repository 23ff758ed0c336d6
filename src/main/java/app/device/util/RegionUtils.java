/*
 * Returns a country code, preferring the SIM's ISO country from TelephonyManager and otherwise the
 * default Locale's country.
 */
package app.device.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class RegionUtils {

    public static String getCountry(Context context) {
        String country = Locale.getDefault().getCountry();
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any failure here, including a null service, is swallowed and leaves the locale
                // value in place.
                String simCountry = tm.getSimCountryIso();
                if (simCountry != null && !simCountry.isEmpty()) {
                    country = simCountry;
                }
            } catch (Exception ex) {
            }

        }
        return country;
    }



}
