/*
 * Checked exception that carries an integer code. When no message is given, the message comes from
 * ErrorMessages.messageFor for that code. The constructors differ only in whether a message and a
 * cause are supplied, and the ones without a message delegate to constructors that take one.
 */
package firebaseui.support;

/**
 * Exception carrying an error code.
 */
public class ErrorCodeException extends Exception {

    private final int code;
    public ErrorCodeException(int code) {
        this(code, ErrorMessages.messageFor(code));
    }

    public ErrorCodeException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public ErrorCodeException(int code, String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.code = code;
    }

    /** Creates a new instance of <code>ErrorCodeException</code>. */
    public ErrorCodeException(int code, Throwable cause) {
        this(code, ErrorMessages.messageFor(code), cause);
    }

    public final int getCode() {
        return code;
    }
}
