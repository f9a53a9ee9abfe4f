// Stand-in for the Places SDK's AutocompleteActivityMode (the served 6.x lacks this API). Both
// modes open the same plain search screen here.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN,
    OVERLAY
}
