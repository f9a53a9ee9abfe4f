// Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served): the signed-in
// user's id, email address and phone number, as the sign-in screen set them.
package com.google.firebase.auth;

/**
 * The signed-in user. The email address and phone number may be null.
 */
public class FirebaseUser {

    private final String uid;
    private final String email;
    private final String phoneNumber;

    public FirebaseUser(String uid, String email, String phoneNumber) {
        this.uid = uid;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
