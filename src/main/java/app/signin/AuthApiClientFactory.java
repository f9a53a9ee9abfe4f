/*
 * Supplies the Google Play services API client builder that makes the credentials client from
 * caller-supplied options.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api.zbo;

/**
 * Builds the auth API client. The options object must be an Auth.AuthCredentialsOptions, or the cast
 * throws ClassCastException.
 */
final class AuthApiClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {

        Auth.AuthCredentialsOptions authOptions = (Auth.AuthCredentialsOptions) options;
        // The zbo client gets the context, looper, settings and both callbacks exactly as handed
        // in; only the options are narrowed to their credentials type.
        return new zbo(context, looper, clientSettings, authOptions, callbacks, onConnectionFailedListener);
    }
}
