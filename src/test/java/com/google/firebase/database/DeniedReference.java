// Test double: a location whose single-value reads are cancelled, as when the database's rules
// deny the read (the in-memory stand-in itself never cancels one).
package com.google.firebase.database;

import java.util.Collections;

public class DeniedReference extends DatabaseReference {

    public DeniedReference() {
        super(FirebaseDatabase.getInstance(), Collections.<String>emptyList());
    }

    @Override
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onCancelled(DatabaseError.fromException(new Exception("Permission denied")));
    }
}
