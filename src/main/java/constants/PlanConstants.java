package constants;

import com.elrerix.app.R;

/**
 * Plans, order / creation statuses, themes and the fixed texts used by the order screens.
 */
public class PlanConstants {

    /**
     * The value is what an order stores in OrderItem.plan; prices are in paisa.
     */
    public enum PlanType {
        FREE(0, "Free", 0),
        BASIC(1, "Basic", 4900),
        PREMIUM(2, "Premium", 9900);

        private final int value;
        private final String text;
        private final int priceInPaisa;

        PlanType(int value, String text, int priceInPaisa) {
            this.value = value;
            this.text = text;
            this.priceInPaisa = priceInPaisa;
        }

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }

        public int getPriceInPaisa() {
            return priceInPaisa;
        }
    }

    /**
     * Status of the order itself (OrderItem.orderStatus).
     */
    public enum OrderStatus {
        CREATED(0), PROCESSING(1), FULFILLED(2), REJECTED(3);

        private final int value;

        OrderStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Status of an add-on (custom domain, video). The values match OrderStatus.
     */
    public enum CreationStatus {
        CREATED(0), PROCESSING(1), FULFILLED(2), REJECTED(3);

        private final int value;

        CreationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Status of the video add-on (OrderItem.videoCreationStatus). The values match CreationStatus.
     */
    public enum VideoCreationStatus {
        CREATED(0), PROCESSING(1), FULFILLED(2), REJECTED(3);

        private final int value;

        VideoCreationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Website themes. The id is the index into themeNames, themeImages, themeLocked and
     * themePreviewUrls.
     */
    public enum ThemeStyle {
        FALLING_HEARTS(0),
        FLORAL_BLOOM(1),
        ROYAL_GOLD(2),
        MIDNIGHT_STARS(3),
        PASTEL_DREAMS(4),
        SUNSET_GLOW(5);

        private final int id;

        ThemeStyle(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * The theme with the given id, or FALLING_HEARTS for an unknown id.
         */
        public static ThemeStyle fromId(int id) {
            for (ThemeStyle style : values()) {
                if (style.id == id) {
                    return style;
                }
            }
            return FALLING_HEARTS;
        }

        public static ThemeStyle fromIndex(int index) {
            return values()[index];
        }
    }

    public static final String[] themeNames = {
            "Falling Hearts",
            "Floral Bloom",
            "Royal Gold",
            "Midnight Stars",
            "Pastel Dreams",
            "Sunset Glow"
    };

    public static final int[] themeImages = {
            R.drawable.theme_thumb_falling_hearts,
            R.drawable.theme_thumb_floral_bloom,
            R.drawable.theme_thumb_royal_gold,
            R.drawable.theme_thumb_midnight_stars,
            R.drawable.theme_thumb_pastel_dreams,
            R.drawable.theme_thumb_sunset_glow
    };

    /**
     * 1 marks a theme that the FREE plan cannot select.
     */
    public static final int[] themeLocked = {0, 0, 1, 1, 1, 1};

    public static final String[] themePreviewUrls = {
            "https://weddingsite.example/demo/falling-hearts",
            "https://weddingsite.example/demo/floral-bloom",
            "https://weddingsite.example/demo/royal-gold",
            "https://weddingsite.example/demo/midnight-stars",
            "https://weddingsite.example/demo/pastel-dreams",
            "https://weddingsite.example/demo/sunset-glow"
    };

    public static final String[] DEFAULT_INVITATION_MESSAGES = {
            "With the blessings of our families, we joyfully invite you to celebrate our wedding. "
                    + "Your presence will make our special day complete."
    };

    public static final String[] SHARE_MESSAGES = {
            "You are invited to our wedding! See all the details on our invitation website:"
    };
}
