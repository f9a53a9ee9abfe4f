// Stand-in for Firebase Authentication's AuthCredential (firebase-auth is not served): a plain
// credential type, carried by firebaseui.support.AuthFlowException.
package com.google.firebase.auth;

/**
 * A credential from a sign-in provider. Nothing here signs in with it; it is only carried along.
 */
public class AuthCredential {
}
