// Stand-in for Play services' Api: an API that GoogleApiClient.Builder adds.
package com.google.android.gms.common.api;

public final class Api<O> {
}
