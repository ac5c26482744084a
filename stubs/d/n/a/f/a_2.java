// Stand-in for the Facebook login helper (obfuscated a_2): the user signed in is the device's account
// of type "com.facebook.auth.login" (AccountManager); with none, sign-in ends as cancelled (b()).
// a(activity) = performSignIn, a(req, res, data) = onActivityResult, a() = performSignOut.
package d.n.a.f;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class a_2 {
    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    private final b_2 listener;

    /**
     * The fields are ignored here and no profile is requested, unlike the real helper, which asks
     * Facebook's Graph API for those fields.
     */
    public a_2(b_2 listener, String fields, Activity activity) {
        this.listener = listener;
    }

    public void a(Activity activity) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
        final c_2 user;
        if (accounts.length == 0) {
            user = null;
        } else {
            Account account = accounts[0];
            AccountManager manager = AccountManager.get(activity);
            user = new c_2();
            user.c = stableId(account.name);
            String name = manager.getUserData(account, "name");
            int at = account.name.indexOf('@');
            user.a = name != null ? name : (at > 0 ? account.name.substring(0, at) : account.name);
            user.b = at > 0 ? account.name : "";
            user.d = manager.getUserData(account, "gender");
            String picture = manager.getUserData(account, "picture");
            user.e = picture != null ? picture : "";
            com.facebook.a_2.setCurrentAccessToken(new com.facebook.a_2());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.b();
                } else {
                    listener.c();
                    listener.a(user);
                }
            }
        });
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public void a() {
        com.facebook.a_2.setCurrentAccessToken(null);
        listener.d();
    }

    /**
     * Builds an id from the account name as a 1 followed by 15 digits of its SHA-256 value, where
     * Facebook would give the user's own id.
     */
    private static String stableId(String accountName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(accountName.getBytes(StandardCharsets.UTF_8));
            return "1" + new BigInteger(1, digest).toString().substring(0, 15);
        } catch (Exception e) {
            return String.valueOf(Math.abs((long) accountName.hashCode()));
        }
    }
}
