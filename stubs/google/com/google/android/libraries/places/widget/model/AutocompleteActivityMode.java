// Stand-in for Google's Places SDK (AutocompleteActivityMode): the stand-in picker has one look,
// so the mode is only carried for the call form.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN
}
