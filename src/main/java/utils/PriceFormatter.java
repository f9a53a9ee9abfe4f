package utils;

import java.util.Locale;

/**
 * Money labels from paisa amounts, e.g. 4900 gives "₹ 49.00", and the tidying of typed names.
 */
public class PriceFormatter {

    public static String format(float paisa) {
        return String.format(Locale.ENGLISH, "₹ %.2f", paisa / 100f);
    }

    public static String formatPaisa(float paisa) {
        return format(paisa);
    }

    /**
     * The formatted price followed by the given text, e.g. " (INR)".
     */
    public static String formatWithText(float paisa, String text) {
        return format(paisa) + text;
    }

    /**
     * The formatted price, or the given text when the amount is zero or less.
     */
    public static String formatOrDefault(float paisa, String defaultText) {
        return paisa > 0 ? format(paisa) : defaultText;
    }

    /**
     * Tidies a typed name: trims it, collapses runs of whitespace into one space and capitalises
     * the first letter of each word, e.g. "  priya   sharma " gives "Priya Sharma". Null stays
     * null.
     */
    public static String formatName(String name) {
        if (name == null) {
            return null;
        }
        String[] words = name.trim().split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return builder.toString();
    }
}
