// Stand-in for Google Play services' Api: the key naming an API added to a GoogleApiClient, with O
// the type of its options. Keys are compared by identity.
package com.google.android.gms.common.api;

public final class Api<O> {
}
