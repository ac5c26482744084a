// Stand-in for Play services' GoogleApiClient: there is no Play services connection to make, so it
// never fails and never calls its listener. Builder a(activity, l) = enableAutoManage, a(api,
// options) = addApi, a() = build, as the callers name them.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    /** Both names of the failure callback that the callers implement (one each). */
    public interface OnConnectionFailedListener {
        default void onConnectionFailed(ConnectionResult connectionResult) {
        }

        default void b(d.i.b.c.f.a_2 connectionResult) {
        }
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder a(FragmentActivity activity, OnConnectionFailedListener listener) {
            return enableAutoManage(activity, listener);
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public <O> Builder a(Api<O> api, O options) {
            return addApi(api, options);
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }

        public GoogleApiClient a() {
            return build();
        }
    }
}
