// Stand-in for Play Install Referrer's InstallReferrerClient (obfuscated a_2): there is no Play
// Store here, so a connection always reports FEATURE_NOT_SUPPORTED (2), posted to the main looper.
// a(ctx).a() = newBuilder(ctx).build(), a(listener) = startConnection, b() = getInstallReferrer,
// a() = endConnection, as the callers name them.
package d.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class a_2 {
    public static final int FEATURE_NOT_SUPPORTED = 2;

    private boolean connected;

    public static Builder a(Context context) {
        return new Builder();
    }

    public void a(final c_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(FEATURE_NOT_SUPPORTED);
            }
        });
    }

    public d_2 b() throws RemoteException {
        if (!connected) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        return new d_2("");
    }

    public void a() {
        connected = false;
    }

    public static final class Builder {
        public a_2 a() {
            return new a_2();
        }
    }
}
