/*
 * Lenient parsers that return the caller's default instead of throwing. Parse errors are printed
 * and swallowed. Decimal parsing follows the default locale, while integer parsing does not.
 */
package app.card2;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public abstract class NumberParser {

    /**
     * Each '.' is first turned into the locale's separator, so "1.5" reads as 1.5 under a comma
     * locale. NumberFormat.parse stops at the first character it cannot use, so "1.5abc" also
     * yields 1.5. An empty string yields 0.0, not dfl.
     */
    public static Double parseDoubleOrDefault(String value, Double dfl) {
        Double result = null;
        String v = null;
        if(value!=null) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
            try {
                v = normalizeDecimal(value);
                Number value_ = numberFormat.parse(v);
                result = value_.doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result != null ? result : dfl;
    }

    /**
     * A value that fits in a long but not an int, such as "3000000000", fails the range check and
     * returns dfl without an exception.
     */
    public static Integer parseIntOrDefault(String value, Integer dfl) {
        Integer result = null;
        if(value!=null && value.length()>0) {
            try {
                Long l = Long.parseLong(value);
                if(l>=Integer.MIN_VALUE && l<=Integer.MAX_VALUE) {
                    result = Integer.parseInt(value);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result != null ? result : dfl;
    }

    public static Long parseLongOrDefault(String value, Long dfl) {
        Long result = null;
        try {
            if(value!=null && value.length()>0)
                result = Long.parseLong(value);

        }
        catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result != null ? result : dfl;
    }


    /**
     * Null or empty input becomes "0.0" before the separator swap.
     */
    private static String normalizeDecimal(String fld)
    {
        String decimalSeparator = String.valueOf(new DecimalFormatSymbols().getDecimalSeparator());
        if ((fld != null && fld.length() == 0) || fld == null)
        {
            fld = "0.0";
        }
        return fld.replace('.', decimalSeparator.charAt(0));
    }
}
