// Stand-in for Play services' GoogleApiClient: holds the APIs added; there is no Play services
// connection to make, so it never fails and never calls its listener. Builder a(activity, l) =
// enableAutoManage, a(api, options) = addApi, a() = build, as the callers name them.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final List<Api<?>> apis;
    private boolean connected;

    GoogleApiClient(Context context, List<Api<?>> apis) {
        this.context = context;
        this.apis = apis;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasApi(Api<?> api) {
        return apis.contains(api);
    }

    /** Both names of the failure callback that the callers implement (one each). */
    public interface OnConnectionFailedListener {
        default void onConnectionFailed(ConnectionResult connectionResult) {
        }

        default void b(d.i.b.c.f.a_2 connectionResult) {
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private OnConnectionFailedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder a(FragmentActivity activity, OnConnectionFailedListener listener) {
            return enableAutoManage(activity, listener);
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public <O> Builder a(Api<O> api, O options) {
            return addApi(api, options);
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, apis);
            client.connect();
            return client;
        }

        public GoogleApiClient a() {
            return build();
        }
    }
}
