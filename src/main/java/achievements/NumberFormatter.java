package achievements;

import java.text.NumberFormat;

/**
 * Formats counts and points for the user, with the grouping of the device's language.
 */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    public static String format(int number) {
        return NumberFormat.getIntegerInstance().format(number);
    }
}
