// Stand-in for play-services-auth's credentials API client com.google.android.gms.internal.auth-api.zbo
// (its package name cannot be written in Java source): the same GmsClient with the same
// constructor, service id, descriptor and start action. It binds to Google Play services, which
// this host lacks.
package com.google.android.gms.internal.auth_api;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class zbo extends GmsClient<IInterface> {

    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";

    private final Auth.AuthCredentialsOptions options;

    public zbo(Context context, Looper looper, ClientSettings clientSettings, Auth.AuthCredentialsOptions options,
               GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 68, clientSettings, callbacks, onConnectionFailedListener);
        // Auth.AuthCredentialsOptions.zba is the library's default options
        this.options = options != null ? options : Auth.AuthCredentialsOptions.zba;
    }

    @Override
    public int getMinApkVersion() {
        return 12800000;
    }

    @Override
    protected Bundle getGetServiceRequestExtraArgs() {
        return options.zba();
    }

    @Override
    protected IInterface createServiceInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(SERVICE_DESCRIPTOR);
        if (local != null) {
            return local;
        }
        return new IInterface() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }

    @Override
    protected String getServiceDescriptor() {
        return SERVICE_DESCRIPTOR;
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.auth.api.credentials.service.START";
    }
}
