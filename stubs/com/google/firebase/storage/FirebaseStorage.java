// Stand-in for Firebase Cloud Storage (not served here): objects are files under a
// "firebase-storage" folder in the default FirebaseApp's files dir, at the reference's path.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.Collections;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, Collections.<String>emptyList());
    }

    Context getContext() {
        return FirebaseApp.getInstance().getApplicationContext();
    }

    File getRootFolder() {
        return new File(getContext().getFilesDir(), "firebase-storage");
    }
}
