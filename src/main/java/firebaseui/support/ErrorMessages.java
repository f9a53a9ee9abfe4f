/*
 * Holds the sign-in error codes as int constants numbered 0 to 13 and turns a code into a fixed
 * English sentence through a single static switch in messageFor. No state is kept, so a caller
 * only needs a code to get its text.
 */
package firebaseui.support;

/**
 * User-facing messages for the sign-in error codes.
 */
public final class ErrorMessages {

    /**
     * The codes are compile-time constants, so each one can serve as a case label in messageFor.
     * Two constants with the same value would make that switch fail to compile.
     */
    public static final int UNKNOWN_ERROR = 0;
    public static final int NO_NETWORK = 1;
    public static final int PLAY_SERVICES_UPDATE_CANCELLED = 2;
    public static final int DEVELOPER_ERROR = 3;
    public static final int PROVIDER_ERROR = 4;
    public static final int ANONYMOUS_UPGRADE_MERGE_CONFLICT = 5;
    public static final int EMAIL_MISMATCH_ERROR = 6;
    public static final int INVALID_EMAIL_LINK_ERROR = 7;
    public static final int EMAIL_LINK_WRONG_DEVICE_ERROR = 8;
    public static final int EMAIL_LINK_PROMPT_FOR_EMAIL_ERROR = 9;
    public static final int EMAIL_LINK_CROSS_DEVICE_LINKING_ERROR = 10;
    public static final int EMAIL_LINK_DIFFERENT_ANONYMOUS_USER_ERROR = 11;
    public static final int ERROR_USER_DISABLED = 12;
    public static final int ERROR_GENERIC_IDP_RECOVERABLE_ERROR = 13;

    /**
     * The private constructor means the class is never instantiated. It only holds constants and a
     * static method.
     */
    private ErrorMessages() {
    }

    /**
     * The message for a code; an unknown code gives the generic message.
     */
    public static String messageFor(int code) {
        // For example, messageFor(7) returns the invalid-link sentence. messageFor(-1) or
        // messageFor(14) matches no case, falls to default and returns the same text as code 0.
        switch (code) {
            case NO_NETWORK:
                return "No internet connection";
            case PLAY_SERVICES_UPDATE_CANCELLED:
                return "Play Services update cancelled";
            case DEVELOPER_ERROR:
                return "Developer error";
            case PROVIDER_ERROR:
                return "Provider error";
            case ANONYMOUS_UPGRADE_MERGE_CONFLICT:
                return "User account merge conflict";
            case EMAIL_MISMATCH_ERROR:
                return "You are attempting to sign in a different email than previously provided";
            case INVALID_EMAIL_LINK_ERROR:
                return "The email link is invalid or has expired";
            case EMAIL_LINK_WRONG_DEVICE_ERROR:
                return "The email link must be opened on the same device it was requested on";
            case EMAIL_LINK_PROMPT_FOR_EMAIL_ERROR:
                return "Please enter your email to continue signing in";
            case EMAIL_LINK_CROSS_DEVICE_LINKING_ERROR:
                return "The email link cannot be used to link accounts on another device";
            case EMAIL_LINK_DIFFERENT_ANONYMOUS_USER_ERROR:
                return "The email link belongs to a different anonymous user";
            case ERROR_USER_DISABLED:
                return "The user account has been disabled";
            case ERROR_GENERIC_IDP_RECOVERABLE_ERROR:
                return "A recoverable sign-in error occurred";
            // UNKNOWN_ERROR shares the default branch. A code added as a constant but not as a
            // case here therefore shows this generic text.
            case UNKNOWN_ERROR:
            default:
                return "Unknown error";
        }
    }
}
