// Stand-in for FirebaseUI Auth's sign-in screen (firebase-ui-auth is not served): a plain screen
// built in code with an email address and an optional phone number. "Sign in" checks the email
// address, signs the FirebaseAuth stand-in in (uid derived from the address) and finishes with
// RESULT_OK; back finishes with RESULT_CANCELED.
package firebaseui.support;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SignInActivity extends Activity {

    EditText emailInput;
    EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(FirebaseAuthUi.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setTitle("Sign in");

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        int logo = getIntent().getIntExtra(FirebaseAuthUi.EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            layout.addView(logoView);
        }

        emailInput = new EditText(this);
        emailInput.setHint("Email");
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailInput);

        phoneInput = new EditText(this);
        phoneInput.setHint("Phone number (optional)");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(phoneInput);

        Button signInButton = new Button(this);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        layout.addView(signInButton);

        String tosUrl = getIntent().getStringExtra(FirebaseAuthUi.EXTRA_TOS_URL);
        String privacyPolicyUrl = getIntent().getStringExtra(FirebaseAuthUi.EXTRA_PRIVACY_POLICY_URL);
        if (tosUrl != null && privacyPolicyUrl != null) {
            TextView termsView = new TextView(this);
            termsView.setText("By continuing, you agree to our Terms of Service (" + tosUrl + ") and Privacy Policy (" + privacyPolicyUrl + ").");
            Linkify.addLinks(termsView, Linkify.WEB_URLS);
            layout.addView(termsView);
        }

        setContentView(layout);
    }

    /**
     * Any address that matches the email pattern signs in, with no password and no check against a
     * server, unlike FirebaseUI, which verifies the credentials with Firebase Authentication
     * first.
     */
    private void signIn() {
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            emailInput.setError("Enter your email address to continue");
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("That email address isn't correct");
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        // The phone number is stored as typed, with no SMS code to confirm it, unlike FirebaseUI's
        // phone provider.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(uidFor(email), email, phone.isEmpty() ? null : phone));
        // The result carries no IdpResponse data, unlike FirebaseUI, which returns one in the
        // result intent.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The same 28 hex characters for the same address, whatever its letter case.
     */
    private static String uidFor(String email) {
        try {
            // Real Firebase Authentication assigns the uid on its server; here the uid is computed
            // on the device from the lowercased address.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 14; i++) {
                uid.append(String.format(Locale.ROOT, "%02x", hash[i]));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
