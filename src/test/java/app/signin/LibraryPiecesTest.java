/*
 * Checks, under Robolectric, small library-support pieces the app relies on: the Glide cache keys
 * that sign photo loads, Google sign-in scope ordering and the two client factories, sign-in
 * exceptions whose message comes from an error code, and holder classes that mirror resource ids.
 * Each test builds its pieces directly and asserts on equality, digests, built client types or
 * messages. The only state the tests share is the pair of no-op connection listeners handed to
 * every buildClient call.
 */
package app.signin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbe;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api.zbo;
import com.google.firebase.auth.AuthCredential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import firebaseui.support.AuthFlowException;
import firebaseui.support.ErrorCodeException;
import firebaseui.support.ErrorMessages;
import firebaseui.support.Response;
import firebaseui.support.ResponseException;
import keys.EmptySignature;
import keys.ObjectKey;
import resources.AnimatorIds;
import resources.DrawableIds;
import resources.DurationIds;
import scopes.ScopeComparator;
import signin.SignInDrawableIds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The Robolectric runner supplies a real application context, main looper and Resources, which the
 * client factories and the resource-mirror test need.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * No-op listeners: buildClient requires connection callbacks, but these tests only inspect the
     * client that is built and never connect it.
     */
    private static final GoogleApiClient.ConnectionCallbacks CALLBACKS = new GoogleApiClient.ConnectionCallbacks() {
        @Override public void onConnected(Bundle bundle) {}
        @Override public void onConnectionSuspended(int cause) {}
    };
    private static final GoogleApiClient.OnConnectionFailedListener FAILED = new GoogleApiClient.OnConnectionFailedListener() {
        @Override public void onConnectionFailed(ConnectionResult result) {}
    };

    /**
     * Lets the key write its own disk-cache bytes into a fresh SHA-256 digest, so a key can be
     * compared with the hash of the bytes it is expected to write.
     */
    private static byte[] digest(com.bumptech.glide.load.Key key) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(sha);
        return sha.digest();
    }

    /**
     * Hash of the text's UTF-8 bytes, the expected result of digest(key) for a key that writes its
     * wrapped value's string form.
     */
    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void cacheKeysSignPhotoRequestsByTheWrappedObject() throws Exception {
        // The photo steps sign each load with the time, so a new time must miss the cache.
        long time = 1700000000000L;
        // Options signed with equal keys must compare equal, or Glide would treat one photo
        // request as two and never reuse the cached image.
        assertEquals(new RequestOptions().signature(new ObjectKey(time)),
                new RequestOptions().signature(new ObjectKey(time)));
        // One millisecond later gives a different key, so a newer time stamp forces a fresh load.
        assertNotEquals(new RequestOptions().signature(new ObjectKey(time)),
                new RequestOptions().signature(new ObjectKey(time + 1)));

        ObjectKey key = new ObjectKey(time);
        // Equality follows the wrapped object: a boxed Long of the same value is equal, and the
        // hash code is that Long's hash code.
        assertEquals(new ObjectKey(Long.valueOf(time)), key);
        assertEquals(Long.valueOf(time).hashCode(), key.hashCode());
        // A String with the same digits wraps a different object, so it is not equal; nor is the
        // bare long itself.
        assertNotEquals(new ObjectKey("" + time), key);
        assertNotEquals(time, (Object) key);
        // The cache bytes are the UTF-8 string form of the wrapped value, so the digest matches
        // sha256 of the time written as decimal digits; EmptySignature writes no bytes, so its
        // digest matches hashing no input.
        assertArrayEquals(sha256("" + time), digest(key));
        assertArrayEquals(sha256(""), digest(EmptySignature.getInstance()));
        // EmptySignature hands out one shared instance.
        assertSame(EmptySignature.getInstance(), EmptySignature.getInstance());
        // Wrapping null is refused at construction with a NullPointerException.
        try {
            new ObjectKey(null);
            fail("a null key must be rejected");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void googleSignInPiecesOrderScopesAndBuildTheClients() {
        // One application context, main looper and default ClientSettings serve all three
        // buildClient calls below.
        Context context = RuntimeEnvironment.getApplication();
        Looper looper = Looper.getMainLooper();
        ClientSettings settings = ClientSettings.createDefault(context);

        List<Scope> scopes = new ArrayList<>(Arrays.asList(new Scope("profile"),
                new Scope("https://www.googleapis.com/auth/drive.file"), new Scope("email"), new Scope("openid")));
        // ScopeComparator sorts by the scope string, so "email" < the https URI < "openid" <
        // "profile" ('e' < 'h' < 'o' < 'p').
        Collections.sort(scopes, ScopeComparator.INSTANCE);
        assertEquals(Arrays.asList(new Scope("email"), new Scope("https://www.googleapis.com/auth/drive.file"),
                new Scope("openid"), new Scope("profile")), scopes);

        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestScopes(new Scope("https://www.googleapis.com/auth/drive.file")).build();
        SignInClientFactory signIn = new SignInClientFactory();
        // Implied scopes are the options' own scopes; null options give an empty list instead of
        // throwing.
        assertEquals(options.getScopes(), signIn.getImpliedScopes(options));
        assertTrue(signIn.getImpliedScopes(options).contains(new Scope("https://www.googleapis.com/auth/drive.file")));
        assertEquals(Collections.emptyList(), signIn.getImpliedScopes(null));

        // Sign-in options yield a zbe that reports providesSignIn, and its zba() result carries
        // every requested scope; null options still yield a zbe.
        Api.Client client = signIn.buildClient(context, looper, settings, options, CALLBACKS, FAILED);
        assertTrue(client instanceof zbe);
        assertTrue(client.providesSignIn());
        assertTrue(((zbe) client).zba().getScopes().containsAll(options.getScopes()));
        assertTrue(signIn.buildClient(context, looper, settings, null, CALLBACKS, FAILED) instanceof zbe);

        // Credentials options are built through their Builder with forceEnableSaveDialog set.
        Auth.AuthCredentialsOptions credentials =
                new Auth.AuthCredentialsOptions(new Auth.AuthCredentialsOptions.Builder().forceEnableSaveDialog());
        Api.Client credentialsClient =
                new AuthApiClientFactory().buildClient(context, looper, settings, credentials, CALLBACKS, FAILED);
        // The credentials factory yields a zbo, whose service id the test pins at 68.
        assertTrue(credentialsClient instanceof zbo);
        assertEquals(68, ((zbo) credentialsClient).getGCoreServiceId());
        // AuthApiClientFactory only accepts credentials options; handing it sign-in options ends
        // in ClassCastException instead of a client.
        try {
            new AuthApiClientFactory().buildClient(context, looper, settings, options, CALLBACKS, FAILED);
            fail("sign-in options are not credentials options");
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void signInErrorsTakeTheirMessageFromTheCode() {
        // ErrorCodeException keeps the code and looks its message up from that code.
        ErrorCodeException noNetwork = new ErrorCodeException(ErrorMessages.NO_NETWORK);
        assertEquals(ErrorMessages.NO_NETWORK, noNetwork.getCode());
        assertEquals("No internet connection", noNetwork.getMessage());
        IllegalStateException cause = new IllegalStateException();
        // The two-argument form keeps the given cause as is.
        ErrorCodeException disabled = new ErrorCodeException(ErrorMessages.ERROR_USER_DISABLED, cause);
        assertEquals("The user account has been disabled", disabled.getMessage());
        assertSame(cause, disabled.getCause());
        // A code with no entry, here 99, falls back to "Unknown error" rather than a null message.
        assertEquals("Unknown error", new ErrorCodeException(99).getMessage());

        // ResponseException takes its message from ErrorMessages.messageFor on its code and
        // returns the same Response instance it was given.
        Response response = new Response("password", "a@b.example");
        ResponseException mismatch = new ResponseException(ErrorMessages.EMAIL_MISMATCH_ERROR, response);
        assertEquals(ErrorMessages.messageFor(ErrorMessages.EMAIL_MISMATCH_ERROR), mismatch.getMessage());
        assertSame(response, mismatch.getResponse());

        // AuthFlowException, unlike the others, keeps the message, detail, reason and credential
        // exactly as passed instead of looking the message up by code.
        AuthCredential credential = new AuthCredential();
        AuthFlowException flow = new AuthFlowException(ErrorMessages.ANONYMOUS_UPGRADE_MERGE_CONFLICT,
                "merge", "detail", "reason", credential);
        assertEquals(ErrorMessages.ANONYMOUS_UPGRADE_MERGE_CONFLICT, flow.getCode());
        assertEquals("merge", flow.getMessage());
        assertEquals("detail", flow.getDetail());
        assertEquals("reason", flow.getReason());
        assertSame(credential, flow.getCredential());
    }

    @Test
    public void resourceMirrorsNameTheAppsResources() throws Exception {
        // For each holder class, every static int field must hold an id whose resource entry name
        // equals the field name; a renamed or removed resource fails with the holder's simple name
        // as the message.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> holder : new Class<?>[]{AnimatorIds.class, DrawableIds.class, DurationIds.class, SignInDrawableIds.class}) {
            for (Field field : holder.getDeclaredFields()) {
                // Only static int fields are checked; any other declared field is skipped.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    assertEquals(holder.getSimpleName(), field.getName(), res.getResourceEntryName(field.getInt(null)));
                }
            }
        }
    }
}
