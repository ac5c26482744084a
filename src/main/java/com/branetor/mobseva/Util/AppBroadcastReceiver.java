/*
 * A broadcast receiver that does nothing with any intent it receives, plus a static reset method
 * that also does nothing.
 */
package com.branetor.mobseva.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppBroadcastReceiver extends BroadcastReceiver {
    public static void reset() {}
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
