package firebaseui.support;

/**
 * Outcome of a sign-in attempt: the provider used and the signed-in email. Carried by
 * ResponseException when the flow fails part-way.
 */
public class Response {

    private final String providerType;
    private final String email;

    public Response(String providerType, String email) {
        this.providerType = providerType;
        this.email = email;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getEmail() {
        return email;
    }
}
