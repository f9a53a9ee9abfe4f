// Stand-in for FirebaseUI Auth's AuthUI (firebase-ui-auth needs firebase-auth, which is not served):
// the sign-in Intent builder. The Intent opens the plain sign-in screen SignInActivity, which signs
// the FirebaseAuth stand-in in.
package firebaseui.support;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.List;

public class FirebaseAuthUi {

    static final String EXTRA_THEME = "firebaseui.support.theme";
    static final String EXTRA_LOGO = "firebaseui.support.logo";
    static final String EXTRA_TOS_URL = "firebaseui.support.tos_url";
    static final String EXTRA_PRIVACY_POLICY_URL = "firebaseui.support.privacy_policy_url";

    private static FirebaseAuthUi instance;

    private final Context context;

    private FirebaseAuthUi(Context context) {
        this.context = context;
    }

    /**
     * The instance for the default FirebaseApp.
     */
    public static synchronized FirebaseAuthUi getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseAuthUi(context);
        }
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * A sign-in provider offered on the sign-in screen.
     */
    public static class IdpProviders {

        private final String providerId;

        IdpProviders(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static class GoogleIdpBuilder {
            public IdpProviders build() {
                return new IdpProviders("google.com");
            }
        }

        public static class EmailIdpBuilder {
            public IdpProviders build() {
                return new IdpProviders("password");
            }
        }
    }

    public class SignInIntentBuilder {

        private int theme;
        private int logo;
        private String tosUrl;
        private String privacyPolicyUrl;

        SignInIntentBuilder() {
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * There is no Smart Lock here: the setting has no effect.
         */
        public SignInIntentBuilder setSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            this.tosUrl = tosUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        /**
         * The screen signs in with an email address whichever providers are given.
         */
        public SignInIntentBuilder setAvailableProviders(List<IdpProviders> providers) {
            return this;
        }

        public Intent build() {
            return new Intent(context, SignInActivity.class)
                    .putExtra(EXTRA_THEME, theme)
                    .putExtra(EXTRA_LOGO, logo)
                    .putExtra(EXTRA_TOS_URL, tosUrl)
                    .putExtra(EXTRA_PRIVACY_POLICY_URL, privacyPolicyUrl);
        }
    }
}
