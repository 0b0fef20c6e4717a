/*
 * US symbols keep the decimal point a dot whatever the device's locale, and the pattern always
 * prints one integer digit and two decimals, so 5 gives "5.00".
 */
package common.app.core.ads.banner.util.format;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Money in yuan with two decimals, cut down rather than rounded up (0.259 gives "0.25"). */
public class AmountFormatter {
    public static String format(double amount) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Cutting toward zero holds for negatives too: -0.259 gives "-0.25".
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(amount);
    }
}
