/*
 * Lets Google Play services build the sign-in client from GoogleSignInOptions and learn which
 * scopes those options imply.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import com.google.android.gms.auth.api.signin.internal.zbe;

import java.util.Collections;
import java.util.List;

final class SignInClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {

        GoogleSignInOptions googleSignInOptions = (GoogleSignInOptions) options;
        // A null options value passes the cast and reaches the zbe constructor as is; any other
        // non-GoogleSignInOptions value throws ClassCastException.
        return new zbe(context, looper, clientSettings, googleSignInOptions, callbacks, onConnectionFailedListener);
    }

    @Override
    public final List getImpliedScopes(Object options) {

        GoogleSignInOptions googleSignInOptions = (GoogleSignInOptions) options;
        // Null options imply no scopes; otherwise the list is whatever getScopes reports for those
        // options.
        return googleSignInOptions == null ? Collections.emptyList() : googleSignInOptions.getScopes();
    }
}
