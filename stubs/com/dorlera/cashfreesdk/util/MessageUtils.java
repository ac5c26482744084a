// Stand-in for the Cashfree SDK's message helper (util.MessageUtils): a short toast.
package com.dorlera.cashfreesdk.util;

import android.app.Activity;
import android.widget.Toast;

public final class MessageUtils {
    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
