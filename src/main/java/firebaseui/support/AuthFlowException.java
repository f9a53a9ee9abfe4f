package firebaseui.support;

/**
 * An exception class for auth flow errors.
 */
public class AuthFlowException extends Exception {
    private final int code;
    private final String detail;
    private final String reason;
    /**
     * The credential is stored exactly as passed, including null. Nothing here checks or copies
     * it.
     */
    private final com.google.firebase.auth.AuthCredential credential;

    /**
     * Constructor with additional details of the error.
     * @param code the error code of the error.
     * @param message error message.
     * @param detail detail of the error.
     * @param reason reason the error occurred.
     * @param credential the credential involved.
     */
    public AuthFlowException(int code, String message, String detail, String reason, com.google.firebase.auth.AuthCredential credential) {
        super(message);
        this.code = code;
        this.detail = detail;
        this.reason = reason;
        this.credential = credential;
    }

    public com.google.firebase.auth.AuthCredential getCredential() {
        return credential;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Final, so subclasses cannot change the reported code. The detail and reason may each be null
     * if the caller passed null.
     */
    public final int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
