// Stand-in for Zoho SalesIQ's ZohoLiveChat: Chat holds the configured system messages (none).
package com.zoho.livechat.android;

import com.zoho.commons.SystemMessage;

public final class ZohoLiveChat {
    public static final class Chat {
        public static String getMessage(SystemMessage key) {
            return null;
        }
    }
}
