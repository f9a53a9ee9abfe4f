// Stand-in for Firebase Realtime Database's @Exclude (firebase-database is not served): fields
// marked with it are not stored by the in-memory database (see FirebaseDatabase).
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
