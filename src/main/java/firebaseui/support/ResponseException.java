/*
 * Checked exception that carries a Response, with its message taken from ErrorMessages.messageFor
 * for an error code.
 */
package firebaseui.support;

public class ResponseException extends Exception {

    private Response response;
    public ResponseException(int error, Response response){
        super(ErrorMessages.messageFor(error));
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
