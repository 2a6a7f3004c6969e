// Stand-in for Google's Places SDK (PlacesClient): the app only keeps the client that
// Places.createClient returns, so it has no members.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
