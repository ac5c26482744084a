// Stand-in for Zoho SalesIQ's ZohoLiveChat: Chat holds the configured system messages (none).
package com.zoho.livechat.android;

import com.zoho.commons.SystemMessage;

import java.util.EnumMap;
import java.util.Map;

public final class ZohoLiveChat {
    public static final class Chat {
        private static final Map<SystemMessage, String> messages = new EnumMap<>(SystemMessage.class);

        public static synchronized String getMessage(SystemMessage key) {
            return messages.get(key);
        }
    }
}
